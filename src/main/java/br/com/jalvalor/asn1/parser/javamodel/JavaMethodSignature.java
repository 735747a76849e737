package br.com.jalvalor.asn1.parser.javamodel;

import strings.StringTable;

import java.io.IOException;

/**
 * A constructor signature plus a name and return type; a null return type means void.
 */
public class JavaMethodSignature extends JavaConstructorSignature {

	/**
	 * The method name.
	 */
	private String methodName;

	/**
	 * The return type of this method.
	 */
	private JavaType returnType;

	public JavaMethodSignature(String p_name, JavaType p_return) {
		super();
		methodName = p_name;
		returnType = p_return;
	}


	/**
	 * Returns this method name.
	 *
	 * @return Method name.
	 */
	public String getMethodName() {
		return methodName;
	}

	public JavaType getReturnType() {
		return returnType;
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object p_other) {
		// Casts without a type check, so comparing with a non-signature object throws
		// ClassCastException.
		return (((JavaMethodSignature)p_other).methodName.equals(methodName) &&
			super.equals(p_other));
	}


	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Combines the name with the parameter hash, keeping equal signatures at equal hashes as
		// hash-map keys require.
		return super.hashCode() ^ methodName.hashCode();
	}


	public String toString() {
		return StringTable.lookup(2266) + methodName + StringTable.lookup(1359) + super.toString() + StringTable.lookup(2270);
	}

	/**
	 * Produces the method declaration source into the given output stream.
	 *
	 * @param p_method Method to be created from this signature.
	 * @param p_output Output stream in which the source will be created.
	 * @param p_config Configuration of the source parsing.
	 * @throws IOException If the source cannot be created.
	 */
	public void createSource(JavaConstructor p_method, IndentedWriter p_output,
			SourceCreationConfiguration p_config) throws IOException {
		// A null return type writes the void form.
		if (returnType == null) {
			p_output.print(StringTable.lookup(226849));
		} else {
			p_output.print(returnType.getName() + StringTable.lookup(2268));
		}
		p_output.print(methodName);
		createParametersSource(p_output, p_config);
	}


	/**
	 * Compares this Java signature with another one.
	 *
	 * @param p_other Other Java signature to be compared.
	 * @return Negative value if this is the less than the other, positive value if
	 * this is greater than the other and 0 if they are the same.
	 */
	public int compareTo(Object p_other) {
		JavaMethodSignature other = (JavaMethodSignature)p_other;
		// Orders by name first and by parameters only on equal names, giving sorted-map keys a
		// stable order.
		int v = methodName.compareTo(other.methodName);
		if (v == 0) {
			return super.compareTo(p_other);
		}
		return v;
	}
}
