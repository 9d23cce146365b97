/*
 * Describes a component class to generate. It adds to the ClassInfo naming the JSF component
 * family, component type, renderer type and superclass, plus constants and properties. The
 * constructors create a companion RendererInfo and TagInfo, and the field initializer creates a
 * ConfigInfo, each receiving this component. The annotations mark which getters the XML serializer
 * writes as attributes or collections, and which child objects it follows. Most setters ignore
 * null, so the current value survives.
 */
package com.telvilin.gen.info;

import com.telvilin.utils.Utils;
import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlCollection;
import com.telvilin.utils.serial.XmlElement;
import com.telvilin.utils.serial.XmlFollow;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;

@XmlElement(tagName = "component")
public class ComponentInfo extends ClassInfo {

    /**
     * Defaults to UIComponentBase, and setSuperClass ignores null.
     */
    private Class<? extends UIComponent> superClass = UIComponentBase.class;
    private Map<String, PropertyInfo> properties = new HashMap<String, PropertyInfo>();
    private Set<ConstantInfo> constants = new HashSet<ConstantInfo>();
    private String rendererType;
    private String family;
    private String type;
    private RendererInfo renderer;
    private TagInfo tag;

    /**
     * This initializer runs before either constructor body, so every instance has a config linked
     * back to this component.
     */
    private ConfigInfo config = new ConfigInfo(this);

    /**
     * this() runs first so that the renderer and tag exist. Package and class name go through
     * null-ignoring setters, but a null family, type or renderer type is stored as is.
     */
    public ComponentInfo (String _package, String className, String family, String type, String rendererType) {
        this();
        setPackage(_package);
        setClassName(className);
        this.rendererType = rendererType;
        this.family = family;
        this.type = type;
    }

    public ComponentInfo () {
        renderer = new RendererInfo(this);
        tag = new TagInfo(this);
    }

    @XmlCollection
    public Set<ConstantInfo> getConstants () {
        return constants;
    }

    @XmlCollection
    public Map<String, PropertyInfo> getProperties () {
        return properties;
    }

    @XmlAttribute
    public Class<? extends UIComponent> getSuperClass () {
        return superClass;
    }

    @XmlAttribute
    public String getFamily () {
        return family;
    }

    @XmlAttribute
    public String getRendererType () {
        return rendererType;
    }

    @XmlAttribute
    public String getType () {
        return type;
    }

    public void setType (String type) {
        if (type != null)
            this.type = type;
    }

    public void setFamily (String componentFamily) {
        if (componentFamily != null)
            this.family = componentFamily;
    }

    public void setRendererType (String defaultRendererType) {
        if (defaultRendererType != null)
            this.rendererType = defaultRendererType;
    }

    public void setConstants (Set<ConstantInfo> constants) {
        if (constants != null)
            this.constants = constants;
    }

    public void setProperties (Map<String, PropertyInfo> properties) {
        if (properties != null)
            this.properties = properties;
    }

    public void setSuperClass (Class<? extends UIComponent> superClass) {
        if (superClass != null)
            this.superClass = superClass;
    }

    @XmlFollow
    public ConfigInfo getConfig () {
        return config;
    }

    /**
     * The given ConfigInfo keeps whatever component reference it already holds. This setter does
     * not relink it.
     */
    public void setConfig (ConfigInfo config) {
        this.config = config;
    }

    @XmlFollow
    public RendererInfo getRenderer () {
        return renderer;
    }

    public void setRenderer (RendererInfo renderer) {
        this.renderer = renderer;
    }

    @XmlFollow
    public TagInfo getTag () {
        return tag;
    }

    public void setTag (TagInfo tag) {
        this.tag = tag;
    }

    public void addConstant (ConstantInfo o) {
        constants.add(o);
    }

    /**
     * Keyed by constant name, as the spec and template readers key them, so adding a property with
     * an existing name replaces the earlier one.
     */
    public void addProperty (PropertyInfo info) {
        properties.put(Utils.toConstantName(info.getName()), info);
    }
}
