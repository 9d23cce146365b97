/*
 * Generates Java source for a JSF component class and its matching tag handler from a
 * ComponentInfo description. generateBoth runs the component generation and then the tag
 * generation. The no-argument variants open a file under target/generated-sources/components
 * through defaultStream and close it afterwards, while the PrintStream variants write to the
 * caller's stream. Both generators print the package, imports, warning and class header through
 * printDeclaration, then emit constants, fields and accessors. Generation adds imports to the
 * shared ComponentInfo and TagInfo before each declaration is printed.
 */
package com.telvilin.gen;

import com.telvilin.base.ComponentHelp;
import com.telvilin.gen.info.ClassInfo;
import com.telvilin.gen.info.ComponentInfo;
import com.telvilin.gen.info.ConstantInfo;
import com.telvilin.gen.info.PropertyInfo;
import com.telvilin.gen.info.TagInfo;
import com.telvilin.utils.ClassUtils;
import com.telvilin.utils.DeferedFileOutputStream;
import com.telvilin.utils.Utils;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.webapp.UIComponentELTag;

@SuppressWarnings({ "unchecked" })
public class ComponentGenerator {

    // Component description; its import set and that of its TagInfo grow during generation.
    private final ComponentInfo info;

    public ComponentGenerator(ComponentInfo componentInfo) {
        info = componentInfo;
    }

    // Each half opens and closes its own file, so the component and the tag handler go to separate
    // sources named after their own package and class.
    public void generateBoth() throws Exception {
        generateComponent();
        generateTagHandler();
    }

    // Writes the component followed by the tag handler into one stream; the caller owns it and
    // must close it.
    public void generateBoth(PrintStream out) throws Exception {
        generateComponent(out);
        generateTagHandler(out);
    }

    public void generateComponent() throws Exception {
        PrintStream out = defaultComponentStream(info);
        // The stream is closed in finally so the file is released even when generation throws.
        try {
            generateComponent(out);
        } finally {
            out.close();
        }
    }

    public static PrintStream defaultRendererStream(ComponentInfo info) throws IOException {
        return defaultStream(info.getRenderer().getPackage(), info.getRenderer().getClassName());
    }

    public static PrintStream defaultTagStream(ComponentInfo info) throws IOException {
        return defaultStream(info.getTag().getPackage(), info.getTag().getClassName());
    }

    public static PrintStream defaultComponentStream(ComponentInfo info) throws IOException {
        return defaultStream(info.getPackage(), info.getClassName());
    }

    // Throws when the file is missing and cannot be created.
    public static PrintStream defaultStream(String _package, String className) throws IOException, SecurityException {
        File file = getFile(_package, className);
        if (!file.exists() && !Utils.createFileAndParents(file))
            throw new IOException("Could not create " + file);
        System.out.println("Writing to: " + file);
        return new PrintStream(new DeferedFileOutputStream(file));
    }

    // Paths are resolved against the telvilin.generator.basedir system property, adding a slash
    // when it lacks a trailing separator; with the property unset the path is relative to the
    // working directory. For example, base /build, package com.x.ui and class Panel give
    // /build/target/generated-sources/components/com/x/ui/Panel.java.
    public static File getFile(String _package, String className) {
        String prefix = System.getProperty("telvilin.generator.basedir", "");
        if (!Utils.isEmpty(prefix) && !prefix.endsWith(File.separator))
            prefix = prefix + '/';
        return new File(prefix + "target/generated-sources/components/"
                + _package.replaceAll("\\.", "/") + '/' + className + ".java");
    }

