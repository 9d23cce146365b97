/*
 * Parses a component description with a DOCTYPE through XmlComponentInfoFactory and compares every
 * parsed field against one expected string. It then serializes the result back to XML with
 * DomSerializerManagerImpl and Utils.write, parses that XML again and expects the same string.
 * describe flattens a ComponentInfo into that string. It sorts imports, interfaces, constants and
 * properties in TreeSets, so the result doesn't depend on the order in which the info returns
 * them.
 */
package com.telvilin.gen;

import static org.junit.Assert.assertEquals;

import com.telvilin.base.ResourceInfo;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.ConfigInfo;
import com.telvilin.gen.info.ConstantInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.gen.info.RendererInfo;
import com.telvilin.gen.info.TagInfo;
import com.telvilin.utils.Utils;
import com.telvilin.utils.serial.DomSerializerManagerImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class XmlComponentInfoFactoryTest {

    /**
     * Uses every element and attribute the expected string checks; the hint property has no type
     * or default, so it must come back with null type, null default and required false.
     */
    private static final String DESCRIPTION = "<?xml version='1.0'?>\n"
            + "<!DOCTYPE component SYSTEM 'http://telvilin.com/dtd/component-info.dtd'>\n"
            + "<component package='com.acme.ui' className='Field' abstract='true' superClass='javax.faces.component.UIInput'"
            + " family='com.acme.Field' type='com.acme.Field' rendererType='com.acme.FieldRenderer'>"
            + "<import>java.util.Date</import>"
            + "<interface>java.io.Serializable</interface>"
            + "<constant name='MODE' value='plain'/>"
            + "<property name='size' type='int' defaultValue='3' required='true'/>"
            + "<property name='label' type='java.lang.String'/>"
            + "<property name='hint'/>"
            + "<renderer package='com.acme.ui.render' className='FieldRenderer' template='com/acme/field.xhtml'"
            + " headTemplate='com/acme/head.xhtml' templateEncoding='UTF-8' decodeParam='${id}'>"
            + "<attribute>placeholder</attribute>"
            + "<resource id='com.acme.FIELD_JS' defaultResource='/field.js' type='script' encoding='UTF-8' filter='acme.filter'/>"
            + "</renderer>"
            + "<tag package='com.acme.ui.tags' className='FieldTag' superClass='com.telvilin.base.PassThroughTag'/>"
            + "<config facesConfig='a/faces-config.xml' taglibXml='a/acme.taglib.xml' tldFile='a/acme.tld' tagName='field'"
            + " namespace='http://acme.com/ui' libraryShortName='acme'/>"
            + "</component>";

    @Test
    public void descriptionWithDoctypeParsesAndSurvivesARoundTrip() throws Exception {
        // This parse reads from a Reader, while the round trip below reads from an InputStream, so
        // both overloads are exercised.
        ComponentInfo info = new XmlComponentInfoFactory().parse(new StringReader(DESCRIPTION));
        // Property keys appear upper-cased (size under SIZE), and the resource type 'script' comes
        // back as SCRIPT; a mismatch anywhere shows up as one string difference.
        String expected = "com.acme.ui.Field abstract=true super=javax.faces.component.UIInput family=com.acme.Field"
                + " type=com.acme.Field rendererType=com.acme.FieldRenderer imports=[java.util.Date]"
                + " interfaces=[java.io.Serializable] constants=[MODE=plain]"
                + " properties=[HINT=hint:null:null:false, LABEL=label:java.lang.String:null:false, SIZE=size:int:3:true]"
                + " renderer=com.acme.ui.render.FieldRenderer com/acme/field.xhtml com/acme/head.xhtml UTF-8 ${id}"
                + " [placeholder] [com.acme.FIELD_JS /field.js SCRIPT UTF-8 acme.filter]"
                + " tag=com.acme.ui.tags.FieldTag super=com.telvilin.base.PassThroughTag"
                + " config=a/faces-config.xml a/acme.taglib.xml a/acme.tld field http://acme.com/ui acme";
        assertEquals(expected, describe(info));

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        // Writing the parsed info back to a DOM document and parsing it again checks that
        // serializing loses none of the fields compared above.
        Utils.write(new DomSerializerManagerImpl().toDocument(info), xml);
        ComponentInfo back = new XmlComponentInfoFactory().parse(new ByteArrayInputStream(xml.toByteArray()));
        assertEquals(expected, describe(back));
    }

    /**
     * Builds one line per component in the order of the format string at the end; sets are printed
     * in sorted order, and the includes are printed in the order the renderer lists them.
     */
    private static String describe(ComponentInfo info) {
        Set<String> imports = new TreeSet<String>();
        for (Class<?> c : info.getImports()) imports.add(c.getName());
        Set<String> interfaces = new TreeSet<String>();
        for (Class<?> c : info.getInterfaces()) interfaces.add(c.getName());
        Set<String> constants = new TreeSet<String>();
        for (ConstantInfo c : info.getConstants()) constants.add(c.getName() + "=" + c.getValue());
        Set<String> properties = new TreeSet<String>();
        for (String key : info.getProperties().keySet()) {
            PropertyInfo p = info.getProperties().get(key);
            // Each property becomes key=name:type:default:required; a missing type prints as
            // "null" instead of calling getName on null.
            properties.add(key + "=" + p.getName() + ":" + (p.getType() == null ? null : p.getType().getName()) + ":"
                    + p.getDefaultValue() + ":" + p.isRequired());
        }
        RendererInfo r = info.getRenderer();
        StringBuilder includes = new StringBuilder();
        // Each include is printed in brackets as id, default resource, type, encoding and filter,
        // matching the [com.acme.FIELD_JS /field.js SCRIPT UTF-8 acme.filter] part of the expected
        // string.
        for (ResourceInfo i : r.getIncludes())
            includes.append(String.format("[%s %s %s %s %s]", i.getId(), i.getDefaultResource(), i.getType(), i.getEncoding(), i.getFilter()));
        TagInfo t = info.getTag();
        ConfigInfo c = info.getConfig();
        // The order of the placeholders must match the expected string exactly; the tag and config
        // fields come last.
        return String.format("%s.%s abstract=%s super=%s family=%s type=%s rendererType=%s imports=%s interfaces=%s"
                + " constants=%s properties=%s renderer=%s.%s %s %s %s %s %s %s tag=%s.%s super=%s config=%s %s %s %s %s %s",
                info.getPackage(), info.getActualClassName(), info.isAbstract(), info.getSuperClass().getName(),
                info.getFamily(), info.getType(), info.getRendererType(), imports, interfaces, constants, properties,
                r.getPackage(), r.getClassName(), r.getTemplate(), r.getHeadTemplate(), r.getTemplateEncoding(),
                r.getDecodeParam(), r.getAttribs(), includes, t.getPackage(), t.getClassName(), t.getSuperClass().getName(),
                c.getFacesConfig(), c.getTaglibXml(), c.getTldFile(), c.getTagName(), c.getNamespace(), c.getLibraryShortName());
    }
}
