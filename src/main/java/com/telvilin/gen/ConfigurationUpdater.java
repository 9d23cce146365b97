/*
 * Keeps three JSF configuration XML files (faces-config, a Facelets taglib.xml and a JSP TLD) in
 * step with generated components. For each file a skeleton document is created when the path does
 * not exist, the file is parsed with one shared DocumentBuilder, and the entries for each
 * ComponentInfo are found or inserted through precompiled XPath queries. Their child values are
 * then set and the document is written back with Utils.write. The queries take their parameters
 * from a per-thread variable map, which each dom* method clears and refills before calling
 * findOrCreateElement. Callers share one instance obtained from getInstance.
 */
package com.telvilin.gen;

import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.utils.DeferedFileOutputStream;
import com.telvilin.utils.Utils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigurationUpdater {

	/**
	 * Public identifier that the entity resolver intercepts and that new Facelets taglibs declare;
	 * a parsed document naming it gets its DTD from the classpath.
	 */
	private static final String FACELETS_PUBLIC_ID = "-//Sun Microsystems, Inc.//DTD Facelet Taglib 1.0//EN";

	private DocumentBuilder documentBuilder;
	private XPathExpression firstComponent;
	/**
	 * Holds the values for the $type, $family, $rtype, $tag and $name XPath variables. The
	 * resolver reads it at evaluation time, so it must be filled right before each evaluate call,
	 * and each thread keeps its own map.
	 */
	private ThreadLocal<Map<String, String>> vars = new ThreadLocal<Map<String, String>>() {
		@Override
		protected Map<String, String> initialValue() {
			return new HashMap<String,String>();
		}
	};
	private XPathExpression existingComponent;
	private XPathExpression existingRenderer;
	private XPathExpression firstRenderer;
	private XPathExpression renderKit;
	private XPathExpression tag;
	private XPathExpression componentElement;
	private XPathExpression existingTldTag;
	private XPathExpression attributeElement;
	
	/**
	 * Every XPath query is compiled once here, and all of them share the variable resolver
	 * installed on the factory, so each evaluation sees whatever the calling thread last put into
	 * vars.
	 */
	protected ConfigurationUpdater() throws ParserConfigurationException, XPathExpressionException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep external entities in parsed documents from being resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		documentBuilder = factory.newDocumentBuilder();
		// Any other public identifier returns null, which leaves the parser to its default
		// handling of the system id.
		documentBuilder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId)
					throws SAXException, IOException {
				if(FACELETS_PUBLIC_ID.equals(publicId)) {
					// The leading slash makes the resource path absolute, so it resolves from the
					// classpath root rather than from the resolver's own package.
					return new InputSource(getClass().getResourceAsStream("/com/telvilin/gen/facelet-taglib_1_0.dtd"));
				}
				return null;
			}
		});

		XPathFactory xpathFactory = XPathFactory.newInstance();
		xpathFactory.setXPathVariableResolver(new XPathVariableResolver() {
			@Override
			public String resolveVariable(QName variableName) {
				// An unset value, such as a missing renderer type, is the empty string.
				return Utils.toString(vars.get().get(variableName.getLocalPart()));
			}
		});
		
		// firstComponent and firstRenderer are used only as insertion points: new entries go
		// before the first existing sibling of the same kind, and are appended when there is none.
		// firstRenderer is relative, so the sibling is looked up in the render-kit that gets the entry.
		firstComponent = xpathFactory.newXPath().compile("/faces-config/component[1]");
		firstRenderer = xpathFactory.newXPath().compile("renderer[1]");
		// Only the first render-kit is returned; when none exists, domUpdateFacesConfig creates
		// one and puts new renderers into it.
		renderKit = xpathFactory.newXPath().compile("/faces-config/render-kit[1]");
		// normalize-space trims and collapses whitespace in the stored text, so a component-type
		// written as " a.B " on its own line still matches $type "a.B".
		existingComponent = xpathFactory.newXPath().compile("/faces-config/component[" +
				"child::component-type[normalize-space()=$type]" +
				"]");
		// The path covers every render-kit, so a matching renderer is reused even when it sits
		// outside the first render-kit where new ones are inserted.
		existingRenderer = xpathFactory.newXPath().compile("/faces-config/render-kit/renderer[" +
				"child::component-family[normalize-space()=$family] " +
				"and " +
				"child::renderer-type[normalize-space()=$rtype]" +
				"]");
		// Facelets tags are matched on their tag-name child, while TLD tags below are matched on
		// name.
		tag = xpathFactory.newXPath().compile("/facelet-taglib/tag[" +
				"child::tag-name[normalize-space()=$tag]" +
				"]");
		// Relative to a Facelets tag element; the first component child is taken even if the tag
		// holds several.
		componentElement = xpathFactory.newXPath().compile("component[1]");
		existingTldTag = xpathFactory.newXPath().compile("/taglib/tag[" +
				"child::name[normalize-space()=$tag]" +
				"]");
		// Evaluated with a TLD tag as context, so only that tag's attributes are searched; [1]
		// picks the first when a name is duplicated.
		attributeElement = xpathFactory.newXPath().compile("attribute[child::name[normalize-space()=$name]][1]");
	}
	
	protected static ConfigurationUpdater instance;
	
	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls build only one.
	 */
	public synchronized static ConfigurationUpdater getInstance() throws XPathExpressionException, ParserConfigurationException {
		if(instance == null) {
			instance = new ConfigurationUpdater();
		}
		return instance;
	}
	
	/**
	 * The three files are handled independently, and a null path in the component's config skips
	 * that file. The namespace is read once and serves both as the taglib namespace and as the TLD
	 * uri when those files have to be created.
	 */
	public void updateAll(ComponentInfo componentInfo) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, IntrospectionException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		String facesConfig = componentInfo.getConfig().getFacesConfig();
		if (null != facesConfig) {
			File file = getFacesConfig(facesConfig);
			System.out.println("Updating faces-config " + file);
			updateFacesConfig(new FileInputStream(file), new DeferedFileOutputStream(file), componentInfo);
		}

		String taglibXml = componentInfo.getConfig().getTaglibXml();
		String namespace = componentInfo.getConfig().getNamespace();
		if (null != taglibXml) {
			File file = getTaglib(namespace, taglibXml);
			System.out.println("Updating taglib.xml  " + file);
			updateTaglibXml(new FileInputStream(file), new DeferedFileOutputStream(file), componentInfo);
		}

		String tldFile = componentInfo.getConfig().getTldFile();
		if (null != tldFile) {
			String shortName = componentInfo.getConfig().getLibraryShortName();
			File file = getTld(tldFile, namespace, shortName);
			System.out.println("Updating TLD " + file);
			updateTld(new FileInputStream(file), new DeferedFileOutputStream(file), componentInfo);
		}
	}
	
	/**
	 * The skeleton TLD is written only when the file is missing and Utils.createFileAndParents
	 * reports success; an existing file is returned untouched.
	 */
	public File getTld(String tldFile, String namespace, String shortName) throws IOException,
	ClassCastException, ClassNotFoundException, InstantiationException,
	IllegalAccessException {
		File file = new File(tldFile);
		if (!file.exists()) {
			if (Utils.createFileAndParents(file)) {
				createTld(new DeferedFileOutputStream(file), namespace, shortName);
			}
		}
		return file;
	}
	
	public File getTaglib(String namespace, String taglibXml) throws IOException,
	ClassCastException, ClassNotFoundException, InstantiationException,
	IllegalAccessException {
		File file = new File(taglibXml);
		if (!file.exists()) {
			if (Utils.createFileAndParents(file)) {
				createFaceletsTaglib(new DeferedFileOutputStream(file), namespace);
			}
		}
		return file;
	}
	
	public File getFacesConfig(String facesConfig) throws IOException,
	ClassCastException, ClassNotFoundException, InstantiationException,
	IllegalAccessException {
		File file = new File(facesConfig);
		if (!file.exists()) {
			if (Utils.createFileAndParents(file)) {
				createFacesConfig(new DeferedFileOutputStream(file));
			}
		}
		return file;
	}
	
	/**
	 * The whole input is parsed first, then every componentInfo is applied to the DOM, and only
	 * then is the result written.
	 */
	public void updateFacesConfig(InputStream in, OutputStream out, ComponentInfo... componentInfo) throws ParserConfigurationException, SAXException, IOException, XPathExpressionException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Utils.write(domUpdateFacesConfig(documentBuilder.parse(in), componentInfo), out);
	}
	
	public void updateFacesConfig(File facesConfig, ComponentInfo... componentInfo) throws XPathExpressionException, FileNotFoundException, ParserConfigurationException, SAXException, IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		System.out.println("Updating faces-config " + facesConfig);
		updateFacesConfig(new FileInputStream(facesConfig), new DeferedFileOutputStream(facesConfig), componentInfo);
	}
	
	/**
	 * The map is cleared on each pass so variables from a previous component cannot leak into the
	 * lookups. A component matches by type, and its class is updated in place. A renderer matches only
	 * when both family and renderer type match.
	 */
	public Document domUpdateFacesConfig(Document facesConfig, ComponentInfo... componentInfos) throws XPathExpressionException {
		// Reused for the component entry and then for the renderer entry of each pass.
		Element e;
		Element root = facesConfig.getDocumentElement();
		for(ComponentInfo componentInfo:componentInfos) {
			Map<String, String> map = vars.get();
			map.clear();
			map.put("type", componentInfo.getType());
			map.put("rtype", componentInfo.getRendererType());
			map.put("family", componentInfo.getFamily());
	
			String registerClass = componentInfo.getConfig().getRegisterClass();
			// If the register class is null, setElementValue removes component-class from an
			// existing entry.
	
			System.out.println("Registering component class: " + registerClass);
			
			// The query is absolute, so passing root as context only matters for the insertion
			// point taken from firstComponent.
			e = findOrCreateElement(facesConfig, root, existingComponent, "component", firstComponent);
			setElementValue(facesConfig, e, "component-type", componentInfo.getType());
			setElementValue(facesConfig, e, "component-class", registerClass);
			
			// Created on the first pass when the file has no render-kit; later passes find it
			// again through the renderKit query. With no sibling expression it is appended at the
			// end of the root.
			Element rkElem = findOrCreateElement(facesConfig, root, renderKit, "render-kit", null);
			// firstRenderer is evaluated inside rkElem, so a new renderer goes before that
			// render-kit's first renderer.
			e = findOrCreateElement(facesConfig, rkElem, existingRenderer, "renderer", firstRenderer);
			setElementValue(facesConfig, e, "component-family", componentInfo.getFamily());
			setElementValue(facesConfig, e, "renderer-type", componentInfo.getRendererType());
			String registerRenderer = componentInfo.getConfig().getRegisterRenderer();
			System.out.println("Registering renderer: " + registerRenderer);
			// As with component-class, a null registerRenderer removes renderer-class from an
			// existing renderer.
			setElementValue(facesConfig, e, "renderer-class", registerRenderer);
		}
		
		return facesConfig;
	}
	
	public void updateTaglibXml(File taglib, ComponentInfo[] componentInfos) throws XPathExpressionException, FileNotFoundException, SAXException, IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		System.out.println("Updating taglib.xml " + taglib);
		updateTaglibXml(new FileInputStream(taglib), new DeferedFileOutputStream(taglib), componentInfos);
	}
	
	public void updateTaglibXml(InputStream in, OutputStream out, ComponentInfo... componentInfo) throws SAXException, IOException, XPathExpressionException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Utils.write(domUpdateTaglibXml(documentBuilder.parse(in), componentInfo), out);
	}
	
	/**
	 * Each component maps to one tag entry keyed by its tag name, holding a single component
	 * element with the component and renderer types.
	 */
	public Document domUpdateTaglibXml(Document taglib, ComponentInfo... componentInfos) throws XPathExpressionException {
		Element root = taglib.getDocumentElement();
		for(ComponentInfo componentInfo:componentInfos) {
			vars.get().clear();
			vars.get().put("tag", componentInfo.getConfig().getTagName());
			// this.tag is needed because the local variable of the same name hides the field.
			Element tag = findOrCreateElement(taglib, root, this.tag, "tag", null);
			setElementValue(taglib,tag, "tag-name", componentInfo.getConfig().getTagName());
			// componentElement is evaluated inside the tag just found, so an existing tag's
			// component is updated rather than duplicated.
			Element component = findOrCreateElement(taglib,tag, componentElement, "component", null);
			setElementValue(taglib,component, "component-type", componentInfo.getType());
			setElementValue(taglib,component, "renderer-type", componentInfo.getRendererType());
		}
		return taglib;
	}
	
	public void updateTld(InputStream in, OutputStream out, ComponentInfo... componentInfo) throws SAXException, IOException, XPathExpressionException, IntrospectionException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Utils.write(domUpdateTld(documentBuilder.parse(in), componentInfo), out);
	}
	
	public void updateTld(File file, ComponentInfo... componentInfo) throws SAXException, IOException, XPathExpressionException, IntrospectionException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		System.out.println("Updating TLD " + file);
		updateTld(new FileInputStream(file), new DeferedFileOutputStream(file), componentInfo);
	}
	
	/**
	 * Attributes are added in this order: tag bean properties, the tag handler's attributes
	 * (renderer attributes and the component superclass properties among them), component
	 * properties, then binding, id and rendered. A name that appears in several sources keeps the
	 * required flag from the last pass. For example, a required property that is also a tag bean
	 * property ends up required=true, because the property pass runs after the bean pass.
	 */
	public Document domUpdateTld(Document taglib, ComponentInfo... componentInfos) throws XPathExpressionException, IntrospectionException {
		Element root = taglib.getDocumentElement();
		for(ComponentInfo componentInfo:componentInfos) {
			vars.get().clear();
			vars.get().put("tag", componentInfo.getConfig().getTagName());
			// A tag is matched by its name child, so rerunning with the same tag name updates the
			// existing entry.
			Element tag = findOrCreateElement(taglib, root, existingTldTag, "tag", null);
			setElementValue(taglib,tag, "name", componentInfo.getConfig().getTagName());
			// tag-class and body-content are overwritten on every run, so hand edits to them do
			// not survive.
			setElementValue(taglib,tag, "tag-class", componentInfo.getTag().getCannonicalClassName());
			setElementValue(taglib,tag, "body-content", "JSP");
			for (PropertyDescriptor pd : componentInfo.getTag().getPropertyDescriptors()) {
				createOrUpdateAttrib(taglib, tag, pd.getName(), false);
			}
			// createOrUpdateAttrib reuses an existing attribute element with the same name, so a
			// name produced by several passes still gives one attribute.
			for (String attrib : new ComponentGenerator(componentInfo).getAllProperties(componentInfo.getProperties(),
					componentInfo.getRenderer().getAttribs(), componentInfo.getSuperClass(), componentInfo.getTag().getSuperClass())) {
				createOrUpdateAttrib(taglib, tag, attrib, false);
			}
			for(PropertyInfo info:componentInfo.getProperties().values()) {
				createOrUpdateAttrib(taglib, tag, info.getName(), info.isRequired());
			}
			// These three are written last with required=false, so they end up not required even
			// if an earlier pass marked them required.
			createOrUpdateAttrib(taglib, tag, "binding", false);
			createOrUpdateAttrib(taglib, tag, "id", false);
			createOrUpdateAttrib(taglib, tag, "rendered", false);
		}
		return taglib;
	}
	
	public void createFacesConfig(OutputStream out) throws IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Utils.write(domCreateFacesConfig(), out);
	}

	/**
	 * The result holds only an empty faces-config root with no namespace or version attributes.
	 */
	public Document domCreateFacesConfig() {
		Document doc = documentBuilder.newDocument();
		doc.appendChild(doc.createElement("faces-config"));
		doc.normalizeDocument();
		return doc;
	}
	
	public void createFaceletsTaglib(OutputStream out, String namespace) throws IOException, ClassCastException, ClassNotFoundException, InstantiationException, IllegalAccessException {
		Utils.write(domCreateFaceletsTaglib(namespace), out);
	}
	
	/**
	 * Facelets validates every taglib.xml against its DTD, so the document declares it.
	 */
	public Document domCreateFaceletsTaglib(String namespace) {
		DOMImplementation dom = documentBuilder.getDOMImplementation();
		// The system id is only declared; when such a file is parsed later, the entity resolver
		// supplies the DTD from the classpath.
		Document doc = dom.createDocument(null, "facelet-taglib", dom.createDocumentType("facelet-taglib",
				FACELETS_PUBLIC_ID, "http://java.sun.com/dtd/facelet-taglib_1_0.dtd"));
		Element root = doc.getDocumentElement();
		root.appendChild(newElement(doc, "namespace", namespace));
		doc.normalizeDocument();
		return doc;
	}

	public void createTld(OutputStream out, String uri, String shortName) throws IOException,
	ClassCastException, ClassNotFoundException, InstantiationException,
	IllegalAccessException {
		Document doc = domCreateTld(uri, shortName);
		Utils.write(doc, out);
	}
	
	/**
	 * Versions are fixed at tlib 1.1 and JSP 2.1; the uri is the library namespace passed in by
	 * getTld.
	 */
	public Document domCreateTld(String uri, String shortName) {
		Document doc = documentBuilder.newDocument();
		Element root = doc.createElement("taglib");
		doc.appendChild(root);

		root.appendChild(newElement(doc, "tlib-version", "1.1"));
		root.appendChild(newElement(doc, "jsp-version", "2.1"));
		root.appendChild(newElement(doc, "short-name", shortName));
		root.appendChild(newElement(doc, "uri", uri));
		doc.normalizeDocument();
		return doc;
	}

	protected Element newElement(Document doc, String tagName, String textContent) {
		Element e = doc.createElement(tagName);
		e.setTextContent(textContent);
		return e;
	}

	/**
	 * Only $name is replaced here, and attributeElement reads no other variable, so the $tag value
	 * set by domUpdateTld is left in place.
	 */
	protected void createOrUpdateAttrib(Document taglib, Element tag, String attrib,
			boolean required) throws XPathExpressionException {

		vars.get().put("name", attrib);
		Element a = findOrCreateElement(taglib, tag, attributeElement, "attribute", null);
		setElementValue(taglib, a, "name", attrib);
		setElementValue(taglib, a, "required", Boolean.toString(required));
		// A JSP 2.1 container hands the tag's ValueExpression setters only deferred values;
		// UIComponentELTag.setId takes a String.
		if (!"id".equals(attrib)) {
			// An empty deferred-value element; setTextContent("") on an existing one also removes
			// any children it held.
			setElementValue(taglib, a, "deferred-value", "");
		}
	}
	
	/**
	 * A null siblingExpression, or one that matches nothing, yields a null reference node, and
	 * insertBefore with null appends e as the last child of parent. The cast holds because every
	 * query passed here selects elements.
	 */
	protected Element findOrCreateElement(Document doc, Element parent, XPathExpression pathExpression, String elementName, XPathExpression siblingExpression) throws XPathExpressionException {
		Node found = findNode(parent, pathExpression);
		Element e;
		if(found==null) {
			e = doc.createElement(elementName);
			parent.insertBefore(e, findNode(parent, siblingExpression));
		}
		else {
			e = (Element)found;
		}
		return e;
	}
	
	/**
	 * getElementsByTagName searches descendants at any depth in document order, so the match taken
	 * is the first such element and not necessarily a direct child. An absent element is appended
	 * even when value is null.
	 */
	protected void setElementValue(Document doc, Element parent, String tagName, String value) {
		NodeList elements = parent.getElementsByTagName(tagName);
		if (elements.getLength() > 0) { // Element found
			Node item = elements.item(0);
			if(value==null) {
				item.getParentNode().removeChild(item);
			}
			else {
				item.setTextContent(value);
			}
		}
		else { // Element not found
			parent.appendChild(newElement(doc, tagName, value));
		}
	}	
	
	/**
	 * NODE evaluation returns the first match in document order, or null when nothing matches; a
	 * null expression also gives null, which findOrCreateElement reads as append at the end.
	 */
	public static Node findNode(Element ctx, XPathExpression expression) throws XPathExpressionException {
		return expression == null ? null : (Node) expression.evaluate( ctx, XPathConstants.NODE);
	}

	/**
	 * NODESET evaluation returns every match in document order.
	 */
	public static NodeList find(Element ctx, XPathExpression expression) throws XPathExpressionException {
		return (NodeList) expression.evaluate( ctx, XPathConstants.NODESET);
	}
}
