/*
 * Abstract UIData base for DataIterator that fixes the component family and default renderer type
 * and wraps saved state. It also resolves attributes from a direct value, or else from the
 * component's value expression.
 */
package com.telvilin.base;

import javax.faces.component.UIData;
import javax.faces.context.FacesContext;

public abstract class DataIteratorBase extends UIData {

    public static final String ROW_ID = "rowId";

    public static final String REGISTER_RENDERER = "com.telvilin.base.GenericDataRenderer";
    public static final String DEFAULT_RENDERER_TYPE = "com.telvilin.GenericDataRenderer";

    public static final String COMPONENT_FAMILY = "javax.faces.Data";
    public static final String COMPONENT_TYPE = "com.telvilin.DataIterator";

    public DataIteratorBase() {
        this.setRendererType(DEFAULT_RENDERER_TYPE);
    }

    public String getFamily() {
        return COMPONENT_FAMILY;
    }

    /**
     * State is a one-element array holding the UIData state; restoreState reads index 0, so both
     * must change together if fields are added.
     */
    public Object saveState(FacesContext context) {
        Object[] state = new Object[1];
        state[0] = super.saveState(context);
        return state;
    }

    public void restoreState(FacesContext context, Object state) {
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
    }

    protected <T> T getAttribute(T value, T defaultValue, String attribute) {
        return ComponentHelp.getAttribute(value, defaultValue, attribute, this, this.getFacesContext());
    }

    /**
     * A null value falls back to the attribute's value expression, with false passed as the
     * default, and the result is unboxed.
     */
    protected boolean getBooleanAttribute(Boolean value, String attribute) {
        return getAttribute(value, false, attribute);
    }

}
