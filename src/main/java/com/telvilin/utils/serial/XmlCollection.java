/*
 * Marks a getter that returns a Collection or Map whose items become child nodes. Each item is
 * wrapped in an itemTag element unless Utils.isEmpty accepts the tag.
 */
package com.telvilin.utils.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlCollection {
    String itemTag() default "";
}
