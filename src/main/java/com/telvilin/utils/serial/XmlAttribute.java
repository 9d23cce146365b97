/*
 * Marks a getter whose value AnnotatedObjectDomSerializer writes as an attribute. name, empty by
 * default, is passed with the property name to Utils.getValue to choose the attribute name.
 */
package com.telvilin.utils.serial;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlAttribute {
    String name() default "";
}
