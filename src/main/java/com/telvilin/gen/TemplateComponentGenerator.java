package com.telvilin.gen;

import com.telvilin.base.ResourceInfo;
import com.telvilin.base.renderer.DecodeEvent;
import com.telvilin.base.renderer.HtmlRenderer;
import com.telvilin.base.renderer.PassThrough;
import com.telvilin.base.renderer.RenderEventsCollector;
import com.telvilin.base.renderer.VarAttribEvent;
import com.telvilin.base.renderer.VarTextEvent;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.gen.info.RendererInfo;
import com.telvilin.utils.Utils;
import com.telvilin.utils.xmlpull.PullEvent;
import com.telvilin.utils.xmlpull.StartElement;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.PrintStream;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.faces.component.UIInput;

import org.xml.sax.SAXException;

/**
 * Generates java sources out of a renderer template and a 
 * component config object.
 */
public class TemplateComponentGenerator {
    /**
     * UTF-8 as default encoding in template resources.
     */
    private static final String DEFAULT_TEMPLATE_ENC = "UTF-8";

    
    /**
     * Utility class for generating tabs (indents) in the generated code.
     */
    private static class Tab {
        /**
         * Get a specified number of tabs (indents).
         * 
         * @param count Number of tabs (indents) to include.
         * @return Set of tabs in string convenient format.
         */
        public String tab(int count) {
            // Builds the indent by repeating toString(), so tab(0) or a negative count yields an
            // empty string.
            StringBuilder sb = new StringBuilder();
            
            for(int i = 0; i < count; i++) {
                sb.append(toString());
            }
            
            return sb.toString();
        }
        
        
        /**
         * Default representation of a tab (indent), 
         * which is 4 spaces.
         */
        @Override
        public String toString() {
            return "    ";
        }
    }
    
    /**
     * Global shared tab instance.
     */
    private static final Tab T = new TemplateComponentGenerator.Tab();
    
    //----------------------------------------------------------------------

    /**
     * Generate a component (renderer, component, and tag handler) 
     * from a config spec.
     * 
     * @param info Configuration spec.
     * @param out Output stream of generated code.
     * @throws Exception Thrown if there is a failure.
     */
    public void generate(ComponentInfo info, PrintStream out) throws Exception {
        // Sends renderer, component and tag sources to the same stream, one after another.
        generate(info, info.getRenderer().getTemplate(), info.getRenderer().getHeadTemplate(), info.getRenderer().getTemplateEncoding(), out, out, out);
    }
    
    /**
     * Generate a component (renderer, component, and tag handler) 
     * from a config spec.
     * 
     * @param info Configuration info.
     * @throws Exception Thrown if there is a failure.
     */
    public void generate(ComponentInfo info) throws Exception {
    	generate(info, info.getRenderer().getTemplate(), info.getRenderer().getHeadTemplate(), info.getRenderer().getTemplateEncoding());
    }
    
    
    /**
     * Generate a component (renderer, component, and tag handler) 
     * from a config spec.
     * 
     * @param info Configuration spec.
     * @param resource Resource to template this component on.
     * @param headTemplate Head template if any.  Can be null.
     * @param encoding Encoding of templates.
     * @throws Exception Thrown if there is a failure.
     */
    public void generate(ComponentInfo info, String resource, String headTemplate, String encoding) throws Exception {
        // With no template resource, no renderer stream is opened, and rendererOut stays null to
        // match the skipped renderer step. The streams are closed once all three are written.
        PrintStream rendererOut = resource == null ? null : ComponentGenerator.defaultRendererStream(info);
        PrintStream componentOut = ComponentGenerator.defaultComponentStream(info);
        PrintStream tagOut = ComponentGenerator.defaultTagStream(info);
        try {
            generate(info, resource, headTemplate, encoding, rendererOut, componentOut, tagOut);
        } finally {
            if (rendererOut != null)
                rendererOut.close();
            componentOut.close();
            tagOut.close();
        }
    }

