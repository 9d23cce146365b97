/*
 * Exercises the data iterator component in a mock JSF environment. setUp registers the component
 * and its renderer from the faces-config resource, then builds a three-row list with one input
 * cell bound to the current row. The tests cover encoding, invokeOnComponent, decoding and a full
 * decode, validate and update cycle. Each one checks that a row's child gets a client id carrying
 * that row's id segment, and that it sees that row's own value. All markup goes into one shared
 * StringWriter, so a test that encodes twice resets it between runs.
 */
package com.telvilin.base;

import com.telvilin.test.TestHelper;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.el.ValueExpression;
import javax.faces.component.ContextCallback;
import javax.faces.component.UIColumn;
import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.shale.test.base.AbstractJsfTestCase;
import org.apache.shale.test.mock.MockResponseWriter;
import org.w3c.dom.Document;

public class DataIteratorTest extends AbstractJsfTestCase {

    /**
     * Immutable row bean; TagsTest also puts one in request scope so that #{row...} expressions
     * resolve.
     */
    public static class Row {
        private final String id;
        private final String name;

        public Row(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Writes its client id and value, and records the request parameter under its client id.
     */
    public static class Cell extends UIInput {
        /**
         * Each entry joins the row value at decode time to the submitted parameter, e.g. "Ann=x",
         * which shows which row was current when decode ran.
         */
        final List<String> decoded = new ArrayList<String>();

        public Cell() {
            // Clearing the renderer type keeps UIInput's default text renderer from being looked
            // up for the encode and decode steps this class doesn't override.
            setRendererType(null);
        }

        @Override
        public void encodeBegin(FacesContext context) throws IOException {
            // The "[client id=value]" format is what the encode and invoke tests compare against.
            // getValue evaluates #{row.name} against whichever row the iterator has made current.
            context.getResponseWriter().write("[" + getClientId(context) + "=" + getValue() + "]");
        }

        @Override
        public void decode(FacesContext context) {
            // The parameter is looked up under the full per-row client id, e.g. "list:a:name", so
            // rows without a matching parameter record nothing.
            String param = (String) context.getExternalContext().getRequestParameterMap().get(getClientId(context));
            if (param != null) {
                decoded.add(getValue() + "=" + param);
                // The submitted value lets the later validate and update phases push the parameter
                // into the current row's property.
                setSubmittedValue(param);
            }
        }
    }

    private final StringWriter markup = new StringWriter();
    private DataIterator list;
    private Cell cell;

    public DataIteratorTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // Registered as the committed faces-config says.
        Document config = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(getClass().getResourceAsStream("/META-INF/faces-config.xml"));
        // The component and renderer class names are read from the faces-config text, so setUp
        // throws if the configured renderer class cannot be loaded.
        application.addComponent(text(config, "component-type"), text(config, "component-class"));
        renderKit.addRenderer(text(config, "component-family"), text(config, "renderer-type"),
                (Renderer) Class.forName(text(config, "renderer-class")).newInstance());
        facesContext.setResponseWriter(new MockResponseWriter(markup, "text/html", "UTF-8"));

        // The cast checks that the configured component type yields a DataIterator.
        list = (DataIterator) application.createComponent(DataIteratorBase.COMPONENT_TYPE);
        list.setId("list");
        // "row" is the name that the child expressions #{row.id} and #{row.name} resolve against
        // while a row is current.
        list.setVar("row");
        list.setValue(Arrays.asList(new Row("a", "Ann"), new Row("b", "Bob"), new Row("c", "Cy")));
        // ROW_ID supplies the per-row client id segment; when it is removed, the row index is used
        // instead.
        list.setValueExpression(DataIteratorBase.ROW_ID, expression("#{row.id}"));
        cell = new Cell();
        cell.setId("name");
        // The value is bound through EL rather than set directly, so it changes with each row.
        cell.setValueExpression("value", expression("#{row.name}"));
        list.getChildren().add(cell);
    }

