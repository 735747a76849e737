package br.com.jalvalor.asn1.parser.javamodel;

import strings.StringTable;

import java.io.IOException;

/**
 * Represents a field that will have to be created during the source generation.
 */
public class JavaField {

	/**
	 * The type of this field.
	 */
	private JavaType type;

	/**
	 * The name of this field.
	 */
	private String name;

	/**
	 * One of the ACCESS_ constants; it indexes ACCESS_MODIFIERS, so any other value fails when the
	 * source is written.
	 */
	private int accessType;

	/**
	 * If this field is static.
	 */
	private boolean isStatic;
	private boolean isFinal;

	/**
	 * The class to which this field belongs.
	 */
	private JavaClass ownerClass;

	/**
	 * The initial value for this variable.
	 */
	private String initializer;

	/**
	 * The field description.
	 */
	private String description;

	/**
	 * Creates a new field.
	 *
	 * @param p_owner_class Owner class of the field.
	 * @param p_type Field type.
	 * @param p_name Field name.
	 * @param p_static If this field is static.
	 */
	JavaField(JavaClass p_owner_class, JavaType p_type, String p_name, int p_access, boolean p_final, boolean p_static, String p_default_value) {
		super();
		ownerClass = p_owner_class;
		type = p_type;
		name = p_name;
		isStatic = p_static;
		isFinal = p_final;
		accessType = p_access;
		initializer = p_default_value;
		// Never null; setDescription maps null to the empty string too.
		description = "";
	}


	/**
	 * Sets the field description.
	 *
	 * @param description Field description.
	 */
	public void setDescription(String description) {
		if (description == null) {
			this.description = "";
		} else {
			this.description = description;
		}
	}


	/**
	 * Returns the field name.
	 *
	 * @return Field name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the field owner class.
	 *
	 * @return The field owner class.
	 */
	public JavaClass getOwnerClass() {
		return ownerClass;
	}


	/**
	 * These values are array indexes into ACCESS_MODIFIERS and must stay in step with its order.
	 */
	public final static int ACCESS_PUBLIC = 0;
	public final static int ACCESS_PRIVATE = 1;
	public final static int ACCESS_PROTECTED = 2;

	private static final String ACCESS_MODIFIERS[] = {
		StringTable.lookup(149340),
		StringTable.lookup(165531),
		StringTable.lookup(226629)
	};

	/**
	 * Produces the field declaration source into the given output stream.
	 *
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createSource(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		p_output.print(ACCESS_MODIFIERS[accessType]);
		if (isStatic) {
			p_output.print(StringTable.lookup(226704));
		}
		if (isFinal) {
			p_output.print(StringTable.lookup(226712));
		}
		p_output.print(StringTable.lookup(2268) + type.getName() + StringTable.lookup(2268) + name);
		// With an initializer, the assignment goes on its own indented line and ends the
		// declaration there.
		if (initializer != null) {
			p_output.println();
			p_output.increaseIndent();
			p_output.println(StringTable.lookup(25333) + initializer + StringTable.lookup(1645));
			p_output.decreaseIndent();
		} else {
			p_output.println(StringTable.lookup(1645));
		}
	}


	public String toString() {
		return StringTable.lookup(226691) + name + StringTable.lookup(135727) +
				type + StringTable.lookup(17281) +
				ownerClass + StringTable.lookup(2270);
	}
}
