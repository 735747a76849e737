package br.com.jalvalor.sdk.xmldsig.xades.envelope;

/**
 * Interface to be implemented by all content that can be added to a XML signature.
 * 
 * Contents and respective types implementing this interface:
 * <ul>
 * <li> {@link XMLContentInfoFile} for data read from file
 * <li> {@link XMLContentInfoURL} for data read from URL
 * <li> {@link XMLContentInfoDocument} for data as an XML document
 * <li> {@link XMLContentInfoElement} for data as an XML element
 * <li> {@link XMLContentInfoByteArray} for data as a byte[]
 * </ul>
 */
public interface XMLContentInfo {

    /**
     * Returns the bytes representation of this information.
     * 
     * @return bytes representation
     */
    public byte[] getBytes();

    /**
     * Returns the content identifier for this content
     * 
     * @return the content Id
     */
    public String getContentId();
    
    /**
     * Returns <code>true</code> if this content is detached
     * 
     * @return <code>true</code> if this content is detached, <code>false</code> otherwise
     */
    public boolean isDetached();
	
    /**
     * Returns the bytes referenced by the reference ID.
     * 
     * @return referenced bytes
     */
    public byte[] getReferencedBytes();
    
	/**
	 * Returns the reference ID for the current data 
     * 
     * @return reference ID for the current data
	 */
	public String getReferenceID();
}
