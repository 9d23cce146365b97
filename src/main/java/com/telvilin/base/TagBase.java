package com.telvilin.base;

import com.telvilin.utils.ClassUtils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

import javax.el.ValueExpression;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentELTag;

/**
 * setProperty is static so tag code can bind expressions on any component.
 */
public abstract class TagBase extends UIComponentELTag {

    /**
     * Binds a value expression to a property of the component.
     * @param component The component to assign the property to.
     * @param attributeName The property name.
     * @param valueExpression The value expression which is bound to the property.
     */
    public static void setProperty( UIComponent component, String attributeName, ValueExpression valueExpression ) {
        // An attribute the page leaves out sets nothing.
        if (valueExpression == null) {
            return;
        }
        // A literal is set as the property's value, coerced to the property's type, since UIData
        // refuses an expression for var.
        if (valueExpression.isLiteralText()) {
            FacesContext context = FacesContext.getCurrentInstance();
            Object value = context.getApplication().getExpressionFactory().coerceToType(
                    valueExpression.getValue(context.getELContext()), getPropertyType(component, attributeName));
            component.getAttributes().put(attributeName, value);
        } else {
            // Stores the expression itself, so the property is evaluated on each read rather than
            // once.
            component.setValueExpression(attributeName, valueExpression);
        }
    }

    /**
     * The boxed type of the component's writable property, or Object for a plain attribute.
     */
    private static Class<?> getPropertyType( UIComponent component, String name ) {
        try {
            for (PropertyDescriptor pd : Introspector.getBeanInfo(component.getClass()).getPropertyDescriptors())
                if (pd.getName().equals(name) && pd.getWriteMethod() != null)
                    return ClassUtils.box(pd.getPropertyType());
        } catch (IntrospectionException e) {
            throw new FacesException(e);
        }
        return Object.class;
    }
}
