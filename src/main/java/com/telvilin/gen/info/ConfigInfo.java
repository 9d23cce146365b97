/*
 * Holds the faces-config, taglib XML and TLD file paths, plus naming values used to register a
 * component. When a value is unset, the tag name, namespace, library short name, register class
 * and register renderer getters derive it from the linked ComponentInfo on each call. Those
 * derived values follow later changes to the component and are null when no component is linked.
 * The null-ignoring setters cannot clear a set value back to its default. Only registerClass and
 * registerRenderer accept null, which restores their derivation.
 */
package com.telvilin.gen.info;

import com.telvilin.utils.Utils;
import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlElement;

@XmlElement(tagName = "config")
public class ConfigInfo {

    /**
     * This is relative and ends in a slash, so file names are appended directly.
     */
    public static final String DEFAULT_CONFIG_DIR = "src/main/resources/META-INF/";

    private ComponentInfo component;
    private String   facesConfig;
    private String   taglibXml;
    private String   tldFile;
    private String   tagName;
    private String   namespace;
    private String   libraryShortName;
    private String   registerClass;
    private String   registerRenderer;
    

    public ConfigInfo () {
    }

    public ConfigInfo (ComponentInfo component) {
        this();
        this.component = component;
    }
    
    /**
     * Fills in the three paths, giving for example "src/main/resources/META-INF/faces-config.xml".
     * The plain constructors leave these paths null.
     */
    public static ConfigInfo newWithDefaults(ComponentInfo component) {
        ConfigInfo info = new ConfigInfo(component);
        info.facesConfig = DEFAULT_CONFIG_DIR + "faces-config.xml";
        info.taglibXml = DEFAULT_CONFIG_DIR + "components.taglib.xml";
        info.tldFile = DEFAULT_CONFIG_DIR + "components.tld";
        return info;

    }
    
    /**
     * The nulls go through null-ignoring setters, so tag name, namespace and short name stay unset
     * and fall back to their derived values.
     */
    public ConfigInfo (String facesConfig, String taglibXml, String tldFile) {
        this(facesConfig, taglibXml, tldFile, null, null, null);
    }

    /**
     * No component is linked here, so the derived getters return null until setComponent is
     * called.
     */
    public ConfigInfo (String facesConfig, String taglibXml, String tldFile, String tagName,
            String namespace, String libraryShortName) {
        this();
        this.facesConfig = facesConfig;
        this.taglibXml = taglibXml;
        this.tldFile = tldFile;
        setTagName(tagName);
        setNamespace(namespace);
        setLibraryShortName(libraryShortName);
    }

    @XmlAttribute
    public String getFacesConfig () {
        return facesConfig;
    }

    public void setFacesConfig (String facesConfig) {
        this.facesConfig = facesConfig;
    }

    @XmlAttribute
    public String getLibraryShortName () {
        return libraryShortName == null ? getDefaultShortname() : libraryShortName;
    }
    
    /**
     * Derived from the linked component's package. It returns null when no component is linked.
     */
    protected String getDefaultShortname () {
        if (component == null)
            return null;
        
        String _package = component.getPackage();
        String[] split = Utils.split(_package, "\\.");
        return Utils.get(split, 1, _package); 
    }

    public void setLibraryShortName (String libraryShortName) {
        if (libraryShortName != null)
            this.libraryShortName = libraryShortName;
    }

    @XmlAttribute
    public String getNamespace () {
        return namespace == null ? getDefaultNamespace() : namespace;
    }

    protected String getDefaultNamespace () {
        if (component == null)
            return null;

        String[] split = Utils.split(component.getPackage(), "\\.");
        // Builds an http URI from segments of the component's package, always ending in
        // "/components".
        return  "http://" + Utils.join(split, ".", 2, - Math.min(3, split.length)) + "/components"; 
    }

    public void setNamespace (String namespace) {
        if (namespace != null)
            this.namespace = namespace;
    }

    @XmlAttribute
    public String getTaglibXml () {
        return taglibXml;
    }

    public void setTaglibXml (String taglibXml) {
        this.taglibXml = taglibXml;
    }

    @XmlAttribute
    public String getTagName () {
        // The fallback uses the uncapitalized actual class name, which has no Base suffix.
        return Utils.getValue(tagName,
                component == null ? null : Utils.uncapitalize(component.getActualClassName()));
    }

    public void setTagName (String tagName) {
        if (tagName != null)
            this.tagName = tagName;
    }

    @XmlAttribute
    public String getTldFile () {
        return tldFile;
    }

    public void setTldFile (String tldFile) {
        this.tldFile = tldFile;
    }

    public ComponentInfo getComponent () {
        return component;
    }

    public void setComponent (ComponentInfo component) {
        this.component = component;
    }

    /**
     * Falls back to the component's actual canonical name, so an abstract component "a.b.Button"
     * registers as "a.b.Button" rather than "a.b.ButtonBase".
     */
    public String getRegisterClass () {
        return registerClass == null && component != null
                ? component.getActualCannonicalName()
                : registerClass;
    }

    public void setRegisterClass (String register) {
        this.registerClass = register;
    }

    /**
     * Falls back to the renderer's actual canonical name, and is null when there is no component
     * or no renderer.
     */
    public String getRegisterRenderer () {
    	RendererInfo renderer = component == null ? null : component.getRenderer();
        return registerRenderer == null && renderer != null
                ? renderer.getActualCannonicalName()
                : registerRenderer;
    }

    public void setRegisterRenderer (String registerRenderer) {
        this.registerRenderer = registerRenderer;
    }

}
