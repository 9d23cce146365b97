/*
 * Builds a ComponentInfo tree from component XML using Commons Digester rules that the protected
 * constructor registers; the public constructors only choose the SAX source. The component element
 * becomes the root object. Nested constant, renderer, tag, config and property elements create
 * child objects, which are handed to the parent through its setter or adder, and renderer, tag and
 * config also receive the parent back through setComponent. A static block replaces the JVM-wide
 * ConvertUtils Class converter so that attribute values naming primitives resolve.
 */
package com.telvilin.gen;

import com.telvilin.base.ResourceInfo;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.ConfigInfo;
import com.telvilin.gen.info.ConstantInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.gen.info.RendererInfo;
import com.telvilin.gen.info.TagInfo;
import com.telvilin.utils.ClassUtils;
import com.telvilin.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParser;

import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.digester.Digester;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Factory for creating component descriptions from xml.  
 * 
 * This factory uses Digester which uses SAX parsing.  
 */
public class XmlComponentInfoFactory {
    private static final String COMPONENT = "component";
    private static final String PROPERTY = "component/property";
    private static final String CONSTANT = "component/constant";
    private static final String RENDERER = "component/renderer";
    /**
     * The wildcard matches resource at any depth, so addInclude is called on whichever object
     * encloses it, such as the renderer whose includes later become generated constants.
     */
    private static final String RESOURCE = "*/resource";
    private static final String CONFIG = "component/config";
    private static final String TAG = "component/tag";
    
    private Digester digester;
    
    protected XmlComponentInfoFactory(Digester digester) {
        this.digester = digester;

        // Map to jar included dtd
        digester.setEntityResolver(new EntityResolver() {
        @Override
            public InputSource resolveEntity(String publicId,	String systemId) throws SAXException, IOException {
                // Every external entity, whatever its ids, resolves to the DTD bundled on the
                // classpath, so parsing needs no network access to validate.
                return new InputSource(getClass().getResourceAsStream("/com/telvilin/gen/component-info.dtd"));
            }
        });
        
        // Creation must precede addSetProperties so the XML attributes are applied to the new
        // ComponentInfo rather than to an earlier stack object.
        digester.addObjectCreate(COMPONENT, ComponentInfo.class);
        digester.addSetProperties(COMPONENT);
        
        // With zero parameters, Digester passes the element's body text, so the import text
        // becomes the argument to addImport on the enclosing object.
        digester.addCallMethod("*/import", "addImport", 0);
        digester.addCallMethod("*/interface", "addInterface", 0);
        
        digester.addObjectCreate(CONSTANT, ConstantInfo.class);
        digester.addSetProperties(CONSTANT);
        digester.addSetNext(CONSTANT, "addConstant");

        digester.addObjectCreate(RENDERER, RendererInfo.class);
        digester.addSetProperties(RENDERER);
        digester.addSetNext(RENDERER, "setRenderer");
        // addSetNext calls parent.setRenderer(child), while addSetTop calls
        // child.setComponent(parent), giving the renderer a link back to its component.
        digester.addSetTop(RENDERER, "setComponent");
        digester.addCallMethod(RENDERER + "/attribute", "addAttribute", 0);
        
        digester.addObjectCreate(TAG, TagInfo.class);
        digester.addSetProperties(TAG);
        digester.addSetNext(TAG, "setTag");
        digester.addSetTop(TAG, "setComponent");
        
        digester.addObjectCreate(CONFIG, ConfigInfo.class);
        digester.addSetProperties(CONFIG);
        digester.addSetNext(CONFIG, "setConfig");
        digester.addSetTop(CONFIG, "setComponent");

        digester.addObjectCreate(RESOURCE, ResourceInfo.class);
        digester.addSetProperties(RESOURCE);
        digester.addSetNext(RESOURCE, "addInclude");
        
        digester.addObjectCreate(PROPERTY, PropertyInfo.class);
        digester.addSetProperties(PROPERTY);
        digester.addSetNext(PROPERTY, "addProperty");
    }
    
    
    /**
     * Creates a factory with a digester over the given reader.
     */
    public XmlComponentInfoFactory(XMLReader reader) {
        this(new Digester(reader));
    }

    /**
     * Creates a factory with a digester over the given parser.
     */
    public XmlComponentInfoFactory(SAXParser parser) {
        this(new Digester(parser));
    }

    /**
     * Creates a factory with a digester over the default XML reader.
     * 
     * @throws SAXException
     */
    public XmlComponentInfoFactory() throws SAXException {
        this(XMLReaderFactory.createXMLReader());
    }
    
    /**
     * Returns the root object Digester built, which the rules make the ComponentInfo of the
     * top-level component element.
     */
    public ComponentInfo parse(Reader r) throws IOException, SAXException {
        return (ComponentInfo)digester.parse(r);
    }
    
    public ComponentInfo parse(InputSource r) throws IOException, SAXException {
        return (ComponentInfo)digester.parse(r);
    }

    public ComponentInfo parse(InputStream r) throws IOException, SAXException {
        return (ComponentInfo)digester.parse(r);
    }
    
    //----------------------------------------------------------------------
    private static final Converter oldClassConverter = ConvertUtils.lookup(Class.class);
    
    static {
        // Resolve primitive type names before falling back to the previous class converter
        ConvertUtils.register(new Converter() {    
            @SuppressWarnings("unchecked")
            public Object convert(Class clazz, Object obj) {
                if(Class.class == clazz) {
                    // A name that forPrimitive resolves is returned at once, while a null result
                    // falls through to the earlier converter.
                    Class value = ClassUtils.forPrimitive(Utils.toString(obj));
                    if(value != null) return value;
                }

                // oldClassConverter is initialised before this static block runs, because of
                // textual order, so it holds the converter registered previously and not this one;
                // other class names are still converted as they were before.
                return oldClassConverter.convert(clazz, obj);
            }
        }, Class.class);
    }
}