    public void generateComponent(PrintStream out) throws Exception {
        // Works on a copy because untyped entries are removed below, while generateTagHandler
        // still needs the full map from info.
        Map<String, PropertyInfo> properties = new HashMap<String, PropertyInfo>(info.getProperties());

        // Imports must be added before printDeclaration prints them; the emitted state methods use
        // FacesContext and the emitted helpers call ComponentHelp.
        info.addImport(FacesContext.class);
        info.addImport(ComponentHelp.class);
        info.addImport(info.getSuperClass());

        printDeclaration(out, info, info.getSuperClass());

        // Every property, typed or not, gets a public name constant named by its map key, which
        // the tag handler later references as ClassName.KEY.
        for (Entry<String, PropertyInfo> prop : properties.entrySet())
            out.printf("    public static final String %s = \"%s\";\n\n", prop.getKey(), prop.getValue().getName());

        // From here on only properties with a type get a field, accessor and state slot; untyped
        // ones remain just as name constants.
        Iterator<Entry<String, PropertyInfo>> it = properties.entrySet().iterator();
        while (it.hasNext())
            if (it.next().getValue().getType() == null)
                it.remove();
        for (ConstantInfo constant : info.getConstants())
            out.printf("    public static final String %s = \"%s\";\n\n", constant.getName(), constant.getValue());

        String defaultRendererType = info.getRendererType();
        String componentFamily = info.getFamily();
        String componentType = info.getType();

        printConstant(out, "DEFAULT_RENDERER_TYPE", defaultRendererType);
        printConstant(out, "COMPONENT_FAMILY", componentFamily);
        printConstant(out, "COMPONENT_TYPE", componentType);

        // This check runs after the declaration and constants are already printed, so a failure
        // leaves partial output in the stream.
        if (componentType == null && !info.isAbstract())
            throw new IllegalArgumentException("Component must be abstract or specify COMPONENT_TYPE");

        for (Entry<String, PropertyInfo> prop : properties.entrySet()) {
            // Inside these loops the local info is the PropertyInfo and shadows the component
            // field.
            PropertyInfo info = prop.getValue();
            out.printf("    private %s _%s;\n\n", info.getType().getSimpleName(), info.getName());
        }

        // Outside the loops info is the component again, so the constructor takes the component
        // class name.
        if (defaultRendererType != null)
            out.printf("    public %s(){\n        setRendererType(DEFAULT_RENDERER_TYPE);\n    }\n\n",
                    info.getClassName());
        else
            if (!info.isAbstract())
            throw new IllegalArgumentException("Component must be abstract or specify DEFAULT_RENDERER_TYPE");

        if (componentFamily != null)
            out.println("    public String getFamily() {\n       return COMPONENT_FAMILY;\n    }\n");
        else
            if (!info.isAbstract())
            throw new IllegalArgumentException("Component must be abstract or specify COMPONENT_FAMILY");

        // Each getter passes the field, the property's default value text and its name constant to
        // getAttribute and stores the result back into the field; the default value is printed
        // verbatim, so it must already be a valid Java expression.
        for (Entry<String, PropertyInfo> prop : properties.entrySet()) {
            PropertyInfo info = prop.getValue();
            Class<?> pClass = info.getType();
            String capName = Utils.capitalize(info.getName());
            String type = pClass.getSimpleName();
            out.printf("    public %s %s%s() {\n", type, getGet(pClass), capName);
            out.printf("        return _%1$s = getAttribute(_%1$s, %2$s, %3$s);\n", info.getName(),
                    info.getDefaultValue(), prop.getKey());
            out.println("    }\n");
            out.printf("    public void set%s(%s _%s) {\n", capName, type, info.getName());
            out.printf("        this._%s = _%1$s;\n", info.getName());
            out.println("   }\n");
        }

        // Slot 0 holds the superclass state and slots 1 to n the fields; with two typed properties
        // the array has length 3.
        StringBuilder saveState = new StringBuilder("    public Object saveState(FacesContext context) {\n");
        saveState.append(String.format(
                "        Object[] state = new Object[%d];\n        state[0] = super.saveState(context);\n",
                properties.size() + 1));
        StringBuilder restoreState = new StringBuilder(
                "    public void restoreState(FacesContext context, Object state) {\n        Object[] values = (Object[]) state;\n        super.restoreState(context, values[0]);\n");

        int i = 0;

        // Save and restore lines are built in the same pass over the same map, so each field uses
        // the same index in both; changing one side alone would assign state to the wrong field on
        // restore.
        for (Entry<String, PropertyInfo> prop : properties.entrySet()) {
            i++;
            PropertyInfo info = prop.getValue();
            saveState.append(String.format("        state[%d] = this._%s;\n", i, info.getName()));
            // Casts use the boxed type name, so an int field is restored as (Integer) values[i]
            // and unboxed on assignment.
            String type = ClassUtils.box(info.getType()).getSimpleName();
            restoreState.append(String.format("        this._%s = (%s) values[%d];\n", info.getName(), type, i));
        }

        out.println(saveState.append("        return state;\n    }\n").toString());

        out.println(restoreState.append("    }\n").toString());

        // Emitted helpers used by the generated getters; getBooleanAttribute falls back to false
        // as its default.
        out.println("    protected <T> T getAttribute(T value, T defaultValue, String attribute) {\n"
                + "        return ComponentHelp.getAttribute(value, defaultValue, attribute, this,\n"
                + "                getFacesContext());\n" + "    }\n\n"
                + "    protected boolean getBooleanAttribute(Boolean value, String attribute) {\n"
                + "         return getAttribute(value, false, attribute);\n" + "    }\n");

        out.println('}');
    }

