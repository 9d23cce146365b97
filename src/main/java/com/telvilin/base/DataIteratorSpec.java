/*
 * Constants describing the DataIterator component, read by GenerateComponents through
 * ConstantsComponentInfoFactory.genAndUpdateAll: its one rowId property, package and class name,
 * UIData superclass and abstract flag.
 */
package com.telvilin.base;

import com.telvilin.gen.info.PropertyInfo;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;

public class DataIteratorSpec {

    public static final PropertyInfo ROW_ID = new PropertyInfo(null, "rowId");

    public static final String PACKAGE = "com.telvilin.base";
    public static final String CLASS_NAME = "DataIterator";
    public static final Class<? extends UIComponent> SUPER_CLASS = UIData.class;
    public static final boolean ABSTRACT = true;

    public static final String COMPONENT_TYPE = "com.telvilin.DataIterator";
    public static final String COMPONENT_FAMILY = "javax.faces.Data";
    public static final String DEFAULT_RENDERER_TYPE = "com.telvilin.GenericDataRenderer";
    /**
     * Resolves to com.telvilin.base.GenericDataRenderer, the same string DataIteratorBase holds as
     * a literal.
     */
    public static final String REGISTER_RENDERER = GenericDataRenderer.class.getName();

}
