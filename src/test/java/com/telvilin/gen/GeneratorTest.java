/*
 * Runs the code generator into a temporary base directory and checks what it produces. Sources
 * generated from the committed spec classes must compile to classes with the same declared member
 * names as the committed ones, and the config files must hold one entry each after two runs. A
 * typed property getter must fall back to its default, a spec without a component type must be
 * rejected, and ConfigInfo must derive its defaults from the package and class name. The base
 * directory property is set before each test and cleared after it.
 */
package com.telvilin.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvilin.base.DataIteratorBase;
import com.telvilin.base.DataIteratorSpec;
import com.telvilin.base.DataIteratorTag;
import com.telvilin.base.PassThroughTag;
import com.telvilin.base.PassThroughTagSpec;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.ConfigInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.test.JavaSources;
import com.sun.management.UnixOperatingSystemMXBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.management.ManagementFactory;
import java.lang.reflect.Member;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;

import javax.faces.component.UIComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class GeneratorTest {

    /**
     * A spec given as public static constants; SIZE is an Integer property with the default text
     * "7".
     */
    public static class SizedSpec {
        public static final String PACKAGE = "gen.sized";
        public static final String CLASS_NAME = "Sized";
        public static final String TAG_PACKAGE = "gen.sized.tags";
        public static final String COMPONENT_TYPE = "gen.Sized";
        public static final String COMPONENT_FAMILY = "gen";
        public static final String DEFAULT_RENDERER_TYPE = "gen.Sized";
        public static final PropertyInfo SIZE = new PropertyInfo(Integer.class, "size", "7");
    }

    /**
     * This spec has no COMPONENT_TYPE, which the concrete component generation must reject.
     */
    public static class UntypedSpec {
        public static final String PACKAGE = "gen.untyped";
        public static final String CLASS_NAME = "Untyped";
        public static final String COMPONENT_FAMILY = "gen";
        public static final String DEFAULT_RENDERER_TYPE = "gen.Untyped";
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setBaseDir() {
        // Points the generator's base directory at this test's temporary folder; clearing it
        // afterwards keeps the setting out of later tests.
        System.setProperty("telvilin.generator.basedir", tmp.getRoot().getPath());
    }

    @After
    public void clearBaseDir() {
        System.clearProperty("telvilin.generator.basedir");
    }

    @Test
    public void specClassesGiveTheCommittedClassesAndOneConfigEntryEach() throws Exception {
        // All three config files are written in the temporary folder; the tag name is left null.
        ConfigInfo config = new ConfigInfo(path("faces-config.xml"), path("components.taglib.xml"), path("components.tld"),
                null, "http://base.telvilin.com/components", "telvilin");
        // The generator runs twice, so the single-entry counts asserted below show that a second
        // run does not duplicate entries.
        for (int run = 0; run < 2; run++) {
            new ComponentGenerator(ConstantsComponentInfoFactory.parse(PassThroughTagSpec.class)).generateTagHandler();
            ConstantsComponentInfoFactory.genAndUpdateAll(config, DataIteratorSpec.class);
        }
        // Generated sources are compiled in isolation and compared with the committed classes by
        // member names only, not by signatures.
        ClassLoader loader = JavaSources.compile(source("com.telvilin.base", "DataIteratorBase"),
                source("com.telvilin.base", "DataIteratorTag"), source("com.telvilin.base", "PassThroughTag"));
        for (Class<?> committed : new Class<?>[] { DataIteratorBase.class, DataIteratorTag.class, PassThroughTag.class }) {
            Class<?> generated = loader.loadClass(committed.getName());
            assertEquals(members(committed), members(generated));
        }
        // The component superclass properties reach the component too.
        String tag = new String(Files.readAllBytes(source("com.telvilin.base", "DataIteratorTag").toPath()), "UTF-8");
        // The value property, declared on the component's superclass, must also be copied by the
        // generated tag.
        assertTrue(tag, tag.contains("setProperty(component, \"value\", _value);"));

        Document facesConfig = parse(config.getFacesConfig());
        assertEquals(1, facesConfig.getElementsByTagName("component").getLength());
        assertEquals(1, facesConfig.getElementsByTagName("renderer").getLength());
        assertEquals("com.telvilin.base.DataIterator", text(facesConfig, "component-class"));
        assertEquals("com.telvilin.base.GenericDataRenderer", text(facesConfig, "renderer-class"));
        assertEquals(1, parse(config.getTaglibXml()).getElementsByTagName("tag").getLength());
        Document tld = parse(config.getTldFile());
        assertEquals(1, tld.getElementsByTagName("tag").getLength());
        assertEquals("com.telvilin.base.DataIteratorTag", text(tld, "tag-class"));
        XPath xpath = XPathFactory.newInstance().newXPath();
        // id is the only TLD attribute without a deferred-value, while value and var are each
        // declared once.
        assertEquals("id", xpath.evaluate("//attribute[not(deferred-value)]/name", tld));
        assertEquals("1", xpath.evaluate("count(//attribute[not(deferred-value)])", tld));
        assertEquals("2", xpath.evaluate("count(//attribute[name='value' or name='var'])", tld));
    }

    @Test
    public void typedPropertyGetterFallsBackToItsDefault() throws Exception {
        // Equal descriptor counts before and after generateBoth show that every file the generator
        // opens is closed again.
        long open = openFiles();
        new ComponentGenerator(ConstantsComponentInfoFactory.parse(SizedSpec.class)).generateBoth();
        assertEquals(open, openFiles());
        ClassLoader loader = JavaSources.compile(source("gen.sized", "Sized"), source("gen.sized.tags", "SizedTag"));
        UIComponent sized = (UIComponent) loader.loadClass("gen.sized.Sized").newInstance();
        // An unset size returns the default "7" as Integer 7; after setSize(3) it returns 3; the
        // renderer type comes from DEFAULT_RENDERER_TYPE.
        assertEquals(7, sized.getClass().getMethod("getSize").invoke(sized));
        sized.getClass().getMethod("setSize", Integer.class).invoke(sized, 3);
        assertEquals(3, sized.getClass().getMethod("getSize").invoke(sized));
        assertEquals("gen.Sized", sized.getRendererType());
    }

    @Test
    public void concreteComponentNeedsAComponentType() throws Exception {
        try {
            // Output goes to a discarded stream; an IllegalArgumentException is expected because
            // UntypedSpec declares no component type.
            new ComponentGenerator(ConstantsComponentInfoFactory.parse(UntypedSpec.class))
                    .generateComponent(new PrintStream(new ByteArrayOutputStream()));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void configDefaultsComeFromThePackageAndClassName() {
        // For package com.acme.ui and class FancyField: the namespace host is the package
        // reversed, the short name is the second segment, the tag name is the class name with a
        // lower-case first letter, and the renderer is the class name plus "Renderer".
        ConfigInfo config = ConfigInfo.newWithDefaults(new ComponentInfo("com.acme.ui", "FancyField", null, null, null));
        assertEquals("http://ui.acme.com/components", config.getNamespace());
        assertEquals("acme", config.getLibraryShortName());
        assertEquals("fancyField", config.getTagName());
        assertEquals("com.acme.ui.FancyFieldRenderer", config.getRegisterRenderer());
        assertEquals("src/main/resources/META-INF/faces-config.xml", config.getFacesConfig());
    }

    private String path(String name) {
        return new File(tmp.getRoot(), "META-INF/" + name).getPath();
    }

    private static File source(String _package, String className) {
        return ComponentGenerator.getFile(_package, className);
    }

    /**
     * Names only, in a sorted set, so overloads collapse and the comparison does not depend on
     * reflection order.
     */
    private static Set<String> members(Class<?> c) {
        Set<String> names = new TreeSet<String>();
        for (Member m : c.getDeclaredFields()) names.add(m.getName());
        for (Member m : c.getDeclaredMethods()) names.add(m.getName());
        return names;
    }

    static long openFiles() {
        // The cast needs a Unix-family OS MXBean; on other platforms it throws ClassCastException.
        return ((UnixOperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean()).getOpenFileDescriptorCount();
    }

    static Document parse(String file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return factory.newDocumentBuilder().parse(new File(file));
    }

    static String text(Document doc, String tagName) {
        // Returns the text of the first element with the tag; a missing tag ends in a
        // NullPointerException.
        return doc.getElementsByTagName(tagName).item(0).getTextContent();
    }
}
