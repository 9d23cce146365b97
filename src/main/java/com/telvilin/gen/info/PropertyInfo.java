/*
 * A bean filled from XML through the no-argument constructor and setters, and written back through
 * the annotated getters. Code can also build one directly with a type, a name and an optional
 * default.
 */
package com.telvilin.gen.info;

import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlElement;

/**
 * A component property. A null type makes the generator write only its name constant; the default
 * value is Java source text pasted into the getter.
 */
@XmlElement(tagName = "property")
public class PropertyInfo {

    private Class<?> type;
    private String name;
    private String defaultValue;
    /**
     * False unless setRequired is called, since no constructor sets it.
     */
    private boolean required;

    public PropertyInfo () {
    }

    public PropertyInfo (Class<?> type, String name) {
        // Leaves the default value null.
        this(type, name, null);
    }

    public PropertyInfo (Class<?> type, String name, String defaultValue) {
        this.type = type;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @XmlAttribute
    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    @XmlAttribute
    public Class<?> getType () {
        return type;
    }

    public void setType (Class<?> type) {
        this.type = type;
    }

    @XmlAttribute
    public String getDefaultValue () {
        return defaultValue;
    }

    public void setDefaultValue (String defaultValue) {
        this.defaultValue = defaultValue;
    }

    @XmlAttribute
    public boolean isRequired () {
        return required;
    }

    public void setRequired (boolean required) {
        this.required = required;
    }
}
