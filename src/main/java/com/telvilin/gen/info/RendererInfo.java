/*
 * A bean that the XML serializer reads and writes through its annotated getters. The package and
 * class name are worked out on each read: a value set on this object wins, and otherwise they come
 * from the linked component. Utils.getValue counts an empty string as unset, so "" also falls
 * back.
 */
package com.telvilin.gen.info;

import com.telvilin.base.ResourceInfo;
import com.telvilin.utils.Utils;
import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlCollection;
import com.telvilin.utils.serial.XmlElement;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Describes the renderer of a component. Package and class name default to the component's
 * package and its class name plus "Renderer".
 */
@XmlElement(tagName = "renderer")
public class RendererInfo extends ClassInfo {

    /**
     * With no component, the package and class name are whatever was set directly, or null.
     */
    private ComponentInfo component;
    private String template;
    private String headTemplate;
    private String templateEncoding;
    private String decodeParam;
    /**
     * Linked hash sets keep insertion order and drop duplicate entries.
     */
    private Set<String> attribs = new LinkedHashSet<String>();
    private Set<ResourceInfo> includes = new LinkedHashSet<ResourceInfo>();

    public RendererInfo () {
    }

    public RendererInfo (ComponentInfo component) {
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
        // An unset or empty package gives the component's package.
        return Utils.getValue(super.getPackage(), component == null ? null : component.getPackage());
    }

    @Override
    @XmlAttribute(name = "className")
    public String getActualClassName () {
        // A component class named "Button" gives "ButtonRenderer" when no class name is set.
        return Utils.getValue(super.getActualClassName(),
                component == null ? null : component.getActualClassName() + "Renderer");
    }

    @XmlAttribute
    public String getTemplate () {
        return template;
    }

    public void setTemplate (String template) {
        this.template = template;
    }

    @XmlAttribute
    public String getHeadTemplate () {
        return headTemplate;
    }

    public void setHeadTemplate (String headTemplate) {
        this.headTemplate = headTemplate;
    }

    @XmlAttribute
    public String getTemplateEncoding () {
        return templateEncoding;
    }

    public void setTemplateEncoding (String templateEncoding) {
        this.templateEncoding = templateEncoding;
    }

    @XmlAttribute
    public String getDecodeParam () {
        return decodeParam;
    }

    public void setDecodeParam (String decodeParam) {
        this.decodeParam = decodeParam;
    }

    @XmlCollection(itemTag = "attribute")
    public Set<String> getAttribs () {
        return attribs;
    }

    public void setAttribs (Set<String> attribs) {
        this.attribs = attribs;
    }

    public void addAttribute (String attrib) {
        attribs.add(attrib);
    }

    @XmlCollection
    public Set<ResourceInfo> getIncludes () {
        return includes;
    }

    public void addInclude (ResourceInfo include) {
        includes.add(include);
    }
}
