/*
 * Base for entries that carry only a name and no value. Decoding accepts only an absent value, and
 * getEncoded returns null, so PDFEntryFactory.buildPDFEntry writes the id without a value.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

import strings.StringTable;

import br.com.jalvalor.ades.pades.pdf.dictionaryValues.DictionaryValueInterface;
import br.com.jalvalor.asn1.ASN1OctetString;

public abstract class NoContent implements Entry {

	public void decodeValue(ASN1OctetString value) throws EntryDecodingException {
		if (value != null)
			throw new EntryDecodingException(StringTable.getString(-6114) + getName() + StringTable.getString(-5613));
	}

	public byte[] getEncoded() {
		return null;
	}

	public DictionaryValueInterface getDictionaryValue() {
		return null;
	}
}
