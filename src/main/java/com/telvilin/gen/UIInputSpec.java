package com.telvilin.gen;

import javax.faces.component.UIComponent;
import javax.faces.component.UIInput;

/**
 * UIComponent binding for a UIInput.
 */
public class UIInputSpec extends UIOutputSpec {
    /**
     * Always subclass of UIInput.
     */
    public static final Class<? extends UIComponent> SUPER_CLASS = UIInput.class;
}
