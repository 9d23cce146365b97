package com.telvilin.base;

import com.telvilin.base.renderer.HtmlRenderer;
import com.telvilin.base.renderer.ResourceUtils;
import com.telvilin.test.TestHelper;
import com.telvilin.utils.Utils;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import javax.faces.component.UIInput;
import javax.faces.component.UIViewRoot;

import org.apache.shale.test.base.AbstractJsfTestCase;
import org.apache.shale.test.mock.MockResponseWriter;

public class HtmlScriptsTest extends AbstractJsfTestCase {

    private static final ResourceInfo FIELD_JS = new ResourceInfo("gen.FIELD_JS", "/gen/field.js", ResourceInfo.Type.SCRIPT, "UTF-8", null);

    private final StringWriter markup = new StringWriter();
    private HtmlScripts scripts;

    public HtmlScriptsTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        facesContext.setResponseWriter(new MockResponseWriter(markup, "text/html", "UTF-8"));
        renderKit.addRenderer(UIInput.COMPONENT_FAMILY, "gen.Field", new HtmlRenderer("<input/>", null, Utils.asSet(FIELD_JS)));
        UIViewRoot root = facesContext.getViewRoot();
        scripts = new HtmlScripts();
        scripts.setId("scripts");
        root.getChildren().add(scripts);
        UIInput field = new UIInput();
        field.setRendererType("gen.Field");
        root.getChildren().add(field);
    }

    public void testHeadIncludesEachResourceOnceAndListsTheirIds() throws Exception {
        scripts.encodeChildren(facesContext);
        scripts.encodeEnd(facesContext);
        String head = markup.toString();
        assertEquals(head, 1, head.split("/scripts/jsfTk/src/jsfTk.js", -1).length - 1);
        assertEquals(head, 1, head.split("/gen/field.js", -1).length - 1);
        assertTrue(head, head.indexOf("/gen/field.js") < head.indexOf("JsfTk.HtmlScriptsId = &apos;scripts&apos;;"));
        assertEquals(head, Arrays.asList("com.telvilin.JSFTK_JS", "gen.FIELD_JS"), resourceIds(head));
    }

    public void testResourcesListedInTheRequestAreNotIncludedAgain() throws Exception {
        externalContext.addRequestParameterMap("scripts", "gen.FIELD_JS;o'neil");
        scripts.decode(facesContext);
        scripts.encodeChildren(facesContext);
        scripts.encodeEnd(facesContext);
        String head = markup.toString();
        assertFalse(head, head.contains("/gen/field.js"));
        assertTrue(head, head.contains("/scripts/jsfTk/src/jsfTk.js"));
        // A quote in a requested id stays inside the script string.
        assertEquals(head, Arrays.asList("com.telvilin.JSFTK_JS", "gen.FIELD_JS", "o\\u0027neil"), resourceIds(head));
    }

    public void testIncludePathsComeFromAttributeInitParameterOrDefault() throws Exception {
        ResourceInfo css = new ResourceInfo("gen.CSS", "/gen/default.css", null, null, null);
        UIInput component = new UIInput();
        ResourceUtils.writeIncludes(facesContext, component, Utils.asSet(css), new HashSet<String>());
        servletContext.addInitParameter("gen.CSS", "/gen/init.css");
        ResourceUtils.writeIncludes(facesContext, component, Utils.asSet(css), new HashSet<String>());
        component.getAttributes().put("gen.CSS", "/gen/attribute.css");
        ResourceUtils.writeIncludes(facesContext, component, Utils.asSet(css), new HashSet<String>());
        String links = markup.toString();
        for (String path : new String[] { "/gen/default.css", "/gen/init.css", "/gen/attribute.css" })
            assertTrue(links, links.matches("(?s).*<link[^>]*rel=\"stylesheet\"[^>]*href=\"[^\"]*" + path + "\".*"));

        TestHelper.reset(markup);
        ResourceInfo filtered = new ResourceInfo("gen.JS", "/gen/x.js", ResourceInfo.Type.SCRIPT, "UTF-8", "my.filter");
        ResourceUtils.writeIncludes(facesContext, component, Utils.asSet(filtered), new HashSet<String>());
        assertTrue(markup.toString(), markup.toString().contains(
                "/dynamic/my/filter/writeFilteredResource?resource=/gen/x.js&amp;contentType=text/javascript&amp;encoding=UTF-8"));
    }

    private static List<String> resourceIds(String head) {
        // The mock writer escapes quotes in script text.
        head = head.replace("&apos;", "'");
        String ids = head.substring(head.indexOf("HtmlScriptsResourceIds = '") + 26, head.lastIndexOf("';"));
        List<String> list = Arrays.asList(ids.split(";"));
        Collections.sort(list);
        return list;
    }
}
