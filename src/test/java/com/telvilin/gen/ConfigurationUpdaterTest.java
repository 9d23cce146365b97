/*
 * Tests ConfigurationUpdater against XML held in memory and in a temporary folder. It checks that
 * a faces-config entry is replaced rather than duplicated, that a facelets taglib with a DOCTYPE
 * is updated, and that updateAll creates a new taglib that passes DTD validation. It also checks
 * that TLD attributes carry the right required flags. The in, parse and xpath helpers turn strings
 * into streams, parse output without loading external DTDs, and read single values by XPath.
 */
package com.telvilin.gen;

import static org.junit.Assert.assertEquals;

import com.telvilin.base.DataIteratorSpec;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.ConfigInfo;
import com.telvilin.gen.info.PropertyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfigurationUpdaterTest {

    /**
     * JUnit gives each test a fresh directory, which the updateAll test uses for the taglib file
     * it creates.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ConfigurationUpdater updater;

    public ConfigurationUpdaterTest() throws Exception {
        updater = ConfigurationUpdater.getInstance();
    }

    @Test
    public void facesConfigEntryIsUpdatedInPlace() throws Exception {
        // The existing entry has the same component type as the spec but an outdated class name.
        String old = "<faces-config><component><component-type>com.telvilin.DataIterator</component-type>"
                + "<component-class>old.DataIterator</component-class></component></faces-config>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        updater.updateFacesConfig(in(old), out, ConstantsComponentInfoFactory.parse(DataIteratorSpec.class));
        Document doc = parse(out);
        // A count of 1 means the entry was replaced in place; the renderer entry comes from the
        // spec.
        assertEquals("1", xpath(doc, "count(/faces-config/component)"));
        assertEquals("com.telvilin.base.DataIterator", xpath(doc, "/faces-config/component/component-class"));
        assertEquals("com.telvilin.base.GenericDataRenderer", xpath(doc, "/faces-config/render-kit/renderer/renderer-class"));

        // A component without family and renderer type is registered too.
        ByteArrayOutputStream next = new ByteArrayOutputStream();
        // The second update runs on the first one's output. A ComponentInfo with null family and
        // renderer type still gets a component entry, found here by its type.
        updater.updateFacesConfig(in(out.toString("UTF-8")), next, new ComponentInfo("com.acme.ui", "Field", null, "com.acme.Field", null));
        assertEquals("com.acme.ui.Field", xpath(parse(next), "/faces-config/component[component-type='com.acme.Field']/component-class"));
    }

    @Test
    public void faceletsTaglibWithItsDoctypeIsUpdated() throws Exception {
        // The input carries a DOCTYPE with an external DTD; the new tag must land under the
        // existing root.
        String taglib = "<!DOCTYPE facelet-taglib PUBLIC \"-//Sun Microsystems, Inc.//DTD Facelet Taglib 1.0//EN\""
                + " \"http://java.sun.com/dtd/facelet-taglib_1_0.dtd\">"
                + "<facelet-taglib><namespace>http://base.telvilin.com/components</namespace></facelet-taglib>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        updater.updateTaglibXml(in(taglib), out, ConstantsComponentInfoFactory.parse(DataIteratorSpec.class));
        Document doc = parse(out);
        assertEquals("dataIterator", xpath(doc, "/facelet-taglib/tag/tag-name"));
        assertEquals("com.telvilin.DataIterator", xpath(doc, "/facelet-taglib/tag/component/component-type"));
    }

    @Test
    public void newFaceletsTaglibDeclaresTheDoctypeThatFaceletsValidates() throws Exception {
        ComponentInfo info = ConstantsComponentInfoFactory.parse(DataIteratorSpec.class);
        // Only the taglib path is given, and it names a file that does not exist yet in the
        // temporary folder, so the taglib read below is the one updateAll created.
        info.setConfig(new ConfigInfo(null, new File(tmp.getRoot(), "META-INF/new.taglib.xml").getPath(), null,
                "dataIterator", "http://acme.com/ui", "acme"));
        updater.updateAll(info);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Validating parse: the resolver serves the DTD from the classpath for any entity, and the
        // error handler rethrows, because by default validity errors are only reported and parsing
        // continues.
        factory.setValidating(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        builder.setEntityResolver(new EntityResolver() {
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(getClass().getResourceAsStream("/com/telvilin/gen/facelet-taglib_1_0.dtd"));
            }
        });
        builder.setErrorHandler(new DefaultHandler() {
            @Override
            public void error(SAXParseException e) throws SAXParseException {
                throw e;
            }
        });
        Document doc = builder.parse(new File(info.getConfig().getTaglibXml()));
        // The written DOCTYPE must carry the public id that the DTD is declared under.
        assertEquals("-//Sun Microsystems, Inc.//DTD Facelet Taglib 1.0//EN", doc.getDoctype().getPublicId());
        assertEquals("dataIterator", xpath(doc, "/facelet-taglib/tag/tag-name"));
    }

    @Test
    public void tldAttributesCarryTheirRequiredFlags() throws Exception {
        ComponentInfo info = new ComponentInfo("com.acme.ui", "Field", "acme", "com.acme.Field", "com.acme.Field");
        // size is marked required, placeholder is a renderer attribute with no flag set, and
        // rendered is not added here; each should come out with the matching required value.
        PropertyInfo size = new PropertyInfo(Integer.class, "size");
        size.setRequired(true);
        info.addProperty(size);
        info.getRenderer().addAttribute("placeholder");
        ByteArrayOutputStream tld = new ByteArrayOutputStream();
        // createTld first writes an empty TLD for the namespace and short name, and updateTld then
        // reads it back as its input.
        updater.createTld(tld, "http://acme.com/ui", "acme");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        updater.updateTld(in(tld.toString("UTF-8")), out, info);
        Document doc = parse(out);
        assertEquals("com.acme.ui.FieldTag", xpath(doc, "/taglib/tag[name='field']/tag-class"));
        assertEquals("true", xpath(doc, "/taglib/tag/attribute[name='size']/required"));
        assertEquals("false", xpath(doc, "/taglib/tag/attribute[name='placeholder']/required"));
        assertEquals("false", xpath(doc, "/taglib/tag/attribute[name='rendered']/required"));
    }

    private static ByteArrayInputStream in(String xml) throws Exception {
        return new ByteArrayInputStream(xml.getBytes("UTF-8"));
    }

    private static Document parse(ByteArrayOutputStream out) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Turning off external DTD loading lets output with a DOCTYPE parse without fetching the
        // DTD.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
    }

    private static String xpath(Document doc, String expression) throws Exception {
        // evaluate returns strings, so counts come back as text, e.g. "1".
        return XPathFactory.newInstance().newXPath().evaluate(expression, doc);
    }
}
