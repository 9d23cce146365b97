package com.telvilin.base.renderer;

import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

/**
 * This interface is similar to the Renderer except that it is not extending the interface.
 */
public interface RenderCallback {

    /**
     * Tells the callback to start encoding the output specified by the component.
     * Can be used in parallel to the renderer.encodeBegin interface method.
     * @param context The FacesContext with configuration for this request.
     * @param component The component to encode.
     * @throws IOException If there was a problem writing the output.
     */
    void encodeBegin( FacesContext context, UIComponent component ) throws IOException;

    /**
     * Tells the component that the renderer should encode all it's children.
     * Can be used in parallel to the renderer.encodeChildren interface method.
     * @param context The FacesContext with configuration for this request.
     * @param component The component to encode (and the parent component).
     * @throws IOException If there was a problem writing the output.
     */
    void encodeChildren( FacesContext context, UIComponent component ) throws IOException;

    /**
     * Indicates that this component should present a final output for itself to the end of the response.
     * Useful when on end tags or other additional information needs to be printed.
     * Can be used in parallel to the renderer.encodeEnd interface method.
     * @param context The FacesContext with configuration for this request.
     * @param component The component to encode.
     * @throws IOException If there was a problem writing the output.
     */
    void encodeEnd( FacesContext context, UIComponent component ) throws IOException;

    /**
     * Extract recognized attributes from the request and associate them appropriately with the component
     * to retrieve later in the request cycle, such as by a converter or a validator.
     * Can be used in parallel with the renderer.decode interface method.
     * @param context The current JSF request context.
     * @param component The component for which to decode.
     *
     */
    void decode( FacesContext context, UIComponent component );
}
