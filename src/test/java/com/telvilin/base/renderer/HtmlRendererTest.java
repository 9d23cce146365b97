/*
 * Tests HtmlRenderer built from a body template, a head template and one script resource. Encoding
 * fills the body template from the component's id, value and attributes, and places the children's
 * output inside it. Decode reads the request parameter named by a format pattern. encodeHead
 * writes a resource only once per shared id set. setUp registers the renderer for UIInput's family
 * under "gen.Field", so fields made by field() use it.
 */
package com.telvilin.base.renderer;

import com.telvilin.base.ResourceInfo;
import com.telvilin.test.TestHelper;
import com.telvilin.utils.Utils;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashSet;
import java.util.Set;

import javax.faces.component.UIComponentBase;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;

import org.apache.shale.test.base.AbstractJsfTestCase;
import org.apache.shale.test.mock.MockResponseWriter;

public class HtmlRendererTest extends AbstractJsfTestCase {

    public static final String TEMPLATE = "com/telvilin/base/renderer/field.xhtml";
    public static final String HEAD_TEMPLATE = "com/telvilin/base/renderer/field-head.xhtml";
    public static final ResourceInfo FIELD_JS = new ResourceInfo("gen.FIELD_JS", "/gen/field.js", ResourceInfo.Type.SCRIPT, "UTF-8", null);

    private StringWriter markup = new StringWriter();
    private HtmlRenderer renderer;

    public HtmlRendererTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        facesContext.setResponseWriter(new MockResponseWriter(markup, "text/html", "UTF-8"));
        renderer = new HtmlRenderer(Utils.resourceToString(TEMPLATE, null), Utils.resourceToString(HEAD_TEMPLATE, null),
                Utils.asSet(FIELD_JS));
        // The pattern "%s" with the single argument "id" makes the parameter name equal the
        // component id, so field "name" reads parameter "name".
        renderer.setDecodeInfo("%s", new String[] { "id" }, new String[] { null });
        renderKit.addRenderer(UIInput.COMPONENT_FAMILY, "gen.Field", renderer);
    }

    public void testTemplateIsWrittenWithTheComponentsValues() throws Exception {
        UIInput field = field("name");
        field.setValue("Ann");
        field.getAttributes().put("styleClass", "wide");
        field.getChildren().add(new UIComponentBase() {
            public String getFamily() {
                return null;
            }

            public void encodeBegin(FacesContext context) throws IOException {
                context.getResponseWriter().write("[child]");
            }
        });
        // With no tag, label or width attribute, the expected markup uses span, the label "Name"
        // and width 50; styleClass becomes the class attribute, and the child's output lands
        // before the closing tag.
        field.encodeAll(facesContext);
        assertEquals("<span id=\"name\" style=\"width:50%\" class=\"wide\">Name: <input name=\"name\" value=\"Ann\"/>[child]</span>\n",
                markup.toString());

        TestHelper.reset(markup);
        // The second pass sets tag, label and width, and each one replaces the corresponding
        // default in the output.
        field.getAttributes().put("tag", "div");
        field.getAttributes().put("label", "First");
        field.getAttributes().put("width", "80");
        field.encodeAll(facesContext);
        assertTrue(markup.toString(), markup.toString().startsWith("<div id=\"name\" style=\"width:80%\" class=\"wide\">First: "));
        assertTrue(markup.toString(), markup.toString().endsWith("[child]</div>\n"));
    }

    public void testDecodeTakesTheParameterNamedByThePattern() {
        UIInput field = field("name");
        field.decode(facesContext);
        // With no parameter present, the submitted value stays null.
        assertNull(field.getSubmittedValue());

        externalContext.addRequestParameterMap("name", "typed");
        field.decode(facesContext);
        assertEquals("typed", field.getSubmittedValue());
    }

    public void testHeadWritesASharedResourceOnce() throws Exception {
        // Both calls share one id set, so the script include appears once and comes before the
        // first field's head markup; each field's own head template is still written.
        Set<String> resourceIds = new HashSet<String>();
        renderer.encodeHead(facesContext, field("first"), resourceIds);
        renderer.encodeHead(facesContext, field("second"), resourceIds);
        String head = markup.toString();
        assertEquals(head, head.indexOf("/gen/field.js"), head.lastIndexOf("/gen/field.js"));
        assertTrue(head, head.indexOf("/gen/field.js") < head.indexOf("<meta name=\"field\" content=\"first\"/>"));
        assertTrue(head, head.indexOf("first") < head.indexOf("<meta name=\"field\" content=\"second\"/>"));
    }

    private UIInput field(String id) {
        UIInput field = new UIInput();
        field.setId(id);
        field.setRendererType("gen.Field");
        return field;
    }
}
