/*
 * Holds shared constants: a filter name, the UTF-8 encoding, and two script resource descriptors
 * with no filter, each given by an id and a default path.
 */
package com.telvilin.base;

public class ResourceConstants {
    public static final String RESOURCE_FILTER = "com_telvilin_resourceFilter";
    public static final String RESOURCE_ENCODING = "UTF-8";
    public static final ResourceInfo DOJO_JS = new ResourceInfo("org.dojotoolkit.DOJO_JS", "/scripts/dojo/dojo.js", ResourceInfo.Type.SCRIPT, RESOURCE_ENCODING, null);
    public static final ResourceInfo JSFTK_JS = new ResourceInfo("com.telvilin.JSFTK_JS", "/scripts/jsfTk/src/jsfTk.js", ResourceInfo.Type.SCRIPT, RESOURCE_ENCODING, null);
}
