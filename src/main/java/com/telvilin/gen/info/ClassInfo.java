/*
 * Models a generated class by its package, class name, abstract flag, implemented interfaces and
 * imports. The getters marked with XML annotations expose these fields to the serializer. When the
 * class is abstract, getClassName adds the nameSuffix, while the getActual names leave it off. The
 * interface and import sets are hash sets, so adding the same Class again has no effect.
 */
package com.telvilin.gen.info;

import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlCollection;

import java.util.HashSet;
import java.util.Set;

public abstract class ClassInfo {

    private String _package;
    private boolean _abstract;
    private String className;
    protected Set<Class<?>> interfaces = new HashSet<Class<?>>();
    private Set<Class<?>> imports = new HashSet<Class<?>>();

    public ClassInfo () {
    }

    /**
     * Each interface in the varargs array is copied into the set, and duplicates collapse. Calling
     * with no interfaces leaves the set empty.
     */
    public ClassInfo (String _package, String className, boolean _abstract, Class<?>... interfaces) {
        this();
        this._package = _package;
        this._abstract = _abstract;
        this.className = className;
        for (Class<?> i : interfaces) {
            this.interfaces.add(i);
        }

    }

    @XmlAttribute
    public boolean isAbstract () {
        return _abstract;
    }

    public void setAbstract (boolean _abstract) {
        this._abstract = _abstract;
    }

    @XmlAttribute
    public String getPackage () {
        return _package;
    }

    /**
     * A null argument is ignored, so the current package stays in place.
     */
    public void setPackage (String _package) {
        if (_package != null)
            this._package = _package;
    }

    /**
     * Builds the emitted name from the stored name and the suffix. For example, "Button" with the
     * abstract flag set gives "ButtonBase". A null stored name gives null.
     */
    public String getClassName () {
        String name = getActualClassName();
        return name == null ? null : name + nameSuffix();
    }

    protected String nameSuffix () {
        return isAbstract() ? "Base" : "";
    }

    @XmlAttribute(name = "className")
    public String getActualClassName () {
        return className;
    }

    public void setClassName (String className) {
        if (className != null)
            this.className = className;
    }

    /**
     * Drops the suffix. For package "a.b", name "Button" and the abstract flag set, this returns
     * "a.b.Button", while getCannonicalClassName returns "a.b.ButtonBase".
     */
    public String getActualCannonicalName () {
        return isAbstract() ? String.format("%s.%s", getPackage(), getActualClassName()) : getCannonicalClassName();
    }

    @XmlCollection(itemTag = "interface")
    public Set<Class<?>> getInterfaces () {
        return interfaces;
    }

    public void setInterfaces (Set<Class<?>> interfaces) {
        this.interfaces = interfaces;
    }

    @XmlCollection(itemTag = "import")
    public Set<Class<?>> getImports () {
        return imports;
    }

    public void setImports (Set<Class<?>> imports) {
        if (imports != null)
            this.imports = imports;
    }

    public void addImport (Class<?> o) {
        imports.add(o);
    }

    /**
     * Class.forName throws when the class cannot be loaded, and nothing is added in that case.
     */
    public void addImport (String className) throws ClassNotFoundException {
        addImport(Class.forName(className));
    }

    public void addInterface (Class<?> o) {
        interfaces.add(o);
    }

    public void addInterface (String className) throws ClassNotFoundException {
        addInterface(Class.forName(className));
    }

    /**
     * A null package or name is formatted as the text "null".
     */
    public String getCannonicalClassName () {
        return String.format("%s.%s", getPackage(), getClassName());
    }

}
