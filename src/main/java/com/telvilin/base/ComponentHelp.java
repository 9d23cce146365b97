package com.telvilin.base;

import com.telvilin.utils.Utils;

import java.util.Iterator;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;

/**
 * Base component that resolves attributes as "explicit value first, then the component's value
 * expression, then a default".
 */
public abstract class ComponentHelp extends UIComponentBase {

    /**
     * Place holder to check passed in attribute and if it is null call {@link UIComponent#getValueExpression(String)}, and return
     * it's {@link ValueExpression#getValue(javax.el.ELContext) value}.
     * 
     * @param value
     *            The value to return if non-null
     * @param attribute
     *            The name of the attribute to look for when calling {@link UIComponent#getValueExpression(String)}.
     * @return Returns specified value if non-null, or the result result of calling
     *         {@link UIComponent#getValueExpression(String)}.
     * @see com.telvilin.utils.Utils#getValue
     */
    protected <T> T getAttribute(T value, String attribute) {
        // Uses this component and the current FacesContext, with no default, so a missing
        // expression yields whatever Utils.getValue gives for a null default.
        return getAttribute(value, attribute, this, getFacesContext());
    }

    /**
     * Place holder to check passed in attribute and if it is null call {@link UIComponent#getValueExpression(String)}, and return
     * it's {@link ValueExpression#getValue(javax.el.ELContext) value}.
     * 
     * @param value
     *            The value to return if non-null
     * @param defaultValue
     *            The value to return if component has no ValueExpression for specified attribute, or ValueExpression returns null
     *            as it's value
     * @param attribute
     *            The name of the attribute to look for when calling {@link UIComponent#getValueExpression(String)}.
     * @return Returns specified value if non-null, or the result result of calling
     *         {@link UIComponent#getValueExpression(String)}.
     * @see com.telvilin.utils.Utils#getValue
     */
    protected <T> T getAttribute(T value, T defaultValue, String attribute) {
        // Same lookup as the static form, bound to this component and the current FacesContext.
        return getAttribute(value, defaultValue, attribute, this, getFacesContext());
    }

    /**
     * Place holder to check passed in attribute and if it is null call {@link UIComponent#getValueExpression(String)}, and return
     * it's {@link ValueExpression#getValue(javax.el.ELContext) value}.
     * 
     * @param value
     *            The value to return if non-null
     * @param attribute
     *            The name of the attribute to look for when calling {@link UIComponent#getValueExpression(String)}.
     * @param component
     *            The component to get use to get the ValueExpression
     * @param context
     *            The context to use to getthe value
     * @return Returns specified value if non-null, or the result result of calling
     *         {@link UIComponent#getValueExpression(String)}.
     * @see com.telvilin.utils.Utils#getValue
     */
    public static <T> T getAttribute(T value, String attribute, UIComponent component, FacesContext context) {
        // Passes null as the default, so callers get the expression's result or the null-default
        // outcome of Utils.getValue.
        return getAttribute(value, null, attribute, component, context);
    }


    /**
     * Place holder to check passed in attribute and if it is null call {@link UIComponent#getValueExpression(String)}, and return
     * it's {@link ValueExpression#getValue(javax.el.ELContext) value}.
     * 
     * @param value
     *            The value to return if non-null
     * @param defaultValue
     *            The value to return if component has no ValueExpression for specified attribute, or ValueExpression returns null
     *            as it's value
     * @param attribute
     *            The name of the attribute to look for when calling {@link UIComponent#getValueExpression(String)}.
     * @param component
     *            The component to get use to get the ValueExpression
     * @param context
     *            The context to use to getthe value
     * @return Returns specified value if non-null, or the result result of calling
     *         {@link UIComponent#getValueExpression(String)}.
     * @see com.telvilin.utils.Utils#getValue
     */
    public static <T> T getAttribute(T value, T defaultValue, String attribute, UIComponent component, FacesContext context) {
        // A non-null explicit value always wins, even when a value expression exists for the
        // attribute.
        if (value != null) {
            return value;
        } else {
            // With no expression bound for the attribute, null is passed on, so the default
            // decides the result.
            ValueExpression ve = component.getValueExpression(attribute);
            // The expression is evaluated on every call, never cached, so it sees current row or
            // request state.
            return Utils.getValue(ve == null ? null : ve.getValue(context.getELContext()), defaultValue);
        }
    }

    /**
     * Returns an iterator over the client ids of the given components.
     * 
     * @param components
     *            The components whose client ids are returned
     * @param context
     *            The context used to compute the client ids
     * @return A read-only iterator of client ids.
     */
    public static Iterator<String> getIdIterator(final Iterable<UIComponent> components, final FacesContext context) {
        // Lazy: client ids are computed as the caller advances, so they reflect row state at that
        // moment, not at creation.
        return new Iterator<String>() {
            private Iterator<UIComponent> it = components.iterator();

            public boolean hasNext() {
                return it.hasNext();
            }

            public String next() {
                // Throws NoSuchElementException from the underlying iterator when exhausted.
                return it.next().getClientId(context);
            }

            public void remove() {
                // Removal is refused so the component collection cannot be changed through this
                // view.
                throw new UnsupportedOperationException();
            }
        };
    }

}
