/*
 * Tests that TemplateComponentGenerator takes a component description parsed from the FieldSpec
 * constants and derives its properties, renderer attributes and decode parameter. It also checks
 * that the generator writes renderer, component and tag sources. The main test points the
 * generator at a temporary base directory through a system property and checks that no file
 * handles are left open. It then compiles the three written sources with JavaSources and renders a
 * component through the compiled renderer. Other tests cover a missing head template, writing all
 * three sources to one stream, and turning decode parameters with ${...} variables into
 * setDecodeInfo calls.
 */
package com.telvilin.gen;

import com.telvilin.base.ResourceInfo;
import com.telvilin.base.renderer.HtmlRendererTest;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.test.JavaSources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

import javax.faces.component.UIInput;
import javax.faces.render.Renderer;

import org.apache.shale.test.base.AbstractJsfTestCase;
import org.apache.shale.test.mock.MockResponseWriter;

public class TemplateComponentGeneratorTest extends AbstractJsfTestCase {

    /**
     * Constants read by ConstantsComponentInfoFactory.parse; the template, head template and
     * script include are those of HtmlRendererTest, so the markup expected below depends on that
     * template.
     */
    public static class FieldSpec extends UIInputSpec {
        public static final String PACKAGE = "gen.field";
        public static final String CLASS_NAME = "Field";
        public static final String COMPONENT_TYPE = "gen.Field";
        public static final String COMPONENT_FAMILY = "gen.Field";
        public static final String DEFAULT_RENDERER_TYPE = "gen.Field";
        public static final String TEMPLATE = HtmlRendererTest.TEMPLATE;
        public static final String HEAD_TEMPLATE = HtmlRendererTest.HEAD_TEMPLATE;
        public static final ResourceInfo[] INCLUDES = { HtmlRendererTest.FIELD_JS };
    }

    public TemplateComponentGeneratorTest(String name) {
        super(name);
    }

    public void testTemplateFillsInTheComponentAndGivesCompilableSources() throws Exception {
        // Set before generate so that ComponentGenerator.getFile below resolves into the same
        // temporary directory; the finally block clears it so later tests don't inherit it.
        System.setProperty("telvilin.generator.basedir", Files.createTempDirectory("gen").toString());
        try {
            ComponentInfo info = ConstantsComponentInfoFactory.parse(FieldSpec.class);
            // Equal counts before and after generate mean every file the generator opened was
            // closed again.
            long open = GeneratorTest.openFiles();
            new TemplateComponentGenerator().generate(info);
            assertEquals(open, GeneratorTest.openFiles());

            Map<String, String> properties = new TreeMap<String, String>();
            for (Map.Entry<String, PropertyInfo> p : info.getProperties().entrySet())
                properties.put(p.getKey(), p.getValue().getName() + ":" + p.getValue().getDefaultValue());
            // The TreeMap sorts keys so toString has a fixed order; each value is
            // name:defaultValue, and only LABEL has a default, "Name", which shows up as "Name: "
            // in the rendered markup below.
            assertEquals("{LABEL=label:Name, TITLE=title:null, VALUE=value:null, WIDTH=width:null}", properties.toString());
            assertEquals("[tag, placeholder]", info.getRenderer().getAttribs().toString());
            assertEquals("${id}", info.getRenderer().getDecodeParam());

            // "${id}" must become the format "%s" with the one variable "id" and a null default,
            // as the last test traces in detail.
            File rendererSource = ComponentGenerator.getFile("gen.field", "FieldRenderer");
            assertTrue(new String(Files.readAllBytes(rendererSource.toPath()), "UTF-8")
                    .contains("setDecodeInfo(\"%s\",new String[]{\"id\"},new String[]{null});"));
            // The three sources are compiled together, and the returned loader prefers these
            // freshly built classes over any of the same name on the class path.
            ClassLoader loader = JavaSources.compile(rendererSource, ComponentGenerator.getFile("gen.field", "Field"),
                    ComponentGenerator.getFile("gen.field", "FieldTag"));

            // Registered under the family and renderer type "gen.Field", matching COMPONENT_FAMILY
            // and DEFAULT_RENDERER_TYPE, so encodeAll on the field finds this renderer.
            renderKit.addRenderer("gen.Field", "gen.Field", (Renderer) loader.loadClass("gen.field.FieldRenderer").newInstance());
            UIInput field = (UIInput) loader.loadClass("gen.field.Field").newInstance();
            field.setId("name");
            field.setValue("Ann");
            StringWriter markup = new StringWriter();
            facesContext.setResponseWriter(new MockResponseWriter(markup, "text/html", "UTF-8"));
            field.encodeAll(facesContext);
            // The span id and the input name both come from the id "name", and the input value
            // comes from setValue.
            assertEquals("<span id=\"name\" style=\"width:50%\">Name: <input name=\"name\" value=\"Ann\"/></span>\n", markup.toString());
        } finally {
            System.clearProperty("telvilin.generator.basedir");
        }
    }

    public void testFillInSkipsAMissingHeadTemplate() throws Exception {
        ComponentInfo info = ConstantsComponentInfoFactory.parse(FieldSpec.class);
        // Points at a head template that doesn't exist; fillIn must still finish and derive the
        // decode parameter instead of failing.
        info.getRenderer().setHeadTemplate("gen/missing-head.xhtml");
        new TemplateComponentGenerator().fillIn(info);
        assertEquals("${id}", info.getRenderer().getDecodeParam());
    }

    public void testOneStreamGetsRendererComponentAndTag() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The print stream flushes automatically and writes UTF-8, matching how the buffer is
        // decoded below.
        new TemplateComponentGenerator().generate(ConstantsComponentInfoFactory.parse(FieldSpec.class), new PrintStream(out, true, "UTF-8"));
        String sources = out.toString("UTF-8");
        assertTrue(sources, sources.contains("public class FieldRenderer extends HtmlRenderer {"));
        assertTrue(sources, sources.contains("public class Field extends UIInput {"));
        assertTrue(sources, sources.contains("public class FieldTag extends PassThroughTag {"));
    }

    /**
     * For "query" there are no variables, so the format is unchanged and both arrays are empty.
     * For "${id}:${part:x}%" each variable becomes %s and the literal % is doubled to %% so
     * String.format keeps it. The names go into the first array and the text after a colon ("x")
     * into the second, with null where there is none.
     */
    public void testDecodeParameterWithOrWithoutVariables() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream print = new PrintStream(out, true, "UTF-8");
        new TemplateComponentGenerator().writeDecode(print, "query");
        new TemplateComponentGenerator().writeDecode(print, "${id}:${part:x}%");
        assertEquals("        setDecodeInfo(\"query\",new String[]{},new String[]{});\n"
                + "        setDecodeInfo(\"%s:%s%%\",new String[]{\"id\",\"part\"},new String[]{null,\"x\"});\n",
                out.toString("UTF-8"));
    }
}
