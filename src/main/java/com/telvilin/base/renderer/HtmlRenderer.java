/*
 * Turns pre-parsed XHTML template events into output through the JSF ResponseWriter. The
 * constructor parses the template once and splits its events at the children element into the
 * begin and end lists, and parses the optional head template into a third list. Only the
 * constructor fills these lists, and each render reads them. encodeBegin, encodeEnd and encodeHead
 * each pass one list to write, which resolves variables against the component through getValue.
 * decode does nothing until setDecodeInfo has been called, and then builds the request parameter
 * name with getValues.
 */
package com.telvilin.base.renderer;

import com.telvilin.base.HeadInsert;
import com.telvilin.base.ResourceInfo;
import com.telvilin.gen.info.DecodeInfo;
import com.telvilin.utils.Utils;
import com.telvilin.utils.xmlpull.AttributeEvent;
import com.telvilin.utils.xmlpull.BodyText;
import com.telvilin.utils.xmlpull.EndElement;
import com.telvilin.utils.xmlpull.PullEvent;
import com.telvilin.utils.xmlpull.StartElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.faces.component.EditableValueHolder;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.xml.sax.SAXException;

/**
 * Renders a component from an XHTML template: encodeBegin writes the template up to
 * &lt;children/&gt;, encodeEnd the rest, and encodeHead the resources and the head template.
 */
public class HtmlRenderer extends AbstractRenderCallback implements HeadInsert {

    /**
     * Marks where child components go; neither its start nor its end tag is stored, so it never
     * reaches the output.
     */
    private static final String CHILDREN = "children";
    /**
     * An element named with this prefix takes its real name from the component's TAG attribute in
     * getElementName.
     */
    private static final String TAG_PREFIX = "tag-";
    private static final String TAG = "tag";
    /**
     * This property reads the component's client id instead of an attribute, both in templates and
     * in decode formats.
     */
    private static final String ID = "id";

    /**
     * Events before the children element go to begin; events after it go to end; head holds the
     * head template's events.
     */
    private final List<PullEvent> begin = new ArrayList<PullEvent>();
    private final List<PullEvent> end = new ArrayList<PullEvent>();
    private final List<PullEvent> head = new ArrayList<PullEvent>();
    private final Set<ResourceInfo> resources;
    /**
     * Stays null until setDecodeInfo is called, and decode returns at once while it is null.
     */
    private DecodeInfo decodeInfo;

    public HtmlRenderer( String template, String headTemplate, Set<ResourceInfo> resources ) throws IOException, SAXException {
        this.resources = resources;
        // Events are collected into begin until the children start tag is seen, and into end from
        // then on.
        List<PullEvent> target = begin;
        for ( PullEvent event : new RenderEventsCollector(template) ) {
            if ( event instanceof StartElement && CHILDREN.equals(((StartElement) event).getName()) ) {
                target = end;
            } else if ( !(event instanceof EndElement && CHILDREN.equals(((EndElement) event).getName())) ) {
                // For "<div class="x"><children/></div>", the div start and its class attribute go
                // to begin and the div end tag goes to end. Anything nested inside children also
                // lands in end.
                target.add(event);
            }
        }
        // Without a head template the head list stays empty, so encodeHead writes only the
        // resources.
        if ( headTemplate != null ) {
            for ( PullEvent event : new RenderEventsCollector(headTemplate) ) head.add(event);
        }
    }

    /**
     * The request parameter that holds the submitted value is named by format, filled with the
     * values of props (defaults where a value is missing).
     */
    public void setDecodeInfo( String format, String[] props, String[] defaults ) {
        // A later call replaces the earlier decode settings.
        decodeInfo = new DecodeInfo(props, defaults, format);
    }

    @Override
    public void encodeBegin( FacesContext context, UIComponent component ) throws IOException {
        write(context, component, begin);
    }

    @Override
    public void encodeEnd( FacesContext context, UIComponent component ) throws IOException {
        write(context, component, end);
    }

    @Override
    public void decode( FacesContext context, UIComponent component ) {
        // Only editable components take a submitted value.
        if ( decodeInfo == null || !(component instanceof EditableValueHolder) ) return;
        // With format "%s_input" and props {"id"}, a client id of "form:x" gives the parameter
        // "form:x_input". A format with more %s than props makes String.format throw.
        String param = String.format(decodeInfo.getFormat(),
                getValues(context, component, decodeInfo.getProps(), decodeInfo.getDefaults()));
        String submitted = context.getExternalContext().getRequestParameterMap().get(param);
        // A missing parameter leaves any earlier submitted value in place.
        if ( submitted != null ) ((EditableValueHolder) component).setSubmittedValue(submitted);
    }

