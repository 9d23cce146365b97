package com.telvilin.base;

import com.telvilin.utils.IOExceptionWrapper;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.render.Renderer;

/**
 * Renderer of DataIterator: writes no markup of its own, only each child once per available row.
 */
public class GenericDataRenderer extends Renderer {

    /**
     * Returns true so that encodeChildren alone writes the children, once per row, and the
     * framework does not write them a second time.
     */
    @Override
    public boolean getRendersChildren() {
        return true;
    }

    @Override
    public void encodeChildren(FacesContext context, UIComponent component) throws IOException {
        // A JsfIterator is iterated as itself, so its own row client ids apply.
        JsfIterator data = component instanceof JsfIterator ? (JsfIterator) component
                : new UIDataProcessor.UIDataWrapper((UIData) component);
        try {
            // IOException cannot cross the callback, so it is wrapped here and unwrapped below.
            UIDataProcessor.iterate(context, data, new UIDataProcessor() {
                @Override
                public void processChild(FacesContext context, UIComponent child) {
                    try {
                        child.encodeAll(context);
                    } catch (IOException e) {
                        throw new IOExceptionWrapper(e);
                    }
                }
            });
        } catch (IOExceptionWrapper e) {
            // Rethrows the IOException the child threw, so callers see it as though no callback
            // were involved.
            throw e.getWrapped();
        }
    }
}
