package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

import br.com.jalvalor.ades.pades.pdf.dictionaryValues.DictionaryValueInterface;
import br.com.jalvalor.asn1.ASN1OctetString;

/**
 * Instances of this class represent values for PDF signature dictionary
 * extensions, as per ITI/ICP-Brasil signing policies.
 */
public interface Entry {
    /**
     * Gets this entry name.
     * @return The dictionary name for this entry.
     */
    public String getName();

    /**
     * Loads this entry's value from its ASN.1 octet string. An implementation rejects a value it
     * cannot accept by throwing EntryDecodingException.
     */
    public void decodeValue(ASN1OctetString value)
        throws EntryDecodingException;

    public byte[] getEncoded();

    public DictionaryValueInterface getDictionaryValue();
}