    /**
     * Generate a component (renderer, component, and tag handler) 
     * from a config spec.
     *
     * @param info Configuration spec.
     * @param resource Resource to template this component on.
     * @param headTemplate Head template if any.  Can be null.
     * @param encoding Encoding of templates.
     * @param rendererOut If renderer should be generated, stream to place its Java source.
     *          Can be <code>null</code>.
     * @param componentOut Stream to place component Java source.
     * @param tagOut Stream to place tag Java source.
     * @throws Exception Thrown if there is a failure.
     */
    public void generate(ComponentInfo info, String resource, 
                         String headTemplate, String encoding,
                         PrintStream rendererOut, PrintStream componentOut, PrintStream tagOut) throws Exception {
        // fillIn must run before generateRenderer and ComponentGenerator, because it adds the
        // properties, pass-through attributes and decode param that both read.
        if(resource != null) {
            System.out.println("Creating renderer based on template(s): "+resource + " and "+headTemplate);
            fillIn(info, Utils.resourceToString(resource, encoding));
            // The head template is optional; the null default lets a missing head be skipped
            // instead of failing.
            String head = Utils.resourceToString(headTemplate, encoding, null);
            if(head != null) {
                fillIn(info, head);
            }
            generateRenderer(info, resource, encoding, rendererOut);
        }

        ComponentGenerator g = new ComponentGenerator(info);

        g.generateComponent(componentOut);
        g.generateTagHandler(tagOut);
    }

    //----------------------------------------------------------------------

    /**
     * Generate renderer source code from a resource template.
     * 
     * @param info Configuration spec.
     * @param resource Template resource the renderer is based on.
     * @param encoding Encoding of templates.
     * @param out Stream to place renderer Java source.
     */
    public void generateRenderer(ComponentInfo info, String resource, String encoding, PrintStream out) {
        RendererInfo renderInfo = info.getRenderer();

        // Add common imports
        Class[] imports = { 
                IOException.class, 
                SAXException.class,
                Set.class,
                ResourceInfo.Type.class,
                ResourceInfo.class,
                HtmlRenderer.class,
                Utils.class
        };
        
        // Imports must be registered before printDeclaration, which writes the import list into
        // the header.
        for(Class imported : imports) {
            renderInfo.addImport(imported);
        }

        ComponentGenerator.printDeclaration(out, renderInfo, HtmlRenderer.class);
        
        // A LinkedHashSet keeps declaration order, so RESOURCES lists each constant once.
        Set<String> resources = new LinkedHashSet<String>();
        for(ResourceInfo include : info.getRenderer().getIncludes()) {
        	String id = include.getId();
        	// The short name is the text after the last dot of the id, so "a.b.Script" becomes
        	// Script; an id with no dot is used whole.
        	String name = id.substring(id.lastIndexOf('.')+1);
        	// A short name already taken gives way to the whole id, with "_" for each dot.
        	if(resources.contains(name)) name = id.replace('.', '_');
        	out.printf(T + "private static final ResourceInfo %1$s = %2$s;\n\n", name, include.getCodeString());

        	resources.add(name);
        }
        
        out.printf(T + "public static final Set<ResourceInfo> "+
                   "RESOURCES = Utils.asSet(%1$s);\n\n", Utils.join(resources.iterator(),","));
        
        // The constructor's closing brace is written further down so that setDecodeInfo can be
        // placed inside the constructor body.
        out.printf(
T + "public %1$s() throws IOException, SAXException {\n" +
T + T + "super(Utils.resourceToString(\"%2$s\",%3$s),\n" +
T.tab(4) + "Utils.resourceToString(%4$s,%3$s,null),\n" +
T.tab(4) + "RESOURCES);\n", 
                renderInfo.getClassName(), 
                resource, 
                Utils.toStringConstant(Utils.getValue(encoding, DEFAULT_TEMPLATE_ENC)),
                Utils.toStringConstant(renderInfo.getHeadTemplate()));
        
        String decodeParam = info.getRenderer().getDecodeParam();
        // The decode call is only emitted for UIInput subclasses with a non-empty decode param.
        if(UIInput.class.isAssignableFrom(info.getSuperClass()) && !Utils.isEmpty(decodeParam)) {
            writeDecode(out, decodeParam);
        }
        
        out.println(
T + "}\n\n" +
T + "public boolean getRendersChildren() {\n" +
T + T + "return true;\n" +
T + "}\n\n"
                    );
        out.println('}');
        
        out.flush();
    }
    