    // String imports are printed first, ahead of and separate from the sorted class imports.
    // Interfaces are always imported; the superclass only when its package differs from the
    // generated one.
    protected static void printDeclaration(PrintStream out, ClassInfo info, Class<?> superClass, String... imports) {
        out.printf("package %s;\n\n", info.getPackage());
        for (String imported : imports)
            out.printf("import %s;\n", imported);
        for (Class<?> iface : info.getInterfaces())
            info.addImport(iface);
        if (superClass != null && !superClass.getPackage().getName().equals(info.getPackage()))
            info.addImport(superClass);

        printImports(out, info.getImports());
        printWarning(out);

        out.print("public ");
        if (info.isAbstract())
            out.print("abstract ");

        out.printf("class %s", info.getClassName());

        if (superClass != null)
            out.printf(" extends %s", superClass.getSimpleName());

        // The first interface follows implements and each later one is preceded by a comma.
        Set<Class<?>> implement = info.getInterfaces();
        if (implement != null && !implement.isEmpty()) {
            Iterator<Class<?>> it = implement.iterator();
            out.printf(" implements %s", it.next().getSimpleName());
            while (it.hasNext()) {
                out.print(", ");
                out.print(it.next().getSimpleName());
            }
        }

        out.println(" {\n");
    }

    protected static void printWarning(PrintStream out) {
        out.println("/**\n * **GENERATED SOURCE**\n * You may subclass this class, but should probably not edit it.\n"
                + " * See the JSF Toolkit homepage for more information.\n */\n");
    }

    // A null value prints nothing, which lets abstract components omit renderer type, family or
    // component type.
    protected void printConstant(PrintStream out, String name, String value) {
        if (value == null)
            return;
        out.printf("    public static final String %s = \"%s\";\n\n", name, value);
    }

    public static void printImports(PrintStream out, Class<?>... imports) {
        printImports(out, Utils.asSet(imports));
    }

    // Sorting by canonical name gives an import order independent of the set's iteration order;
    // names starting with java.lang and primitive types are skipped as they need no import.
    public static void printImports(PrintStream out, Set<Class<?>> imports) {
        List<Class<?>> list = new ArrayList<Class<?>>(imports);
        Collections.sort(list, new Comparator<Class>() {

            public int compare(Class o1, Class o2) {
                return o1.getCanonicalName().compareTo(o2.getCanonicalName());
            }

        });

        for (Class<?> imported : list) {
            String className = imported.getCanonicalName();

            if (className.startsWith("java.lang") || imported.isPrimitive())
                continue;

            out.printf("import %s;\n", className);
        }

        // The blank line separates the imports from the warning comment printed next.
        out.println();
    }

    public void generateTagHandler() throws Exception {
        PrintStream out = defaultTagStream(info);
        try {
            generateTagHandler(out);
        } finally {
            out.close();
        }
    }

