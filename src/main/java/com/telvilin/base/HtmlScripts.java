/*
 * A self-rendering component that lets components and renderers anywhere in the view add content
 * to the page head. encodeChildren walks the whole view from the root and visits each rendered
 * component once per client id, going through UIDataProcessor.iterate under UIData or JsfIterator
 * parents. Where the renderer, or the component itself when it has no renderer, implements
 * HeadInsert, encodeHead is called with one shared resourceIds set. encodeEnd writes a script
 * carrying this client id and that set joined by ';', and decode reads the request parameter of
 * the same name back into the set.
 */
package com.telvilin.base;

import com.telvilin.base.renderer.ResourceUtils;
import com.telvilin.utils.IOExceptionWrapper;
import com.telvilin.utils.Utils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.component.UIComponentBase;
import javax.faces.component.UIData;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.faces.render.Renderer;

public class HtmlScripts extends UIComponentBase implements HeadInsert {

    private static final String DELIMETER = ";";

    /**
     * Transient, so it is not serialized with the component; decode replaces it on each postback
     * with what the client sent.
     */
    private transient Set<String> resourceIds = new HashSet<String>();

    @Override
    public void decode(FacesContext context) {
        super.decode(context);
        resourceIds = Utils.asSet(Utils.split(context.getExternalContext().getRequestParameterMap().get(this.getClientId(context)), DELIMETER));
    }

    @Override
    public void encodeChildren(FacesContext context) throws IOException {
        Utils.notNull(context, "context");
        if (!this.isRendered()) {
            return;
        }
        // Starts at the view root, not at this component, so head content from anywhere in the
        // view is collected; the fresh set records client ids already visited in this pass.
        processChildren(context.getViewRoot(), context, new HashSet<String>(), resourceIds);
    }

    @Override
    public void encodeEnd(FacesContext context) throws IOException {
        super.encodeEnd(context);
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("script", this);
        writer.writeAttribute("type", "text/javascript", null);
        // The same client id is the script's id, the value of JsfTk.HtmlScriptsId and the request
        // parameter name decode reads.
        writer.writeAttribute("id", getClientId(context), "id");
        writer.writeText("JsfTk.HtmlScriptsId = '", null);
        writer.writeText(getClientId(context), "id");
        writer.writeText("';\n", null);
        writer.writeText("JsfTk.HtmlScriptsResourceIds = '", null);
        // The ids come from the request, so they are escaped for the quoted script string.
        writer.writeText(Utils.toScriptString(Utils.join(resourceIds.iterator(), DELIMETER)), null);
        writer.writeText("';", null);
        writer.endElement("script");
    }

    public static void processChildren(UIComponent component, final FacesContext context, final Set<String> rendered,
            final Set<String> resourceIds) throws IOException {
        JsfIterator data = null;
        // UIData is checked first, so a DataIterator, which is both, is wrapped too; the wrapper
        // lets plain UIData go through UIDataProcessor.iterate.
        if (component instanceof UIData) {
            data = new UIDataProcessor.UIDataWrapper((UIData) component);
        } else if (component instanceof JsfIterator) {
            data = (JsfIterator) component;
        }
        if (data == null) {
            for (final Iterator<UIComponent> it = component.getFacetsAndChildren(); it.hasNext();) {
                processChild(context, it.next(), rendered, resourceIds);
            }
        } else {
            try {
                // processChild may throw IOException, which the callback methods cannot declare,
                // so it is wrapped in IOExceptionWrapper inside and unwrapped below to reach the
                // caller as the IOException it wraps.
                UIDataProcessor.iterate(context, data, new UIDataProcessor() {

                    @Override
                    public void processChild(FacesContext context, UIComponent child) {
                        process(context, child);
                    }

                    @Override
                    public void processFacet(FacesContext context, UIComponent facet, String name) {
                        process(context, facet);
                    }

                    private void process(FacesContext context, UIComponent child) {
                        try {
                            HtmlScripts.processChild(context, child, rendered, resourceIds);
                        } catch (IOException e) {
                            throw new IOExceptionWrapper(e);
                        }
                    }

                });
            } catch (IOExceptionWrapper e) {
                throw e.getWrapped();
            }
        }
    }

    protected static void processChild(FacesContext context, UIComponent child, Set<String> rendered,
            final Set<String> resourceIds) throws IOException {
        // Skips unrendered components with their subtrees. The add fails for a client id already
        // seen, so a component reached twice under one id is handled once, while children in
        // different rows carry the row in their client id and are handled per row.
        if (child.isRendered() && rendered.add(child.getClientId(context))) {
            Renderer renderer = getRenderer(child, context);
            boolean headInsert = false;
            HeadInsert c = null;
            // A renderer, when found, decides; a component that implements HeadInsert is only
            // asked when it has no renderer.
            if (renderer == null) {
                if (child instanceof HeadInsert) {
                    headInsert = true;
                    c = (HeadInsert) child;
                }
            } else if (renderer instanceof HeadInsert) {
                headInsert = true;
                c = (HeadInsert) renderer;
            }
            if (headInsert) {
                c.encodeHead(context, child, resourceIds);
            }
            processChildren(child, context, rendered, resourceIds);
        }
    }

    /**
     * Null when family or renderer type is null, as for HtmlScripts itself, which is then asked
     * directly as a HeadInsert.
     */
    protected static Renderer getRenderer(UIComponent c, FacesContext context) {
        String family = c.getFamily();
        String rendererType = c.getRendererType();
        return (family == null || rendererType == null) ? null : context.getRenderKit().getRenderer(family, rendererType);
    }

    // No family or renderer: this component renders itself
    @Override
    public String getFamily() {
        return null;
    }

    @Override
    public String getRendererType() {
        return null;
    }

    /**
     * Children are not encoded by the framework; encodeChildren here only runs the head walk.
     */
    @Override
    public boolean getRendersChildren() {
        return true;
    }

    /**
     * Reached when the walk visits this component: requests the JSFTK_JS include, passing the
     * shared resourceIds set.
     */
    public void encodeHead(FacesContext context, UIComponent component, Set<String> resourceIds) throws IOException {
        ResourceUtils.writeIncludes(context, component, Utils.asSet(ResourceConstants.JSFTK_JS), resourceIds);
    }
}
