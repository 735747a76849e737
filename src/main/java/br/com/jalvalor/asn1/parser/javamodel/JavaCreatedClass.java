package br.com.jalvalor.asn1.parser.javamodel;

import strings.StringTable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * A generated class with its super-class, interfaces, constants, fields, static block,
 * constructors and methods, written out as one source file. Members keep insertion order in lists;
 * the index maps give a name or signature lookup into those lists.
 */
public class JavaCreatedClass extends JavaClass {

	/**
	 * The super-class of this class.
	 */
	private JavaClass superClass;

	/**
	 * The set of super-interfaces implemented by this class.
	 */
	private JavaClass interfaces[];


	/**
	 * The set of member names (fields, constants and methods) used within this class.
	 */
	private Set memberNames;

	/**
	 * The set of fields active within this class.
	 */
	private List fields;
	/**
	 * Maps a field name to its position in fields, so lookups and replacements keep the original
	 * declaration order.
	 */
	private Map fieldIndexes;

	/**
	 * The set of constants active within this class.
	 */
	private List constants;
	private Map constantIndexes;


	/**
	 * The set of constructors active within this class.
	 */
	private List constructors;
	/**
	 * Keyed by signature in a sorted map, so signatures must be mutually comparable; the list, not
	 * the map, fixes output order.
	 */
	private Map constructorIndexes;

	/**
	 * The set of methods active within this class.
	 */
	private List methods;
	private Map methodIndexes;

	/**
	 * The set of class names that must be imported to be used within this class.
	 */
	private Set importNames;

	/**
	 * The comment to be used within this class.
	 */
	private JavaComment comment;

	/**
	 * Created lazily by getStaticBlock; stays null, and nothing is written for it, until first
	 * requested.
	 */
	private JavaStaticBlock staticBlock;

	/**
	 * Super-class and interfaces are registered for import at once, since the class header names
	 * them.
	 */
	JavaCreatedClass(String p_name, JavaPackage p_package, JavaClass p_super, JavaClass[] p_interfaces) {
		super(p_name, p_package);
		superClass = p_super;
		memberNames = new HashSet();

		fieldIndexes = new HashMap();
		fields = new ArrayList();

		constantIndexes = new HashMap();
		constants = new ArrayList();

		constructorIndexes = new TreeMap();
		constructors = new ArrayList();

		methodIndexes = new TreeMap();
		methods = new ArrayList();

		comment = new JavaComment();
		staticBlock = null;

		importNames = new TreeSet();
		interfaces = p_interfaces;

		if (p_super != null) {
			useName(p_super);
		}

		if (p_interfaces != null) {
			for (int i = 0; i < p_interfaces.length; i++) {
				useName(p_interfaces[i]);
			}
		}
	}


	/**
	 * Marks some Java class as in use within this class. If this name comes
	 * from an external package, it will have to be imported to be used in this class.
	 *
	 * @param p_name Java class to mark as in use.
	 */
	public void useName(JavaType p_name) {
		// Null types are ignored, so void return types and absent super-classes need no check by
		// callers.
		if (p_name == null) { return; }
		if (p_name instanceof JavaArrayType) {
			// An array needs the import of its element type, so it is unwrapped before the
			// primitive check.
			p_name = ((JavaArrayType)p_name).getType();
		}
		if (p_name.isPrimitive()) { return; }
		JavaClass l_name = (JavaClass)p_name;
		String package1 = l_name.getOwnerPackage().getName();
		// Classes from this package need no import statement.
		if (package1.equals(StringTable.lookup(226888))) { return; }
		// Same-package classes are visible without an import.
		if (package1.equals(getOwnerPackage().getName())) { return; }
		// A sorted set, so each qualified name is imported once and imports come out in
		// alphabetical order.
		importNames.add(l_name.getQName());
	}


