/*
 * Unchecked error raised when no EngineType matches, with a message naming the unmatched class or
 * property name.
 */
package br.com.jalvalor.jca;

public class UnknownEngineTypeException extends RuntimeException
{
	private static final long serialVersionUID = 8219638473675144499L;

	public UnknownEngineTypeException(Class engineClass) {
		super("Could not resolve engine type by the engine class. Engine class:"+engineClass.getName());
	}
	
	public UnknownEngineTypeException(String propertyName) {
		super("Could not resolve engine type by the property name :\""+propertyName+"\"");
	}
}
