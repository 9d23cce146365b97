package com.telvilin.base;

import java.io.IOException;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * Implemented by components or renderers that write content into the page head.
 */
public interface HeadInsert {

    /**
     * Writes head content for the given component; resourceIds holds ids already included, so the
     * same resource is not written twice.
     */
    void encodeHead(FacesContext context, UIComponent component, Set<String> resourceIds) throws IOException;

}
