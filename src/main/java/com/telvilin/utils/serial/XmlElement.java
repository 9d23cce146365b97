/*
 * Required on any class that AnnotatedObjectDomSerializer renders, and tagName names the element
 * it produces. It is kept at runtime so reflection can read it.
 */
package com.telvilin.utils.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlElement {
    String tagName();
}
