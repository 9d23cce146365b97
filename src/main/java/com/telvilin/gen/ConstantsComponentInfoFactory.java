/*
 * Builds a ComponentInfo from a spec class whose public static final fields serve as settings,
 * then drives code generation and configuration updates. parse reads settings by fixed field names
 * through getConstant, collects every field whose value is a PropertyInfo as a component property,
 * and records every String field as a ConstantInfo. Names listed in IGNORE_CONSTANTS are then
 * removed from that constant set. genAndUpdateAll parses and generates each spec in turn, then
 * hands all results together to ConfigurationUpdater, which updates the faces-config, taglib.xml
 * and TLD once each.
 */
package com.telvilin.gen;

import com.telvilin.base.ResourceInfo;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.ConfigInfo;
import com.telvilin.gen.info.ConstantInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.utils.Utils;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Uses constants contained in a class provided to
 * {@link #parse(Class)} to generate a {@link ComponentInfo}.
 * The resulting {@link ComponentInfo} is useful for determining 
 * template data and JSF related configuration.
 */
public class ConstantsComponentInfoFactory {
	private static final String REGISTER_RENDERER = "REGISTER_RENDERER";
	public static final String PACKAGE = "PACKAGE";
	public static final String CLASS_NAME = "CLASS_NAME";
	public static final String COMPONENT_TYPE = "COMPONENT_TYPE";
	public static final String COMPONENT_FAMILY = "COMPONENT_FAMILY";
	public static final String DEFAULT_RENDERER_TYPE = "DEFAULT_RENDERER_TYPE";
	public static final String SUPER_CLASS = "SUPER_CLASS";
	public static final String ABSTRACT = "ABSTRACT";
	public static final String IMPLEMENTS = "IMPLEMENTS";
	public static final String IMPORTS = "IMPORTS";
	public static final String RENDERER_PACKAGE = "RENDERER_PACKAGE";
	public static final String RENDERER_CLASS_NAME = "RENDERER_CLASS_NAME";
	public static final String RENDERER_ABSTRACT = "RENDERER_ABSTRACT";
	public static final String RENDERER_IMPLEMENTS = "RENDERER_IMPLEMENTS";
	public static final String REGISTER_CLASS = "REGISTER_CLASS";
	public static final String RENDER_ATTRIBS = "RENDER_ATTRIBS";
	public static final String TAG_SUPER = "TAG_SUPER";
	public static final String TAG_PACKAGE = "TAG_PACKAGE";
	public static final String TAG_CLASS_NAME = "TAG_CLASS_NAME";
	public static final String TAG_ABSTRACT = "TAG_ABSTRACT";
	public static final String INCLUDES = "INCLUDES";
	public static final String TEMPLATE = "TEMPLATE";
	public static final String HEAD_TEMPLATE = "HEAD_TEMPLATE";
	public static final String TEMPLATE_ENCODING = "TEMPLATE_ENCODING";
	public static final String FACES_CONFIG = "FACES_CONFIG";
	public static final String TAGLIB_XML = "TAGLIB_XML";
	public static final String TLD = "TLD";
	/**
	 * A field counts as a constant only when it has all three modifiers.
	 */
	public static final int PUBLIC_STATIC_FINAL = Modifier.PUBLIC | Modifier.STATIC | Modifier.FINAL;
	/**
	 * Being private, these three names and REGISTER_RENDERER are absent from IGNORE_CONSTANTS
	 * because getFields lists only public fields, so a spec's String fields with these names stay
	 * in its constant set.
	 */
	private static final String NAMESPACE = "NAMESPACE";
	private static final String SHORT_NAME = "SHORT_NAME";
	private static final String TAG_NAME = "TAG_NAME";

	/**
	 * Holds the names of this class's own public static final fields, the key names above, and so
	 * also PUBLIC_STATIC_FINAL and IGNORE_CONSTANTS.
	 */
	public static final String[] IGNORE_CONSTANTS;
	
	static {
		Set<String> list = new HashSet<String>();
		for(Field field:ConstantsComponentInfoFactory.class.getFields()) {
			if((field.getModifiers() & PUBLIC_STATIC_FINAL) == PUBLIC_STATIC_FINAL) {
				list.add(field.getName());
			}
		}
		IGNORE_CONSTANTS = list.toArray(new String[list.size()]);
	}
	
	/**
	 * Creates a {@link ComponentInfo} using constants defined in the provided spec class
	 */
	@SuppressWarnings({ "unchecked", "null" })
	public static ComponentInfo parse(Class<?> spec) throws Exception {
		// A spec lacking any of these five fields passes null for it, because getConstant returns
		// null for absent fields.
		ComponentInfo info = new ComponentInfo(
				(String)getConstant(PACKAGE, spec), 
				(String)getConstant(CLASS_NAME, spec), 
				(String)getConstant(COMPONENT_FAMILY, spec), 
				(String)getConstant(COMPONENT_TYPE, spec), 
				(String)getConstant(DEFAULT_RENDERER_TYPE, spec));
				
		Set<Class<?>> imports = new HashSet<Class<?>>();
		Map<String,PropertyInfo> properties = new HashMap<String, PropertyInfo>();
		Set<ConstantInfo> constants = new HashSet<ConstantInfo>();
		// getFields also returns public fields inherited from superclasses and interfaces, so a
		// spec can pick up settings and properties from a parent.
		for (Field field : spec.getFields()) {
			if ((field.getModifiers() & PUBLIC_STATIC_FINAL) == PUBLIC_STATIC_FINAL) {
				String name = field.getName();
				// get(null) works because the mask check guarantees the field is static.
				Object value = field.get(null);
				if (value instanceof PropertyInfo) {
					PropertyInfo pInfo = (PropertyInfo) value;
					Class<?> type = pInfo.getType();
					properties.put(name, pInfo);
					// Primitive property types need no import, and a property without a type is
					// skipped here.
					if (type != null && !type.isPrimitive()) {
						imports.add(type);
					}
				}
				else if (value instanceof String) {
					// Key fields such as CLASS_NAME are Strings too and land here before the loop
					// below.
					constants.add(new ConstantInfo(name, (String) value));
				}
			}
		}

		for(String name:IGNORE_CONSTANTS) {
			constants.remove(new ConstantInfo(name, null));
		}
		
		// Explicit IMPORTS classes are added to those gathered from property types; the set drops
		// duplicates.
		imports.addAll(Arrays.asList(Utils.getValue((Class<?>[])getConstant(IMPORTS, spec), new Class<?>[0])));
		
		info.setImports(imports);
		info.setConstants(constants);
		info.setProperties(properties);
		info.setPackage((String)getConstant(PACKAGE, spec));
		info.setClassName((String)getConstant(CLASS_NAME, spec));
		// Boolean.valueOf yields true only for the text true in any letter case, so any other
		// value gives false.
		info.setAbstract(Boolean.valueOf(Utils.toString(getConstant(ABSTRACT, spec))));
		info.setSuperClass((Class) getConstant(SUPER_CLASS, spec));
		info.setInterfaces(Utils.asSet((Class<?>[])getConstant(IMPLEMENTS, spec)));
		info.getTag().setPackage((String)getConstant(TAG_PACKAGE, spec));
		info.getTag().setClassName((String)getConstant(TAG_CLASS_NAME, spec));
		info.getRenderer().setAttribs(Utils.asSet((String[])getConstant(RENDER_ATTRIBS, spec)));
		info.getRenderer().setAbstract(Boolean.valueOf(Utils.toString(getConstant(RENDERER_ABSTRACT, spec))));
		info.getTag().setSuperClass((Class) getConstant(TAG_SUPER, spec));
		info.getTag().setAbstract(Boolean.valueOf(Utils.toString(getConstant(TAG_ABSTRACT, spec))));
		info.getConfig().setRegisterRenderer(Utils.toString(getConstant(REGISTER_RENDERER, spec), null));
		info.getRenderer().setClassName((String)getConstant(RENDERER_CLASS_NAME, spec));
		info.getRenderer().setPackage((String)getConstant(RENDERER_PACKAGE, spec));
		info.getRenderer().setTemplate((String)getConstant(TEMPLATE, spec));
		info.getRenderer().setHeadTemplate((String)getConstant(HEAD_TEMPLATE, spec));
		info.getRenderer().setTemplateEncoding((String)getConstant(TEMPLATE_ENCODING, spec));
		// INCLUDES is used only when it is a ResourceInfo array; any other value, or none, adds no
		// includes.
		Object constant = getConstant(INCLUDES, spec);
		if(constant instanceof ResourceInfo[]) {
			for(ResourceInfo include:(ResourceInfo[]) constant) {
				info.getRenderer().addInclude(include);
				System.out.println("Added include "+include.getDefaultResource());
			}
		}
		
		// Absent path settings stay null, and ConfigurationUpdater.updateAll reads a null path as
		// skipping that file.
		info.getConfig().setFacesConfig(Utils.toString(getConstant(FACES_CONFIG, spec), null));
		info.getConfig().setTaglibXml(Utils.toString(getConstant(TAGLIB_XML, spec), null));
		info.getConfig().setTldFile(Utils.toString(getConstant(TLD, spec), null));
		info.getConfig().setNamespace(Utils.toString(getConstant(NAMESPACE, spec), null));
		info.getConfig().setLibraryShortName(Utils.toString(getConstant(SHORT_NAME, spec), null));
		info.getConfig().setTagName(Utils.toString(getConstant(TAG_NAME, spec), null));
		info.getConfig().setRegisterClass(Utils.toString(getConstant(REGISTER_CLASS, spec), null));
		return info;
	}
	
	/**
	 * getField finds only public fields, so an absent or non-public field gives null; other
	 * reflection errors propagate to the caller.
	 */
	private static Object getConstant(String name, Class<?> spec) throws Exception {
		try {
			return spec.getField(name).get(null);
		} catch(NoSuchFieldException e) {
			return  null;
		}
	}
	
	/**
	 * Passing null makes the configuration come from defaults derived from the first spec.
	 */
	public static void genAndUpdateAll(Class<?>... specs) throws Exception,
			ParserConfigurationException, SAXException, IOException,
			XPathExpressionException, IntrospectionException {
		genAndUpdateAll(null, specs);
	}
	
	public static void genAndUpdateAll(ConfigInfo config, Class<?>... specs) throws Exception,
			ParserConfigurationException, SAXException, IOException,
			XPathExpressionException, IntrospectionException {
		// i counts the parsed specs; it ends equal to specs.length, and the i > 0 test keeps
		// infos[0] from being read when no specs are given.
		int i = 0;
		ComponentInfo[] infos = new ComponentInfo[specs.length];
		TemplateComponentGenerator generator = new TemplateComponentGenerator();
		for (Class<?> spec:specs) {
			ComponentInfo info = infos[i++] = ConstantsComponentInfoFactory.parse(spec);
			// Each spec is generated as soon as it is parsed, so an exception in any spec stops
			// the run before any configuration file is touched.
			generator.generate(info);
		}

		if (i > 0) {
			if(config == null) {
				// Defaults taken from the first spec are used for the file paths of every spec in
				// this run.
				config = ConfigInfo.newWithDefaults(infos[0]);
			}
			ConfigurationUpdater updater = ConfigurationUpdater.getInstance();
			// File paths come from config, while the values written for each component, such as
			// its register class, still come from that component's own ConfigInfo.
			updater.updateFacesConfig(updater.getFacesConfig(config.getFacesConfig()), infos);
			updater.updateTaglibXml(updater.getTaglib(config.getNamespace(), config.getTaglibXml()), infos);
			updater.updateTld(updater.getTld(config.getTldFile(), config.getNamespace(), config.getLibraryShortName()), infos);
		}
	}
}
