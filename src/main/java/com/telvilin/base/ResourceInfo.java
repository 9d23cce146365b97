/*
 * Describes one script or stylesheet resource by id, default path, type, encoding and filter, and
 * is serialised as a resource XML element through its annotated getters. The type is held as an
 * enum whose toString gives the content type, while getType and setType exchange the constant's
 * name instead. getCodeString emits a Java constructor expression that rebuilds the object.
 * Equality and hashing use the id alone.
 */
package com.telvilin.base;

import com.telvilin.utils.Utils;
import com.telvilin.utils.serial.XmlAttribute;
import com.telvilin.utils.serial.XmlElement;

@XmlElement(tagName="resource")
public class ResourceInfo {

    public enum Type {
        SCRIPT ("text/javascript"),
        STYLE ("text/css");
        private String contentType;

        private Type( String type ) {
            contentType = type;
        }

        @Override
        public String toString() {
            return contentType;
        }
        
        public static Type decode( String name ) {
            // Matches the constant's name ignoring case, so "script" or "Style" both decode; null
            // or any other text gives null.
            for ( Type type : values() ) if ( type.name().equalsIgnoreCase(name)) return type;
            return null;
        }
    }

    private String id;
    private String defaultResource;
    private String encoding;
    private String filter;
    private Type type;

    public ResourceInfo() {
    }

    public ResourceInfo(String id, String defaultResource, Type type, String encoding, String filter) {
        this();
        this.id = id;
        this.defaultResource = defaultResource;
        this.type = type;
        this.encoding = encoding;
        this.filter = filter;
    }

    @XmlAttribute
    public String getDefaultResource() {
        return defaultResource;
    }

    @XmlAttribute
    public String getId() {
        return this.id;
    }

    public Type getResourceType() {
        return type;
    }

    /**
     * Exposes the constant name, such as SCRIPT, not the content type, so that setType can decode
     * it back.
     */
    @XmlAttribute
    public String getType(){
        return type == null ? null : type.name();
    }

    @XmlAttribute
    public String getEncoding() {
        return encoding;
    }

    @XmlAttribute
    public String getFilter() {
        return filter;
    }

    public void setDefaultResource(String defaultResource) {
        this.defaultResource = defaultResource;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType( String type ) {
        // An unrecognised name leaves the type null rather than failing.
        this.type = Type.decode(type);
    }

    public void setResourceType( Type type ) {
        this.type = type;
    }

    /**
     * Builds code to re-create the resource info as an object.
     * @return Java code to create the new object.
     */
    public CharSequence getCodeString() {
        // For example, id a, path /x.js and type SCRIPT give new
        // ResourceInfo("a","/x.js",Type.SCRIPT,...), with encoding and filter rendered by
        // Utils.toStringConstant.
        return String.format("new %s(\"%s\",\"%s\",%s,%s,%s)",
                getClass().getSimpleName(),
                id,
                defaultResource,
                type == null ? "null" : Type.class.getSimpleName() + '.' + type.name(),
                Utils.toStringConstant(encoding),
                Utils.toStringConstant(filter));
    }

    // Generate equals and hashcode based on only id.


    @Override
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // With a null id the hash is 31; a set of these objects keeps one entry per id, whatever
        // their paths.
        result = PRIME * result + ( (id == null) ? 0 : id.hashCode() );
        return result;
    }

    @Override
    public boolean equals( Object obj ) {
        if ( this == obj )
            return true;
        if ( obj == null )
            return false;
        if ( getClass() != obj.getClass() )
            return false;
        final ResourceInfo other = (ResourceInfo) obj;
        if ( id == null ) {
            if ( other.id != null )
                return false;
        } else if ( !id.equals(other.id) )
            return false;
        return true;
    }
}
