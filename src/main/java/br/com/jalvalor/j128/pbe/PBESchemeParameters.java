/*
 * Scheme parameters that name their factory and print themselves, indented, into a buffer.
 */
package br.com.jalvalor.j128.pbe;

public interface PBESchemeParameters {
	PBESchemeFactory getPBESchemeFactory();
	
	void toString(StringBuffer sb, String indent);
}
