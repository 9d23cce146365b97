package com.telvilin.base.renderer;

import com.telvilin.base.ResourceInfo;
import com.telvilin.utils.ResourceFilter;
import com.telvilin.utils.Utils;

import java.io.IOException;
import java.util.Set;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;

import org.apache.shale.remoting.Mechanism;
import org.apache.shale.remoting.XhtmlHelper;

/**
 * Resolves paths, encodings and filter beans from component attributes, init parameters and
 * defaults, then writes link or script tags.
 */
public class ResourceUtils {

    public static final String ENCODING_SUFFIX = ".ENCODING";
    public static final String BEAN_SUFFIX = ".BEAN";

    /**
     * One helper instance is shared by every call.
     */
    private static final XhtmlHelper HELPER = new XhtmlHelper();

    public static String getType( ResourceInfo resource ) {
        if ( resource.getResourceType() != null ) return resource.getResourceType().toString();
        // Without an explicit type, a path ending in .css is a stylesheet and anything else a
        // script; a null default resource throws here.
        return resource.getDefaultResource().endsWith(".css") ? ResourceInfo.Type.STYLE.toString() : ResourceInfo.Type.SCRIPT.toString();
    }

    /**
     * Compute the real bean path for a resource, with dots replaced by slashes.
     * @param resource The resource configuration.
     * @param component The component to show.
     * @param context The context with actual values.
     * @return The computed replacement.
     */
    public static String getBean( ResourceInfo resource, UIComponent component, FacesContext context ) {
        // The filter field is the default bean, overridden by an attribute or init parameter named
        // id plus ".BEAN".
        String actualValue = getActualValue(resource.getId() + BEAN_SUFFIX, resource.getFilter(), context, component);
        // replaceAll takes a regex, hence the escaped dot. Example: "my.filter.bean" becomes
        // "my/filter/bean".
        return actualValue == null ? null : actualValue.replaceAll("\\.", "\\/");
    }

    /**
     * Compute actual encoding for a resource type.
     * @param resource The resource configuration.
     * @param component The component to show.
     * @param context The context with actual values.
     * @return The computed replacement.
     */
    public static String getEncoding( ResourceInfo resource, UIComponent component, FacesContext context ) {
        // An unset encoding defaults to UTF-8 before the attribute and init parameter overrides
        // apply.
        return getActualValue(resource.getId() + ENCODING_SUFFIX, Utils.getValue(resource.getEncoding(), "UTF-8"), context, component);
    }

    /**
     * Compute the real path for a resource.
     * @param resource The resource configuration.
     * @param component The component to show.
     * @param context The context with actual values.
     * @return The computed replacement.
     */
    public static String getResourceValue( ResourceInfo resource, UIComponent component, FacesContext context ) {
        return getActualValue(resource.getId(), resource.getDefaultResource(), context, component);
    }

    /**
     * Formats a resource into a filter query string.
     * @param bean The configured bean (with dots replaces by slashes)
     * @param resource The actual resource path.
     * @param charEncoding  The character encoding of the resource
     * @param type  The content type of the returned resource
     * @return A formatted resource path.
     */
    public static String formatResource( String bean, String resource, String charEncoding, String type ) {
        // Example: bean "my/bean", resource "/x.js", "UTF-8", "text/javascript" gives
        // "/my/bean/<method>?resource=/x.js&contentType=text/javascript&encoding=UTF-8".
        return String.format("/%s/%s?resource=%s&contentType=%s&encoding=%s", bean, getFilterMethod(), resource, type, charEncoding);
    }

    /**
     * Compute the filter method name (the first public method of ResourceFilter).
     * @return The bean filter method.
     */
    public static String getFilterMethod() {
        // Class.getMethods returns methods in no set order, so this holds only while
        // ResourceFilter exposes exactly one public method.
        return ResourceFilter.class.getMethods()[0].getName();
    }

    /**
     * Compute the actual value from the component attribute, the init parameter or the default.
     * @param id The id of the resource.
     * @param def The default value.
     * @param context The context with actual values.
     * @param component The component whose attributes are checked.
     * @return The computed replacement.
     */
    public static String getActualValue( String id, String def, FacesContext context, UIComponent component ) {

        // When Utils.isEmpty(id) holds, no lookup happens and def is returned unchanged.
        if ( Utils.isEmpty(id) ) return def;

        // The component attribute wins over the init parameter, which wins over the default.
        String config = context.getExternalContext().getInitParameter(id);
        // A missing attribute gives null here, letting the init parameter or default apply.
        String value = Utils.toString(component.getAttributes().get(id), null);

        return Utils.getValue(Utils.getValue(value, config),def);
    }

    /**
     * Write unwritten resources to the current writer.
     * @param context The context to write with.
     * @param component The current component with context (attributes and id).
     * @param resources The resources to write (if not already written).
     * @param resourceIds The already written resources.
     * @throws IOException IO exception from writing.
     */
    public static void writeIncludes( FacesContext context, UIComponent component, Set<ResourceInfo> resources, Set<String> resourceIds ) throws IOException {
        for ( ResourceInfo resource : resources ) {
            // Set.add returns false for ids already present, so each id is written once per
            // resourceIds set, even across calls; the id stays marked if writing then fails.
            if ( !resourceIds.add(resource.getId()) ) continue;
            String value = getResourceValue(resource, component, context);
            if ( resource != null ) {
                String type = getType(resource);
                String bean = getBean(resource, component, context);
                Mechanism mechanism;
                String assembledResource;
                // Without a bean the path is linked as a class resource; with one it goes through
                // the filter bean as a dynamic resource.
                if ( bean == null ) {
                    assembledResource = value;
                    mechanism = Mechanism.CLASS_RESOURCE;
                } else {
                    mechanism = Mechanism.DYNAMIC_RESOURCE;
                    assembledResource = formatResource(bean, value, getEncoding(resource, component, context), type);
                }

                // Only text/css gets a stylesheet link; every other type is linked as JavaScript.
                if ( ResourceInfo.Type.STYLE.toString().equals(type) ) {
                    HELPER.linkStylesheet(context, component, context.getResponseWriter(), mechanism, assembledResource);

                } else {
                    HELPER.linkJavascript(context, component, context.getResponseWriter(), mechanism, assembledResource);
                }
            }
        }
    }

}
