package com.telvilin.gen.info;

import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlElement;

/**
 * A String constant of the generated component. Equal by name alone, so a constant can be removed
 * from a set by its name.
 */
@XmlElement(tagName = "constant")
public class ConstantInfo {

    private String name;
    private String value;

    public ConstantInfo () {
    }

    public ConstantInfo (String name, String value) {
        this.name = name;
        this.value = value;
    }

    @XmlAttribute
    public String getName () {
        return name;
    }

    public void setName (String name) {
        this.name = name;
    }

    @XmlAttribute
    public String getValue () {
        return value;
    }

    public void setValue (String value) {
        this.value = value;
    }

    /**
     * The hash comes from the name only, matching equals. Constants with one name but different
     * values count as duplicates in a set.
     */
    @Override
    public int hashCode () {
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        // The class check is exact, so an instance of a subclass never equals a ConstantInfo.
        if (obj == null || getClass() != obj.getClass())
            return false;
        String other = ((ConstantInfo) obj).name;
        return name == null ? other == null : name.equals(other);
    }
}
