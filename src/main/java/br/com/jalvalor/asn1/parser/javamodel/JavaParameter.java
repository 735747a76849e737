package br.com.jalvalor.asn1.parser.javamodel;

import strings.StringTable;

import java.io.IOException;

/**
 * A named, typed parameter of a constructor or method signature.
 */
public class JavaParameter {

	/**
	 * Name of this parameter.
	 */
	private String name;

	/**
	 * Type of this parameter.
	 */
	private JavaType type;

	/**
	 * Creates a new Java parameter.
	 *
	 * @param p_type Type of the parameter.
	 * @param p_name Name ot the parameter.
	 */
	public JavaParameter(JavaType p_type, String p_name) {
		super();
		name = p_name;
		type = p_type;
	}

	/**
	 * Returns a copy of this parameter.
	 *
	 * @return A copy of this parameter.
	 */
	public JavaParameter copy() {
		// The type is shared with the copy; only the parameter object is new.
		return new JavaParameter(type, name);
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object p_other) {
		// Casts without a type check; non-parameter objects throw. hashCode is not overridden, so
		// equal parameters may hash differently.
		JavaParameter l_other = (JavaParameter)p_other;
		return (l_other.name.equals(name) && l_other.type.equals(type));
	}

	public void createSource(IndentedWriter p_output, SourceCreationConfiguration p_config) throws IOException {
		p_output.print(type.getName() + StringTable.lookup(2268) + name);
	}


	/**
	 * Returns the type of this parameter.
	 *
	 * @return Parameter type.
	 */
	public JavaType getType() {
		return type;
	}



	public String getName() {
		return name;
	}
}
