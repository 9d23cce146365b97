/*
 * JSP tag handler for the DataIterator component. The container calls one setter per attribute,
 * each storing a ValueExpression, and setProperties then passes every stored expression to the
 * component by attribute name, after TagBase's own properties. The component and renderer types
 * come from DataIteratorSpec.
 */
package com.telvilin.base;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;

public class DataIteratorTag extends TagBase {

    /**
     * One expression per tag attribute, null until its setter is called; the names match the
     * property names used in setProperties.
     */
    private ValueExpression _footer;
    private ValueExpression _var;
    private ValueExpression _transient;
    private ValueExpression _rowIndex;
    private ValueExpression _value;
    private ValueExpression _rowId;
    private ValueExpression _first;
    private ValueExpression _header;
    private ValueExpression _rows;

    @Override
    protected void setProperties(UIComponent component) {
        // Parent copies its own properties first, then rowId and the UIData properties are set.
        super.setProperties(component);
        // Passed under ROW_ID, the same name DataIterator reads with getValueExpression to build
        // and resolve row client ids.
        setProperty(component, DataIteratorBase.ROW_ID, _rowId);
        setProperty(component, "footer", _footer);
        setProperty(component, "transient", _transient);
        setProperty(component, "var", _var);
        setProperty(component, "header", _header);
        setProperty(component, "rowIndex", _rowIndex);
        setProperty(component, "rows", _rows);
        setProperty(component, "value", _value);
        setProperty(component, "first", _first);
    }

    public ValueExpression getFooter() {
        return _footer;
    }

    public void setFooter(ValueExpression _footer) {
        this._footer = _footer;
    }

    public ValueExpression getVar() {
        return _var;
    }

    public void setVar(ValueExpression _var) {
        this._var = _var;
    }

    public ValueExpression getTransient() {
        return _transient;
    }

    public void setTransient(ValueExpression _transient) {
        this._transient = _transient;
    }

    /**
     * Unlike UIData's int getRowIndex, this returns the expression given for the rowIndex
     * attribute.
     */
    public ValueExpression getRowIndex() {
        return _rowIndex;
    }

    public void setRowIndex(ValueExpression _rowIndex) {
        this._rowIndex = _rowIndex;
    }

    public ValueExpression getValue() {
        return _value;
    }

    public void setValue(ValueExpression _value) {
        this._value = _value;
    }

    public ValueExpression getRowId() {
        return _rowId;
    }

    public void setRowId(ValueExpression _rowId) {
        this._rowId = _rowId;
    }

    public ValueExpression getFirst() {
        return _first;
    }

    public void setFirst(ValueExpression _first) {
        this._first = _first;
    }

    public ValueExpression getHeader() {
        return _header;
    }

    public void setHeader(ValueExpression _header) {
        this._header = _header;
    }

    public ValueExpression getRows() {
        return _rows;
    }

    public void setRows(ValueExpression _rows) {
        this._rows = _rows;
    }

    /**
     * Same string as DataIteratorBase.COMPONENT_TYPE, so the tag names the DataIterator component.
     */
    @Override
    public String getComponentType() {
        return DataIteratorSpec.COMPONENT_TYPE;
    }

    /**
     * Matches the renderer type the DataIteratorBase constructor sets.
     */
    @Override
    public String getRendererType() {
        return DataIteratorSpec.DEFAULT_RENDERER_TYPE;
    }

}
