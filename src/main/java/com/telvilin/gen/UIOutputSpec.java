package com.telvilin.gen;

import javax.faces.component.UIComponent;
import javax.faces.component.UIOutput;

/**
 * UIComponent binding for a default component.
 */
public class UIOutputSpec extends BaseSpec {
    /**
     * Always subclass of UIOutput.
     */
    public static final Class<? extends UIComponent> SUPER_CLASS = UIOutput.class;
}
