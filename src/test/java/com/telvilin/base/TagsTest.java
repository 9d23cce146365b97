/*
 * Checks that the generated tag classes copy their settings onto components. The data iterator tag
 * stores expressions under the attribute names and sets literals as typed properties, while the
 * pass-through tag evaluates its expressions into plain attributes. Attributes that are never set
 * leave the component untouched.
 */
package com.telvilin.base;

import javax.el.ValueExpression;
import javax.faces.component.UIOutput;

import org.apache.shale.test.base.AbstractJsfTestCase;

public class TagsTest extends AbstractJsfTestCase {

    public TagsTest(String name) {
        super(name);
    }

    public void testTagsBindTheirExpressionsUnderTheAttributeNames() {
        // With this row in request scope, #{row.id} gives "7" and #{row.name} gives "color:red".
        externalContext.getRequestMap().put("row", new DataIteratorTest.Row("7", "color:red"));

        DataIteratorTag dataTag = new DataIteratorTag();
        ValueExpression rowId = expression("#{row.id}");
        dataTag.setRowId(rowId);
        DataIterator list = new DataIterator();
        dataTag.setProperties(list);
        // assertSame shows the expression object itself is stored, not its value.
        assertSame(rowId, list.getValueExpression(DataIterator.ROW_ID));
        assertEquals(DataIteratorSpec.DEFAULT_RENDERER_TYPE, list.getRendererType());

        PassThroughTag passThrough = new PassThroughTag();
        passThrough.setStyle(expression("#{row.name}"));
        passThrough.setOnclick(expression("#{row.id}"));
        passThrough.setFor(expression("#{row.id}"));
        UIOutput output = new UIOutput();
        passThrough.setProperties(output);
        // Pass-through expressions are evaluated at once and stored as plain attribute values;
        // title was never set, so it stays null.
        assertEquals("color:red", output.getAttributes().get("style"));
        assertEquals("7", output.getAttributes().get("onclick"));
        assertEquals("7", output.getAttributes().get("for"));
        assertNull(output.getAttributes().get("title"));
    }

    public void testLiteralsAreSetAsTypedValuesAndUnsetAttributesSetNothing() {
        DataIteratorTag dataTag = new DataIteratorTag();
        ValueExpression value = expression("#{rows}");
        dataTag.setValue(value);
        // The literal "row" becomes the var string, and the literal "1" below becomes the int
        // property first.
        dataTag.setVar(expression("row"));
        dataTag.setFirst(expression("1"));
        DataIterator list = new DataIterator();
        dataTag.setProperties(list);
        assertEquals("row", list.getVar());
        assertEquals(1, list.getFirst());
        assertSame(value, list.getValueExpression("value"));
        // rows was never set on the tag, so no expression is bound for it.
        assertNull(list.getValueExpression("rows"));
    }

    private ValueExpression expression(String el) {
        return application.getExpressionFactory().createValueExpression(facesContext.getELContext(), el, Object.class);
    }
}
