/*
 * A bean that the XML serializer reads and writes through its annotated getters. The package and
 * class name fall back to values taken from the linked component on each read, as in RendererInfo.
 * The tag superclass also decides which tag attributes getPropertyDescriptors reports.
 */
package com.telvilin.gen.info;

import com.telvilin.base.TagBase;
import com.telvilin.utils.Utils;
import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlElement;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import javax.faces.webapp.UIComponentELTag;

/**
 * Describes the JSP tag of a component. Package and class name default to the component's
 * package and its class name plus "Tag"; the superclass defaults to TagBase.
 */
@XmlElement(tagName = "tag")
public class TagInfo extends ClassInfo {

    private ComponentInfo component;
    /**
     * Starts as TagBase, so a tag always has a superclass.
     */
    private Class<? extends UIComponentELTag> superClass = TagBase.class;

    public TagInfo () {
    }

    public TagInfo (ComponentInfo component) {
        this.component = component;
    }

    public ComponentInfo getComponent () {
        return component;
    }

    public void setComponent (ComponentInfo component) {
        this.component = component;
    }

    @Override
    @XmlAttribute
    public String getPackage () {
        return Utils.getValue(super.getPackage(), component == null ? null : component.getPackage());
    }

    @Override
    @XmlAttribute(name = "className")
    public String getActualClassName () {
        // A component class named "Button" gives "ButtonTag" when no class name is set.
        return Utils.getValue(super.getActualClassName(),
                component == null ? null : component.getActualClassName() + "Tag");
    }

    @XmlAttribute
    public Class<? extends UIComponentELTag> getSuperClass () {
        return superClass;
    }

    public void setSuperClass (Class<? extends UIComponentELTag> superClass) {
        // A null is ignored, so the superclass keeps its current value.
        if (superClass != null)
            this.superClass = superClass;
    }

    /**
     * The writable bean properties, the tag attributes, that the tag superclass adds below
     * UIComponentELTag.
     */
    public PropertyDescriptor[] getPropertyDescriptors () throws IntrospectionException {
        List<PropertyDescriptor> attributes = new ArrayList<PropertyDescriptor>();
        // Using UIComponentELTag as the stop class drops the properties it and its ancestors
        // declare. Read-only properties are skipped because a tag attribute needs a setter.
        for (PropertyDescriptor pd : Introspector.getBeanInfo(superClass, UIComponentELTag.class).getPropertyDescriptors())
            if (pd.getWriteMethod() != null)
                attributes.add(pd);
        return attributes.toArray(new PropertyDescriptor[attributes.size()]);
    }
}
