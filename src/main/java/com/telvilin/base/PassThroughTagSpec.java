package com.telvilin.base;

import javax.faces.webapp.UIComponentELTag;

/**
 * Constants read by the component generator to describe PassThroughTag. It names no component, so
 * the generated tag gives no component or renderer type.
 */
public class PassThroughTagSpec {

    /**
     * With TAG_CLASS_NAME this names the generated class, com.telvilin.base.PassThroughTag.
     */
    public static final String TAG_PACKAGE = "com.telvilin.base";
    public static final String TAG_CLASS_NAME = "PassThroughTag";
    /**
     * Must extend UIComponentELTag. TagBase is also the superclass that TagInfo gives a tag by
     * default.
     */
    public static final Class<? extends UIComponentELTag> TAG_SUPER = TagBase.class;

    /**
     * In the order the generated setProperties sets them.
     */
    public static final String[] RENDER_ATTRIBS = {
        "dir", "lang", "style", "styleClass", "title", "accesskey", "charset", "coords", "hreflang",
        "onblur", "onclick", "ondblclick", "onfocus", "onkeydown", "onkeyup", "onkeypress",
        "onmousedown", "onmousemove", "onmouseout", "onmouseover", "onmouseup", "rel", "rev",
        "shape", "tabindex", "target", "type", "nofollow", "for"
    };

}