    public void testChildrenAreRenderedOncePerRowUnderTheirRowId() throws Exception {
        // All three rows render, each with the id list:<row id>:name, e.g. row b gives
        // [list:b:name=Bob].
        list.encodeAll(facesContext);
        assertEquals("[list:a:name=Ann][list:b:name=Bob][list:c:name=Cy]", markup.toString());

        TestHelper.reset(markup);
        // first=1 with rows=1 limits the output to the row at index 1, Bob.
        list.setFirst(1);
        list.setRows(1);
        list.encodeAll(facesContext);
        assertEquals("[list:b:name=Bob]", markup.toString());
    }

    public void testInvokeOnComponentFindsTheChildOfARow() {
        final List<String> seen = new ArrayList<String>();
        ContextCallback callback = new ContextCallback() {
            public void invokeContextCallback(FacesContext context, UIComponent target) {
                seen.add(target.getClientId(context) + (target instanceof UIInput ? "=" + ((UIInput) target).getValue() : ""));
            }
        };
        // The callback sees row b as current. The rowIndex of -1 afterwards shows that no row is
        // left current once the call returns.
        assertTrue(list.invokeOnComponent(facesContext, "list:b:name", callback));
        assertEquals("[list:b:name=Bob]", seen.toString());
        assertEquals(-1, list.getRowIndex());
        // An id outside the list's naming prefix matches nothing, so invokeOnComponent returns
        // false.
        assertFalse(list.invokeOnComponent(facesContext, "other:b:name", callback));

        list.setValueExpression(DataIteratorBase.ROW_ID, null);
        // Without ROW_ID, the segment is the row index, so "list:2:name" selects Cy.
        assertTrue(list.invokeOnComponent(facesContext, "list:2:name", callback));
        assertEquals("[list:b:name=Bob, list:2:name=Cy]", seen.toString());
        // The bare list id matches the list itself; it is not a UIInput, so only its client id is
        // recorded.
        assertTrue(list.invokeOnComponent(facesContext, "list", callback));
        assertEquals("[list:b:name=Bob, list:2:name=Cy, list]", seen.toString());
    }

    public void testDecodesRunOncePerRowUnlessUnrendered() {
        // Only rows a and c get parameters, so row b records nothing.
        externalContext.addRequestParameterMap("list:a:name", "x");
        externalContext.addRequestParameterMap("list:c:name", "z");
        list.processDecodes(facesContext);
        assertEquals("[Ann=x, Cy=z]", cell.decoded.toString());

        cell.decoded.clear();
        // An unrendered list skips decoding its children entirely.
        list.setRendered(false);
        list.processDecodes(facesContext);
        assertTrue(cell.decoded.isEmpty());
    }

    public void testRowInputsKeepTheirOwnValuesThroughDecodeValidateAndUpdate() {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // Each row is a map holding only an id. Its parameter is the id's digit doubled, so A1
        // gets "11", B2 gets "22" and C3 gets "33".
        for (String id : new String[] { "A1", "B2", "C3" }) {
            rows.add(new HashMap<String, String>());
            rows.get(rows.size() - 1).put("id", id);
            externalContext.addRequestParameterMap("list:" + id + ":qty", id.substring(1) + id.substring(1));
        }
        list.setValue(rows);
        Cell qty = new Cell();
        qty.setId("qty");
        qty.setValueExpression("value", expression("#{row.qty}"));
        UIColumn column = new UIColumn();
        column.getChildren().add(qty);
        // Wrapping qty in a UIColumn checks that rows also reach inputs nested one level below the
        // list.
        list.getChildren().set(0, column);
        facesContext.getViewRoot().getChildren().add(list);

        list.processDecodes(facesContext);
        list.processValidators(facesContext);
        list.processUpdates(facesContext);
        // Each map holds a different value, which shows the submitted value was kept per row
        // rather than once on the single qty component.
        assertEquals("11 22 33", rows.get(0).get("qty") + " " + rows.get(1).get("qty") + " " + rows.get(2).get("qty"));
    }

    private ValueExpression expression(String el) {
        return application.getExpressionFactory().createValueExpression(facesContext.getELContext(), el, Object.class);
    }

    private static String text(Document doc, String tagName) {
        // item(0) is null when the tag is absent, so a missing element ends in a
        // NullPointerException.
        return doc.getElementsByTagName(tagName).item(0).getTextContent();
    }
}