    public void generateTagHandler(PrintStream out) throws Exception {
        TagInfo tagInfo = info.getTag();
        String componentPackage = info.getPackage();
        String _package = tagInfo.getPackage();
        String componentClass = info.getClassName();

        // Uses the full property map, untyped entries included, so every declared property becomes
        // a tag attribute.
        Map<String, PropertyInfo> properties = info.getProperties();
        Set<String> other = info.getRenderer().getAttribs();

        tagInfo.addImport(ValueExpression.class);
        tagInfo.addImport(UIComponent.class);

        // The component class is imported by name only when it lives in a package other than the
        // tag handler's.
        if (!_package.equals(componentPackage) && componentPackage != null)
            printDeclaration(out, tagInfo, tagInfo.getSuperClass(), componentPackage + '.' + componentClass);
        else
            printDeclaration(out, tagInfo, tagInfo.getSuperClass());

        Set<String> names = getAllProperties(properties, other, info.getSuperClass(), info.getTag().getSuperClass());

        // One ValueExpression field per attribute name, prefixed with an underscore, backs the
        // setters emitted further down.
        for (String attrib : names)
            out.printf("    private ValueExpression _%s;\n\n", attrib);

        out.println("    protected void setProperties(UIComponent component) {\n" + "        super.setProperties(component);\n");

        // Own properties are set through the component's name constants, renderer attributes and
        // then the component superclass properties by their literal name.
        Set<String> byName = new LinkedHashSet<String>(other);
        byName.addAll(names);
        for (Entry<String, PropertyInfo> prop : properties.entrySet()) {
            out.printf("        setProperty(component, %s.%s, _%s);\n", componentClass, prop.getKey(), prop.getValue().getName());
            // Removing the name here keeps an own property from being set a second time by its
            // literal name in the loop below.
            byName.remove(prop.getValue().getName());
        }

        for (String attrib : byName)
            out.printf("        setProperty(component, \"%s\", _%1$s);\n", attrib);

        out.println("    }\n");

        // For an attribute title this emits getTitle and setTitle over the field _title.
        for (String attrib : names) {
            out.printf("    public ValueExpression get%1$s() {\n" + "        return %2$s;\n" + "    }\n\n"
                    + "    public void set%1$s(ValueExpression %2$s) {\n" + "        this.%2$s = %2$s;\n"
                    + "    }\n\n", Utils.capitalize(attrib), '_' + attrib);
        }

        // Abstract tags leave getComponentType and getRendererType to subclasses; concrete ones
        // return the component's constants, or null when no component class name is set.
        if (!tagInfo.isAbstract()) {
            out.printf("    public String getComponentType() {\n        return ");
            if (componentClass != null)
                out.printf("%s.COMPONENT_TYPE", componentClass);
            else
                out.print("null");
            out.println(";\n    }");

            out.printf("    public String getRendererType() {\n        return ");
            if (componentClass != null)
                out.printf("%s.DEFAULT_RENDERER_TYPE", componentClass);
            else
                out.print("null");
            out.println(";\n    }");
        }

        out.println('}');
    }

    // Collects the attribute names the tag handler exposes: own property names, renderer
    // attributes, and read-write bean properties of the component superclass below UIComponent,
    // skipping any name the tag superclass already has as a property.
    protected Set<String> getAllProperties(Map<String, PropertyInfo> properties, Set<String> other,
            Class<? extends UIComponent> superClass, Class<? extends UIComponentELTag> superTag)
                    throws IntrospectionException {
        Set<String> set = new HashSet<String>();
        for (PropertyInfo info : properties.values())
            set.add(info.getName());
        set.addAll(other);

        Set<String> handled = new HashSet<String>();
        // All properties of the tag superclass, inherited ones included, count as already handled
        // and are not redeclared.
        for (PropertyDescriptor pd : Introspector.getBeanInfo(superTag).getPropertyDescriptors()) {
            handled.add(pd.getName());
        }

        // Using UIComponent as the stop class leaves out its own properties and those above it; a
        // property qualifies only with both a getter and a setter.
        for (PropertyDescriptor pd : Introspector.getBeanInfo(superClass, UIComponent.class)
                .getPropertyDescriptors()) {
            String name = pd.getName();
            if ((pd.getReadMethod() != null) && (pd.getWriteMethod() != null) && !handled.contains(name))
                set.add(name);
        }
        return set;
    }

    // Only primitive boolean gets the is prefix; a Boolean wrapper property still gets get.
    private String getGet(Class<?> type) {
        return (boolean.class.equals(type)) ? "is" : "get";
    }

}
