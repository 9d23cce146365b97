/*
 * A JSP tag handler that collects common HTML pass-through attributes as unevaluated
 * ValueExpressions through its setters. These include style, event handlers, link attributes and
 * tabindex. In setProperties it hands each one to the component under the attribute's name, after
 * TagBase's own properties. It names neither a component type nor a renderer type. Each getter
 * returns the expression its setter stored, or null if the attribute was not given.
 */
package com.telvilin.base;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;

public class PassThroughTag extends TagBase {

    /**
     * One field per attribute, named after it with a leading underscore, which also lets for and
     * transient, both Java keywords, serve as field names.
     */
    private ValueExpression _rev;
    private ValueExpression _for;
    private ValueExpression _type;
    private ValueExpression _lang;
    private ValueExpression _accesskey;
    private ValueExpression _hreflang;
    private ValueExpression _title;
    private ValueExpression _style;
    private ValueExpression _dir;
    private ValueExpression _onblur;
    private ValueExpression _onmouseup;
    private ValueExpression _onmousemove;
    private ValueExpression _ondblclick;
    private ValueExpression _onmouseout;
    private ValueExpression _transient;
    private ValueExpression _styleClass;
    private ValueExpression _tabindex;
    private ValueExpression _charset;
    private ValueExpression _onkeyup;
    private ValueExpression _onfocus;
    private ValueExpression _onkeydown;
    private ValueExpression _onkeypress;
    private ValueExpression _shape;
    private ValueExpression _onmouseover;
    private ValueExpression _coords;
    private ValueExpression _target;
    private ValueExpression _onclick;
    private ValueExpression _onmousedown;
    private ValueExpression _rel;
    private ValueExpression _nofollow;

