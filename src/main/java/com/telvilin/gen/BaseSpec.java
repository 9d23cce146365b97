/*
 * Holds shared generator settings: PassThroughTag as the tag handler base class in TAG_SUPER, plus
 * relative source paths of the TLD, faces-config and taglib descriptor files.
 */
package com.telvilin.gen;

import com.telvilin.base.PassThroughTag;

import javax.faces.webapp.UIComponentELTag;

public class BaseSpec {

    public static final Class<? extends UIComponentELTag> TAG_SUPER = PassThroughTag.class;
    public static final String TLD = "src/main/resources/META-INF/components.tld";
    public static final String FACES_CONFIG = "src/main/resources/META-INF/faces-config.xml";
    public static final String TAGLIB_XML = "src/main/resources/META-INF/components.taglib.xml";

}