	/**
	 * Creates a new field within this class.
	 *
	 * @param p_type Type of the field.
	 * @param p_name Name of the field.
	 * @param p_access Access type of the field.
	 * @param p_static If this field is static.
	 * @param initialValue Initial value of the field, or null.
	 * @return Newly created field.
	 */
	public JavaField createField(JavaType p_type, String p_name, int p_access, boolean p_static, String initialValue) {
		// Names are shared by fields, constants and methods; reusing any of them is rejected here.
		if (memberNames.contains(p_name)) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226855) + p_name);
		}
		JavaField l_field = new JavaField(this, p_type, p_name, p_access, false, p_static, initialValue);
		memberNames.add(p_name);
		// After the name check above this lookup always misses, so the field is appended and its
		// index recorded.
		Integer index = (Integer)fieldIndexes.get(p_name);
		if (index != null) {
			fields.set(index.intValue(), l_field);
		} else {
			fields.add(l_field);
			fieldIndexes.put(p_name, new Integer(fields.size() - 1));
		}
		useName(p_type);
		return l_field;
	}


	/**
	 * Creates a new constant within this class.
	 *
	 * @param p_type Field type.
	 * @param p_name Constant name.
	 * @param p_value Constant value.
	 * @return Newly created field constant.
	 */
	public JavaField createConstant(JavaType p_type, String p_name, int p_access, String p_value) {
		if (memberNames.contains(p_name)) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226855) + p_name);
		}
		// The access argument is not used: constants are always emitted public, static and final.
		JavaField l_field = new JavaField(this, p_type, p_name, JavaField.ACCESS_PUBLIC, true, true, p_value);
		memberNames.add(p_name);
		Integer index = (Integer)constantIndexes.get(p_name);
		if (index != null) {
			constants.set(index.intValue(), l_field);
		} else {
			constants.add(l_field);
			constantIndexes.put(p_name, new Integer(constants.size() - 1));
		}
		useName(p_type);
		return l_field;
	}

	/**
	 * Gets the comment within this class.
	 *
	 * @return Comment within this class.
	 */
	public JavaComment getComment() {
		return comment;
	}

	/**
	 * Returns some constant within this class.
	 *
	 * @param p_name Name of the constant.
	 * @return Found constant.
	 */
	public JavaField getConstant(String p_name) {
		Integer index = (Integer)constantIndexes.get(p_name);
		return (index == null) ? null : (JavaField)constants.get(index.intValue());
	}


	/**
	 * Each call after the first returns the same block, so statements added through it accumulate.
	 */
	public JavaStaticBlock getStaticBlock() {
		if (staticBlock == null) {
			staticBlock = new JavaStaticBlock(this);
		}
		return staticBlock;
	}


	private void useSignatureTypes(JavaConstructorSignature p_signature, JavaClass[] p_exceptions) {
		int l_count = p_signature.getNumParameters();
		for (int i = 0; i < l_count; i++) {
			useName(p_signature.getParameter(i).getType());
		}
		if (p_exceptions != null) {
			for (int i = 0; i < p_exceptions.length; i++) {
				useName(p_exceptions[i]);
			}
		}
	}

	/**
	 * Creates a new constructor within this class.
	 *
	 * @param p_signature Constructor signature.
	 * @param p_exceptions List of exceptions thrown by the constructor.
	 * @return Newly created constructor.
	 */
	public JavaConstructor createConstructor(JavaConstructorSignature p_signature,
			int p_access, JavaClass p_exceptions[]) {
		// Because duplicates throw here, the lookup just below always misses and the constructor
		// is appended.
		if (constructorIndexes.containsKey(p_signature)) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(227068) + p_signature + StringTable.lookup(33));
		}
		JavaConstructor l_constructor = new JavaConstructor(this, p_signature, p_access, p_exceptions);
		Integer index = (Integer)constructorIndexes.get(p_signature);
		if (index != null) {
			constructors.set(index.intValue(), l_constructor);
		} else {
			constructors.add(l_constructor);
			constructorIndexes.put(p_signature, new Integer(constructors.size() - 1));
		}
		useSignatureTypes(p_signature, p_exceptions);
		return l_constructor;
	}


	/**
	 * Returns an iterator over the set of constructors within this class.
	 *
	 * @return Iterator over the constructors within this class.
	 */
	public Iterator getConstructorsIterator() {
		return constructors.iterator();
	}


	private void useMethodTypes(JavaMethodSignature p_signature, JavaClass[] p_exceptions) {
		useSignatureTypes(p_signature, p_exceptions);
		useName(p_signature.getReturnType());
	}

	/**
	 * Creates a new method within this class.
	 *
	 * @param p_signature Method signature.
	 * @param p_exceptions List of exceptions thrown by the method.
	 * @return Newly created method.
	 */
	public JavaMethod createMethod(JavaMethodSignature p_signature, int p_access,
			JavaClass p_exceptions[]) {
		// A method may not share its name with a field or constant, but several methods may share
		// a name with different signatures.
		if (fieldIndexes.containsKey(p_signature.getMethodName()) || constantIndexes.containsKey(p_signature.getMethodName())) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226770) + p_signature.getMethodName());
		}
		if (methodIndexes.containsKey(p_signature)) {
			throw new IllegalArgumentException(StringTable.lookup(226755) + this + StringTable.lookup(226804) + p_signature + StringTable.lookup(33));
		}
		JavaMethod l_method = new JavaMethod(this, p_signature, p_access, p_exceptions);
		Integer index = (Integer)methodIndexes.get(p_signature);
		if (index != null) {
			methods.set(index.intValue(), l_method);
		} else {
			methods.add(l_method);
			methodIndexes.put(p_signature, new Integer(methods.size() - 1));
		}
		// Recorded after the checks, so a later field or constant of this name is rejected.
		memberNames.add(p_signature.getMethodName());
		useMethodTypes(p_signature, p_exceptions);
		return l_method;
	}


	public String toString() {
		return StringTable.lookup(227051) + getOwnerPackage() + StringTable.lookup(226748) + getName() + StringTable.lookup(2270);
	}

	/**
	 * Creates the class package declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	private void createPackageDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		p_output.println(StringTable.lookup(224237) + getOwnerPackage().getName() + StringTable.lookup(1645));
		p_output.println();
	}

	/**
	 * Creates the class imports declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createImportsDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		Iterator l_iterator = importNames.iterator();
		// No blank separator line is written when there is nothing to import.
		if (!l_iterator.hasNext()) { return; }
		while (l_iterator.hasNext()) {
			p_output.println(StringTable.lookup(226719) + l_iterator.next() + StringTable.lookup(1645));
		}
		p_output.println();
	}




	/**
	 * Creates the class comment source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createComment(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		comment.addLine(StringTable.lookup(226996));
		comment.addLine(StringTable.lookup(227031) + new Date());
		comment.createSource(p_output, p_config);
	}

	/**
	 * Creates the class header source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	private void createClassHeader(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		p_output.print(StringTable.lookup(226898) + getName());
		if (superClass != null) {
			p_output.print(StringTable.lookup(226595) + superClass.getName());
		}
		if (interfaces != null) {
			p_output.print(StringTable.lookup(226912));
			// Assumes a non-null interfaces array has at least one element; an empty array would
			// fail here.
			p_output.print(interfaces[0].getName());
			for (int i = 1; i < interfaces.length; i++) {
				p_output.print(StringTable.lookup(-11670) + interfaces[i].getName());
			}
		}

		p_output.println(StringTable.lookup(224264));
	}


	/**
	 * Creates the class constants declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createConstantsDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		Iterator l_iterator = constants.iterator();
		if (!l_iterator.hasNext()) { return; }

		p_output.println(StringTable.lookup(226980));
		while (l_iterator.hasNext()) {
			((JavaField)l_iterator.next()).createSource(p_output, p_config);
		}
	}


	/**
	 * Creates the class fields declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createFieldsDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		Iterator l_iterator = fields.iterator();
		if (!l_iterator.hasNext()) { return; }

		p_output.println(StringTable.lookup(226967));
		while (l_iterator.hasNext()) {
			((JavaField)l_iterator.next()).createSource(p_output, p_config);
		}
	}


	/**
	 * Creates the class static block declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createStaticBlockDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		if (staticBlock != null) {
			staticBlock.createSource(p_output, p_config);
		}
	}


	/**
	 * Creates the class constructors declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createConstructorsDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		Iterator l_iterator = constructors.iterator();
		if (!l_iterator.hasNext()) { return; }

		p_output.println(StringTable.lookup(226939));
		while (l_iterator.hasNext()) {
			((JavaConstructor)l_iterator.next()).createDeclarationSource(p_output, p_config);
		}
	}


	/**
	 * Creates the class methods declaration source within the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createMethodsDeclaration(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		Iterator l_iterator = methods.iterator();
		if (!l_iterator.hasNext()) { return; }

		p_output.println( StringTable.lookup(226925) );
		while (l_iterator.hasNext()) {
			((JavaMethod)l_iterator.next()).createDeclarationSource(p_output, p_config);
		}
	}


	/**
	 * Creates the class declaration source within the given directory.
	 *
	 * @param p_output Output directory in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createSource(File p_output, SourceCreationConfiguration p_config) throws IOException {
		// The file is named after the class, inside the package directory given by the caller.
		IndentedWriter l_output = new IndentedWriter(StringTable.lookup(8593), new BufferedWriter(new FileWriter(new File(p_output, getName() + StringTable.lookup(224231)))));
		// Package, imports, comment and header must come in this order for the output to compile.
		createPackageDeclaration(l_output, p_config);
		createImportsDeclaration(l_output, p_config);
		createComment(l_output, p_config);
		createClassHeader(l_output, p_config);
		// Every member is written one level deeper than the class header, up to the matching
		// decrease.
		l_output.increaseIndent();

		createConstantsDeclaration(l_output, p_config);
		createFieldsDeclaration(l_output, p_config);
		createStaticBlockDeclaration(l_output, p_config);
		createConstructorsDeclaration(l_output, p_config);
		createMethodsDeclaration(l_output, p_config);

		l_output.decreaseIndent();
		l_output.println(StringTable.lookup(74910));
		// Closing flushes the buffered writer; without it the file may be left incomplete.
		l_output.close();
	}


	/**
	 * Copies constructors from this class to the given other. The signatures are copied
	 * and each new constructor receives the default derived call of the original one.
	 *
	 * @param p_other Other class which will receive the constructors.
	 */
	public void copyConstructorsTo(JavaCreatedClass p_other) {
		Iterator l_iterator = constructors.iterator();
		// Position taken before the loop; it is used only if the signature is not found in the
		// other class's index.
		int l_index = p_other.constructors.size();
		while (l_iterator.hasNext()) {
			JavaConstructor l_constructor = (JavaConstructor)l_iterator.next();
			JavaClass[] l_exceptions = l_constructor.getExceptions();
			if (l_exceptions != null) {
				// Cloned so the copied constructor does not share its exceptions array with the
				// original.
				l_exceptions = l_exceptions.clone();
			}
			// Throws if the other class already has a constructor with an equal signature.
			JavaConstructor l_new_constructor = p_other.createConstructor(l_constructor.getSignature().copy(), l_constructor.getAccessType(), l_exceptions);
			JavaConstructorSignature signature = l_new_constructor.getSignature();
			// createConstructor has already indexed the new constructor, so this lookup finds it
			// and the set replaces it with itself.
			Integer index = (Integer) p_other.constructorIndexes.get(signature);
			if (index != null) {
				p_other.constructors.set(index.intValue(), l_new_constructor);
			} else {
				p_other.constructorIndexes.put(l_new_constructor.getSignature(), new Integer(l_index));
				p_other.constructors.add(l_new_constructor);
			}
			// Each copied constructor gets the original's default derived call as its body.
			l_new_constructor.addLine(l_constructor.getDefaultDerivedCall());
		}
	}
}