    /**
     * TagBase's properties are applied first. The thirty attribute calls that follow each use the
     * attribute's own name, so a new attribute needs a field, a getter and setter pair, and a call
     * here.
     */
    @Override
    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        setProperty(component, "dir", _dir);
        setProperty(component, "lang", _lang);
        setProperty(component, "style", _style);
        setProperty(component, "styleClass", _styleClass);
        setProperty(component, "title", _title);
        setProperty(component, "accesskey", _accesskey);
        setProperty(component, "charset", _charset);
        setProperty(component, "coords", _coords);
        setProperty(component, "hreflang", _hreflang);
        // Event handler attributes are passed as expressions like the rest; this class evaluates
        // none of them.
        setProperty(component, "onblur", _onblur);
        setProperty(component, "onclick", _onclick);
        setProperty(component, "ondblclick", _ondblclick);
        setProperty(component, "onfocus", _onfocus);
        setProperty(component, "onkeydown", _onkeydown);
        setProperty(component, "onkeyup", _onkeyup);
        setProperty(component, "onkeypress", _onkeypress);
        setProperty(component, "onmousedown", _onmousedown);
        setProperty(component, "onmousemove", _onmousemove);
        setProperty(component, "onmouseout", _onmouseout);
        setProperty(component, "onmouseover", _onmouseover);
        setProperty(component, "onmouseup", _onmouseup);
        setProperty(component, "rel", _rel);
        setProperty(component, "rev", _rev);
        setProperty(component, "shape", _shape);
        // tabindex is passed as an expression too, so a numeric value is not parsed here.
        setProperty(component, "tabindex", _tabindex);
        setProperty(component, "target", _target);
        setProperty(component, "type", _type);
        setProperty(component, "nofollow", _nofollow);
        setProperty(component, "for", _for);
        // transient goes through setProperty like any attribute, under the name of the UIComponent
        // transient property.
        setProperty(component, "transient", _transient);
    }

    /**
     * The getters and setters below only read and store the field; a setter called twice keeps the
     * last expression.
     */
    public ValueExpression getRev() {
        return _rev;
    }

    public void setRev(ValueExpression _rev) {
        this._rev = _rev;
    }

    public ValueExpression getFor() {
        return _for;
    }

    public void setFor(ValueExpression _for) {
        this._for = _for;
    }

    public ValueExpression getType() {
        return _type;
    }

    public void setType(ValueExpression _type) {
        this._type = _type;
    }

    public ValueExpression getLang() {
        return _lang;
    }

    public void setLang(ValueExpression _lang) {
        this._lang = _lang;
    }

    public ValueExpression getAccesskey() {
        return _accesskey;
    }

    public void setAccesskey(ValueExpression _accesskey) {
        this._accesskey = _accesskey;
    }

    public ValueExpression getHreflang() {
        return _hreflang;
    }

    public void setHreflang(ValueExpression _hreflang) {
        this._hreflang = _hreflang;
    }

    public ValueExpression getTitle() {
        return _title;
    }

    public void setTitle(ValueExpression _title) {
        this._title = _title;
    }

    public ValueExpression getStyle() {
        return _style;
    }

    public void setStyle(ValueExpression _style) {
        this._style = _style;
    }

    public ValueExpression getDir() {
        return _dir;
    }

    public void setDir(ValueExpression _dir) {
        this._dir = _dir;
    }

    public ValueExpression getOnblur() {
        return _onblur;
    }

    public void setOnblur(ValueExpression _onblur) {
        this._onblur = _onblur;
    }

    public ValueExpression getOnmouseup() {
        return _onmouseup;
    }

    public void setOnmouseup(ValueExpression _onmouseup) {
        this._onmouseup = _onmouseup;
    }

    public ValueExpression getOnmousemove() {
        return _onmousemove;
    }

    public void setOnmousemove(ValueExpression _onmousemove) {
        this._onmousemove = _onmousemove;
    }

    public ValueExpression getOndblclick() {
        return _ondblclick;
    }

    public void setOndblclick(ValueExpression _ondblclick) {
        this._ondblclick = _ondblclick;
    }

    public ValueExpression getOnmouseout() {
        return _onmouseout;
    }

    public void setOnmouseout(ValueExpression _onmouseout) {
        this._onmouseout = _onmouseout;
    }

    /**
     * Returns the expression, not a boolean as UIComponent.isTransient does.
     */
    public ValueExpression getTransient() {
        return _transient;
    }

    public void setTransient(ValueExpression _transient) {
        this._transient = _transient;
    }

    public ValueExpression getStyleClass() {
        return _styleClass;
    }

    public void setStyleClass(ValueExpression _styleClass) {
        this._styleClass = _styleClass;
    }

    public ValueExpression getTabindex() {
        return _tabindex;
    }

    public void setTabindex(ValueExpression _tabindex) {
        this._tabindex = _tabindex;
    }

    public ValueExpression getCharset() {
        return _charset;
    }

    public void setCharset(ValueExpression _charset) {
        this._charset = _charset;
    }

    public ValueExpression getOnkeyup() {
        return _onkeyup;
    }

    public void setOnkeyup(ValueExpression _onkeyup) {
        this._onkeyup = _onkeyup;
    }

    public ValueExpression getOnfocus() {
        return _onfocus;
    }

    public void setOnfocus(ValueExpression _onfocus) {
        this._onfocus = _onfocus;
    }

    public ValueExpression getOnkeydown() {
        return _onkeydown;
    }

    public void setOnkeydown(ValueExpression _onkeydown) {
        this._onkeydown = _onkeydown;
    }

    public ValueExpression getOnkeypress() {
        return _onkeypress;
    }

    public void setOnkeypress(ValueExpression _onkeypress) {
        this._onkeypress = _onkeypress;
    }

    public ValueExpression getShape() {
        return _shape;
    }

    public void setShape(ValueExpression _shape) {
        this._shape = _shape;
    }

    public ValueExpression getOnmouseover() {
        return _onmouseover;
    }

    public void setOnmouseover(ValueExpression _onmouseover) {
        this._onmouseover = _onmouseover;
    }

    public ValueExpression getCoords() {
        return _coords;
    }

    public void setCoords(ValueExpression _coords) {
        this._coords = _coords;
    }

    public ValueExpression getTarget() {
        return _target;
    }

    public void setTarget(ValueExpression _target) {
        this._target = _target;
    }

    public ValueExpression getOnclick() {
        return _onclick;
    }

    public void setOnclick(ValueExpression _onclick) {
        this._onclick = _onclick;
    }

    public ValueExpression getOnmousedown() {
        return _onmousedown;
    }

    public void setOnmousedown(ValueExpression _onmousedown) {
        this._onmousedown = _onmousedown;
    }

    public ValueExpression getRel() {
        return _rel;
    }

    public void setRel(ValueExpression _rel) {
        this._rel = _rel;
    }

    public ValueExpression getNofollow() {
        return _nofollow;
    }

    public void setNofollow(ValueExpression _nofollow) {
        this._nofollow = _nofollow;
    }

    /**
     * Returns null, where DataIteratorTag returns DataIteratorSpec.COMPONENT_TYPE.
     */
    @Override
    public String getComponentType() {
        return null;
    }

    /**
     * Also null, so this tag names no renderer type.
     */
    @Override
    public String getRendererType() {
        return null;
    }

}
