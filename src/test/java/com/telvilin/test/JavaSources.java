/*
 * Runs the system Java compiler on the given files and writes the classes into a new temporary
 * directory. A failed compilation becomes a failed assertion that carries the compiler's messages.
 */
package com.telvilin.test;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;

import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Compiles generated sources against the test class path.
 */
public class JavaSources {

    /**
     * Gives a loader that finds the compiled classes before those of the class path.
     */
    public static ClassLoader compile(File... sources) throws Exception {
        // A new directory on each call keeps the classes of separate compilations apart.
        File out = Files.createTempDirectory("classes").toFile();
        JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
        StandardJavaFileManager files = compiler.getStandardFileManager(null, null, null);
        StringWriter errors = new StringWriter();
        // Passing the test class path lets generated sources refer to the test's own classes and
        // libraries.
        boolean compiled = compiler.getTask(errors, files, null,
                Arrays.asList("-classpath", System.getProperty("java.class.path"), "-d", out.getPath()),
                null, files.getJavaFileObjects(sources)).call();
        assertTrue(errors.toString(), compiled);
        return new URLClassLoader(new URL[] { out.toURI().toURL() }, JavaSources.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Locking per name and checking findLoadedClass first keeps a class from being
                // defined twice, which would throw LinkageError.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        // Looks in the output directory first and falls back to normal parent
                        // delegation only when the class isn't there.
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
    }
}