    protected void writeDecode(PrintStream out, String decodeParam) {
        // When the decode param holds no variable parts, the conversion gives null, and the raw
        // param is used as the format with empty property and default arrays.
        VarAttribEvent vae = RenderEventsCollector.convertToVarAttribute(new DecodeEvent(decodeParam));
        String format = Utils.toStringConstant(vae == null ? decodeParam : vae.getPattern());
        String props = Utils.toStringConstantArray(vae == null ? new Object[0] : vae.getProperties().toArray()); 
        String defaults = Utils.toStringConstantArray(vae == null ? new Object[0] : vae.getDefaultValues().toArray());
        
        out.printf(T.tab(2) + "setDecodeInfo(%1$s,new String[]%2$s,new String[]%3$s);\n", format, props, defaults);
    }
    
    //----------------------------------------------------------------------
    
    /** 
     * Analyze a template resource, set decode and pass-through info, and 
     * fill in properties from template information.
     * 
     * This uses Utils.resourceToString and
     * TemplateComponentGenerator.fillIn(ComponentInfo, String).
     * 
     * @param info Component info to fill in and use for analysis.
     * @return The same component info object, but modified.
     * @throws IOException If there is an underlying IO problem.
     * @throws SAXException If there is an underlying SAX problem.
     * @throws IntrospectionException If Java introspection is necessary and 
     *   there is an underlying problem.
     */
    public ComponentInfo fillIn(ComponentInfo info) throws IOException, SAXException, IntrospectionException {
        RendererInfo ri = info.getRenderer();
        String enc = ri.getTemplateEncoding();
        return fillIn(fillIn(info, Utils.resourceToString(ri.getTemplate(), enc)),
                Utils.resourceToString(ri.getHeadTemplate(), enc, null));
    }

    /** 
     * Analyze a template directly, set decode and pass-through info 
     * and fill in properties from template.
     * 
     * @param info Component info to fill in and use for analysis.
     * @return The same component info object, but modified.
     * @param text Template to use.
     * @throws IOException If there is an underlying IO problem.
     * @throws SAXException If there is an underlying SAX problem.
     * @throws IntrospectionException If Java introspection is necessary and 
     *   there is an underlying problem.
     */
    public ComponentInfo fillIn(ComponentInfo info, String text) throws IOException, SAXException, IntrospectionException {
        Map<String, PropertyInfo> properties = info.getProperties();
        
        RenderEventsCollector template = new RenderEventsCollector(text);
        for(PullEvent event : template) { 
            switch(event.getType()) {
            case PassThrough.TYPE:
                PassThrough passThrough = (PassThrough) event;
                // Names already declared as tag properties are removed so they are not also passed
                // through as plain renderer attributes.
                for(PropertyDescriptor pd : info.getTag().getPropertyDescriptors()) {
                    passThrough.getAllowed().remove(pd.getName());
                }

                info.getRenderer().getAttribs().addAll(passThrough.getAllowed());
                break;
            case StartElement.TYPE:
                StartElement start = (StartElement) event;
                // An element named with the "tag-" prefix needs the renderer to accept a "tag"
                // attribute.
                if(start.getName().startsWith("tag-")) {
                    info.getRenderer().addAttribute("tag");
                }
                break;
            case VarTextEvent.TYPE:
                VarTextEvent varText = (VarTextEvent) event;
                String name = Utils.toConstantName(varText.getProperty());
                // Properties are keyed by constant name, so a property already present, whether
                // from config or from an earlier event, is never overwritten. Var text also
                // carries a default value into the new PropertyInfo.
                if(!properties.containsKey(name) && !isIgnoreProperty(varText.getProperty())) {
                    properties.put(name, new PropertyInfo(null, varText.getProperty(), varText.getDefaultValue()));
                }
                break;
            case VarAttribEvent.TYPE:
                VarAttribEvent varAttribute = (VarAttribEvent) event;
                for(String property : varAttribute.getProperties()) {
                    name = Utils.toConstantName(property);
                    if(!properties.containsKey(name) && !isIgnoreProperty(property)) {
                        properties.put(name, new PropertyInfo(null, property));
                    }
                }
                break;
            // A later decode event overrides an earlier one, so the head template's decode param
            // wins over the body's.
            case DecodeEvent.TYPE:
                info.getRenderer().setDecodeParam(((DecodeEvent)event).getValue());
                
                break;
            }
        }
        
        return info;
    }
    
    /**
     * id, binding and rendered are matched in any case and are never added as generated
     * properties.
     */
    private boolean isIgnoreProperty(String property) {
        return "id".equalsIgnoreCase(property) || "binding".equalsIgnoreCase(property) || "rendered".equalsIgnoreCase(property);
    }
}
