package com.telvilin.base;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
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
        // Stores the expression itself, so the property is evaluated on each read rather than
        // once.
        component.setValueExpression(attributeName, valueExpression);
    }
}
