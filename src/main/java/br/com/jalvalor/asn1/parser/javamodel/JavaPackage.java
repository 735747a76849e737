package br.com.jalvalor.asn1.parser.javamodel;

import strings.StringTable;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A named package of classes and interfaces; built-in packages map existing classes and produce no
 * source.
 */
public class JavaPackage {

	/**
	 * Package name.
	 */
	private String name;

	/**
	 * If this package is a built-in package. Built-in classes are those classes
	 * which already exist and should just mapped into the source code.
	 */
	private boolean builtin;

	/**
	 * The project to which this package belongs.
	 */
	private JavaProject project;

	/**
	 * The map containing all classes within this package.
	 */
	private Map classes;


	JavaPackage(JavaProject p_project, String p_name, boolean p_builtin) {
		super();
		name = p_name;
		project = p_project;
		classes = new HashMap();
		builtin = p_builtin;
	}

	JavaPackage(JavaProject p_project, String p_name) {
		this(p_project, p_name, false);
	}


	public String getName() {
		return name;
	}

	public boolean isBuiltin() {
		return builtin;
	}


	public JavaClass createBuiltin(String p_name) {
		JavaClass l_builtin = (JavaClass)classes.get(p_name);
		// A name already taken by a generated class cannot be reused as built-in; an existing
		// built-in or interface entry is returned as is.
		if (l_builtin != null && l_builtin instanceof JavaCreatedClass) {
			throw new IllegalArgumentException(StringTable.lookup(227170) + this + StringTable.lookup(1359) + p_name);
		} else if (l_builtin == null) {
			l_builtin = new JavaClass(p_name, this);
			classes.put(p_name, l_builtin);
		}
		return l_builtin;
	}


	public JavaCreatedClass createClass(String p_name) {
		return createClass(p_name, null, null);
	}

	public JavaCreatedClass createClass(String p_name, JavaClass p_super) {
		return createClass(p_name, p_super, null);
	}

	public JavaCreatedClass createClass(String p_name, JavaClass[] p_interfaces) {
		return createClass(p_name, null, p_interfaces);
	}


	/**
	 * Creates a new class within this package.
	 *
	 * @param p_name Name of the class within this.
	 * @param p_super Super-class of the new class. Set to null if it does not have a super-class.
	 * @param p_interfaces Interfaces implemented by the new class, or null.
	 * @return Newly created class within this package.
	 */
	public JavaCreatedClass createClass(String p_name, JavaClass p_super, JavaClass[] p_interfaces) {
		// Class and interface names share one map, so neither may reuse the other's name.
		if (classes.containsKey(p_name)) {
			throw new IllegalArgumentException(StringTable.lookup(227118) + this + StringTable.lookup(227135) + p_name + StringTable.lookup(33));
		}
		JavaCreatedClass l_class = new JavaCreatedClass(p_name, this, p_super, p_interfaces);
		classes.put(p_name, l_class);
		return l_class;
	}


	/**
	 * Creates a new interface within this package.
	 *
	 * @param p_name Name of the interface within this.
	 * @param p_super Super-interface of the new class. Set it to null if it does not have a super-interface.
	 * @return Newly created interface within this package.
	 */
	public JavaInterface createInterface(String p_name, JavaClass p_super) {
		if (classes.containsKey(p_name)) {
			throw new IllegalArgumentException(StringTable.lookup(227118) + this + StringTable.lookup(227135) + p_name + StringTable.lookup(33));
		}
		JavaInterface l_interface = new JavaInterface(p_name, this, p_super);
		classes.put(p_name, l_interface);
		return l_interface;
	}


	/**
	 * Gets some class by name.
	 *
	 * @param p_name Name of the class.
	 * @return The found class, or null if not found.
	 */
	public JavaClass getClass(String p_name) {
		return (JavaClass)classes.get(p_name);
	}


	public String toString() {
		return name;
	}


	public JavaProject getProject() {
		return project;
	}


	/**
	 * Creates the source code representing this package within the provided
	 * configuration.
	 *
	 * @param p_config Configuration for the source creation.
	 * @throws IOException In case the source cannot be created due to system failure.
	 */
	public void createSource(SourceCreationConfiguration p_config) throws IOException {
		// Built-in packages already exist and produce no files.
		if (builtin) { return; }
		// A package name like a.b becomes the directory a/b under the root.
		File l_package_dir = new File(p_config.getRootDirectory(), name.replace('.', File.separatorChar));
		// An existing directory is reused; otherwise it is created with all parents, and failure
		// raises an error.
		if ((l_package_dir.exists() && l_package_dir.isDirectory()) || l_package_dir.mkdirs()) {
			for (JavaClass clazz : (Collection<JavaClass>)classes.values()) {
				// Plain built-in classes in the map are skipped; only generated classes and
				// interfaces write files.
				if (clazz instanceof JavaCreatedClass) {
					((JavaCreatedClass)clazz).createSource(l_package_dir, p_config);
				} else if (clazz instanceof JavaInterface) {
					((JavaInterface)clazz).createSource(l_package_dir, p_config);
				}
			}
		} else {
			throw new SourceCreationException(StringTable.lookup(226555) + this);
		}
	}

	public void dump(String tab) {
		System.out.println(tab + StringTable.lookup(226545) + name);
		for (JavaClass clazz : (Collection<JavaClass>)classes.values()) {
			// Tab prefix doubles at each level, so nested entries indent further.
			clazz.dump(tab + tab);
		}
	}
}
