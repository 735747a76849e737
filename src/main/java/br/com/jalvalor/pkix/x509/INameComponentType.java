package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.asn1.ASN1Object;

/**
 * Specifies the supported types of name components.
 */
public interface INameComponentType {

	/**
	 * Checks if supports a specific Name Component Type.
	 * 
	 * @param componentType integer code of the component type
	 * @return true if supports this componentType; false otherwise
	 */
	public boolean isTypeSupported( int componentType );
	
	/**
	 * Checks if supports a specific Name Component Type.
	 * 
	 * @param oid component type of the name to be matched
	 * @return true if supports this componentType; false otherwise
	 */
	public boolean isTypeSupported( ASN1Object oid );

	/**
	 * Return the name component types supported.
	 * 
	 * @return the array of supported types
	 */
	public int[] getSupportedTypes();
	
	/**
	 * Sets the default name component type to be supported.
	 * 
	 * @param componentType integer code of the component type
	 */
	public void setDefaultType( int componentType );
	
	/**
	 * Returns the type code set by setDefaultType.
	 */
	public int getDefaultType();

}