    public void encodeHead( FacesContext context, UIComponent component, Set<String> resourceIds ) throws IOException {
        // Resources are written before the head template's events.
        ResourceUtils.writeIncludes(context, component, resources, resourceIds);
        write(context, component, head);
    }

    /**
     * The component's client id for "id", else its attribute; the default when that is null.
     */
    protected Object getValue( FacesContext context, UIComponent component, String property, String defaultValue ) {
        Object value = ID.equals(property) ? component.getClientId(context) : component.getAttributes().get(property);
        return value == null ? defaultValue : value;
    }

    /**
     * An element named tag-X is written as the component's tag attribute, or X when unset.
     */
    protected String getElementName( UIComponent component, String name ) {
        // For "tag-div", a tag attribute of "span" gives "span", and an unset one gives "div".
        // Start and end tags both pass through here, so they match only while the tag attribute is
        // unchanged between encodeBegin and encodeEnd.
        return name.startsWith(TAG_PREFIX)
            ? Utils.toString(component.getAttributes().get(TAG), name.substring(TAG_PREFIX.length()))
            : name;
    }

    protected void write( FacesContext context, UIComponent component, List<PullEvent> events ) throws IOException {
        ResponseWriter writer = context.getResponseWriter();
        for ( PullEvent event : events ) {
            switch ( event.getType() ) {
            case StartElement.TYPE:
                writer.startElement(getElementName(component, ((StartElement) event).getName()), component);
                break;
            case EndElement.TYPE:
                writer.endElement(getElementName(component, ((EndElement) event).getName()));
                break;
            case BodyText.TYPE:
                // writeText escapes the template's literal text for the output.
                writer.writeText(((BodyText) event).getText().toString(), null);
                break;
            case VarTextEvent.TYPE:
                VarTextEvent text = (VarTextEvent) event;
                Object value = getValue(context, component, text.getProperty(), text.getDefaultValue());
                // A null value means the property is unset and the template gave no default, so
                // nothing is written.
                if ( value != null ) writer.writeText(value, text.getProperty());
                break;
            case AttributeEvent.TYPE:
                AttributeEvent attribute = (AttributeEvent) event;
                writer.writeAttribute(attribute.getName(), attribute.getValue(), null);
                break;
            case VarAttribEvent.TYPE:
                writeAttribute(context, component, writer, (VarAttribEvent) event);
                break;
            case PassThrough.TYPE:
                // Only the names the template allows are looked at, and unset attributes are
                // skipped. styleClass is written under the HTML name "class".
                for ( String name : ((PassThrough) event).getAllowed() ) {
                    Object passed = component.getAttributes().get(name);
                    if ( passed != null ) writer.writeAttribute("styleClass".equals(name) ? "class" : name, passed, name);
                }
                break;
            default:
                // decode names the request parameter and is not written
            }
        }
    }

    /**
     * Not written when every variable gives nothing and the pattern has no literal text, that is
     * when the filled pattern is empty.
     */
    protected void writeAttribute( FacesContext context, UIComponent component, ResponseWriter writer, VarAttribEvent event ) throws IOException {
        // Pattern "btn %s" with styleClass "primary" gives "btn primary". With styleClass unset
        // and no default it gives "btn ", which is still written.
        String value = String.format(event.getPattern(), getValues(context, component,
                event.getProperties().toArray(new String[0]), event.getDefaultValues().toArray(new String[0])));
        if ( !value.isEmpty() ) writer.writeAttribute(event.getName(), value, null);
    }

    /**
     * The value of each property as text, "" where neither it nor its default is set.
     */
    protected Object[] getValues( FacesContext context, UIComponent component, String[] props, String[] defaults ) {
        Object[] values = new Object[props.length];
        for ( int i = 0; i < props.length; i++ ) {
            // defaults may be shorter than props; Utils.get gives null past its end, so such a
            // property falls back to "".
            values[i] = Utils.toString(getValue(context, component, props[i], Utils.get(defaults, i, null)));
        }
        return values;
    }
}
