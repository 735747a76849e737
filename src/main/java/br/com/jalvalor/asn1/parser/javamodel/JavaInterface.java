package br.com.jalvalor.asn1.parser.javamodel;

import strings.StringTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A generated interface holding constants and method declarations, written as one source file.
 */
public class JavaInterface extends JavaClass {

	/**
	 * The super-class of this interface.
	 */
	private JavaClass superInterface;

	/**
	 * The set of member names (constants and methods) used within this interface.
	 */
	private Set memberNames;

	/**
	 * The set of constants active within this interface.
	 */
	private Map fields;

	/**
	 * The set of methods active within this interface.
	 */
	private Map methods;

	/**
	 * The set of class names that must be imported to be used within this interface.
	 */
	private Set importNames;


	/**
	 * The comment to be used within this interface.
	 */
	private JavaComment comment;

	/**
	 * Unlike a class, the super-interface is not registered for import here, so one from another
	 * package gets no import unless registered elsewhere.
	 */
	JavaInterface(String p_name, JavaPackage p_package, JavaClass p_super) {
		super(p_name, p_package);
		superInterface = p_super;
		memberNames = new HashSet();

		fields = new HashMap();

		methods = new HashMap();

		comment = new JavaComment();

		importNames = new TreeSet();
	}


	/**
	 * Marks some Java class as in use within this interface. If this name comes
	 * from an external package, it will have to be imported to be used in this interface.
	 *
	 * @param p_name Java class to mark as in use.
	 */
	public void useName(JavaType p_name) {
		if (p_name == null) { return; }
		if (p_name instanceof JavaArrayType) {
			p_name = ((JavaArrayType)p_name).getType();
		}
		if (p_name.isPrimitive()) { return; }
		JavaClass l_name = (JavaClass)p_name;
		String package1 = l_name.getOwnerPackage().getName();
		if (package1.equals(StringTable.lookup(226888))) { return; }
		if (package1.equals(getOwnerPackage().getName())) { return; }
		importNames.add(l_name.getQName());
	}


	/**
	 * Covers parameters, exceptions and the return type in one pass, since interfaces have no
	 * constructors.
	 */
	private void useSignatureTypes(JavaMethodSignature p_signature, JavaClass[] p_exceptions) {
		int l_count = p_signature.getNumParameters();
		for (int i = 0; i < l_count; i++) {
			useName(p_signature.getParameter(i).getType());
		}
		if (p_exceptions != null) {
			for (int i = 0; i < p_exceptions.length; i++) {
				useName(p_exceptions[i]);
			}
		}
		useName(p_signature.getReturnType());
	}


	/**
	 * Creates a new constant within this interface.
	 *
	 * @param p_type Field type.
	 * @param p_name Constant name.
	 * @return Newly created field constant.
	 */
	public JavaField createConstant(JavaType p_type, String p_name, int p_access, String p_value) {
		if (memberNames.contains(p_name)) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226855) + p_name);
		}
		// The access argument is not used; interface constants are always public, static and
		// final.
		JavaField l_field = new JavaField(this, p_type, p_name, JavaField.ACCESS_PUBLIC, true, true, p_value);
		memberNames.add(p_name);
		fields.put(p_name, l_field);
		useName(p_type);
		return l_field;
	}


	/**
	 * Creates a new method within this interface.
	 *
	 * @param p_signature Method signature.
	 * @param p_exceptions List of exceptions thrown by the method.
	 * @return Newly created method.
	 */
	public JavaMethod createMethod(JavaMethodSignature p_signature, int p_access,
			JavaClass p_exceptions[]) {
		// Only constants are checked; two methods may share a name if their signatures differ.
		if (fields.containsKey(p_signature.getMethodName())) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226770) + p_signature.getMethodName());
		}
		if (methods.containsKey(p_signature)) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226804) + p_signature + StringTable.lookup(33));
		}
		// The extra true argument is what distinguishes an interface method from a class method.
		JavaMethod l_method = new JavaMethod(this, p_signature, p_access, p_exceptions, true);
		methods.put(p_signature, l_method);
		memberNames.add(p_signature.getMethodName());
		useSignatureTypes(p_signature, p_exceptions);
		return l_method;
	}


	public String toString() {
		return StringTable.lookup(226727) + getOwnerPackage() + StringTable.lookup(226748) + getName() + StringTable.lookup(2270);
	}

	/**
	 * Creates the interface imports declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createImportsDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		Iterator l_iterator = importNames.iterator();
		if (!l_iterator.hasNext()) { return; }

		while (l_iterator.hasNext()) {
			p_output.println(StringTable.lookup(226719) + l_iterator.next() + StringTable.lookup(1645));
		}
		p_output.println();
	}


	/**
	 * Creates the interface declaration source within the given directory.
	 *
	 * @param p_output Output directory in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createSource(File p_output, SourceCreationConfiguration p_config) throws IOException {
		IndentedWriter l_output = new IndentedWriter(StringTable.lookup(8593),
				new BufferedWriter(new FileWriter(new File(p_output, getName() + StringTable.lookup(224231)))));
		l_output.println(StringTable.lookup(224237) + getOwnerPackage().getName() + StringTable.lookup(1645));
		l_output.println();
		createImportsDeclaration(l_output, p_config);

		l_output.print(StringTable.lookup(224246) + getName());
		if (superInterface == null) {
			l_output.println(StringTable.lookup(224264));
		} else {
			l_output.println(StringTable.lookup(226595) + superInterface.getName() + StringTable.lookup(224264));
		}
		l_output.increaseIndent();

		// Section labels are written even when there are no constants or methods.
		l_output.println(StringTable.lookup(226605));
		for (JavaField field : (Collection<JavaField>)fields.values()) {
			field.createSource(l_output, p_config);
		}

		l_output.println(StringTable.lookup(226618));
		for (JavaMethod method : (Collection<JavaMethod>)methods.values()) {
			method.createDeclarationSource(l_output, p_config);
		}

		l_output.decreaseIndent();
		l_output.println(StringTable.lookup(74910));
		l_output.close();
	}
}
