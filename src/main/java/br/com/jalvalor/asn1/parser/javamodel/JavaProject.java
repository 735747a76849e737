package br.com.jalvalor.asn1.parser.javamodel;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The set of packages of a source generation: built-in packages map classes that already exist,
 * the others are written out by createSource.
 */
public class JavaProject {

    private String name;

    /**
     * Packages by name, sorted so that sources are written in a stable order.
     */
    private Map packages;

    public JavaProject(String name) {
        this.name = name;
        // A TreeMap keeps the names sorted, so createSource writes the packages in alphabetical
        // order on every run.
        packages = new TreeMap();
    }

    public String getName() {
        return name;
    }

    /**
     * Packages made here are not built-in, so createSource writes them out.
     */
    public JavaPackage createPackage(String p_name) {
        return createPackage(p_name, false);
    }

    /**
     * A package name may be created only once.
     */
    JavaPackage createPackage(String p_name, boolean p_builtin) {
        // A duplicate name fails rather than replacing, so the classes already in that package are
        // kept.
        if (packages.containsKey(p_name)) {
            throw new IllegalArgumentException("package " + p_name + " already exists in project " + name);
        }
        JavaPackage l_package = new JavaPackage(this, p_name, p_builtin);
        packages.put(p_name, l_package);
        return l_package;
    }

    /**
     * @return The package, or null if the project has none of that name.
     */
    public JavaPackage getPackage(String p_name) {
        return (JavaPackage) packages.get(p_name);
    }

    /**
     * Packages are written in name order; the first IOException stops the loop, and the later
     * packages are not written.
     */
    public void createSource(SourceCreationConfiguration p_config) throws IOException {
        for (Iterator it = packages.values().iterator(); it.hasNext();) {
            ((JavaPackage) it.next()).createSource(p_config);
        }
    }
}
