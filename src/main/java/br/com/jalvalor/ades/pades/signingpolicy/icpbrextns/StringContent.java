/*
 * Base for entries whose value is a UTF-8 string, optionally limited to a fixed set of allowed
 * values. decodeValue validates and trims the decoded text before passing it to the subclass's
 * setText. getEncoded and getDictionaryValue both read the value back through getText.
 */
package br.com.jalvalor.ades.pades.signingpolicy.icpbrextns;

import strings.StringTable;

import br.com.jalvalor.ades.pades.pdf.dictionaryValues.DictionaryValueInterface;
import br.com.jalvalor.ades.pades.pdf.dictionaryValues.StringValue;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;

import java.util.Set;

public abstract class StringContent implements Entry {

	/**
	 * Null means any non-blank value is accepted.
	 */
	private Set allowedValues;

	public StringContent(Set allowedValues) {
		this.allowedValues = allowedValues;
	}

	protected boolean isAllowed(String value) {
		if (this.allowedValues != null) {
			return this.allowedValues.contains(value);
		}
		return true;
	}

	protected abstract void setText(String paramString);

	protected abstract String getText();

	public void decodeValue(ASN1OctetString value) throws EntryDecodingException {
		if (value == null) {
			throw new EntryDecodingException(StringTable.getString(-6114) + getName() + StringTable.getString(-6103));
		}
		byte[] data = value.getByteArray();
		if ((data == null) || (data.length == 0)) {
			throw new EntryDecodingException(StringTable.getString(-6114) + getName() + StringTable.getString(-6086));
		}
		ASN1UTF8String asn1String = new ASN1UTF8String();
		try {
			asn1String.decode(data);
		} catch (DecodingException e) {
			throw new EntryDecodingException(StringTable.getString(-6114) + getName() + StringTable.getString(-6064));
		}
		String text = asn1String.getText();
		// Whitespace-only text is rejected. Otherwise the trimmed text is both checked and stored,
		// so "  abc " is matched and kept as "abc".
		if ((text.isEmpty()) || (text.trim().isEmpty())) {
			throw new EntryDecodingException(StringTable.getString(-6114) + getName() + StringTable.getString(-5689));
		}
		if (isAllowed(text.trim())) {
			setText(text.trim());
		} else
			throw new EntryDecodingException(StringTable.getString(-6114) + getName() + StringTable.getString(-5669));
	}

	public byte[] getEncoded() {
		ASN1UTF8String asn1String = new ASN1UTF8String(getText());
		byte[] data = null;
		try {
			data = asn1String.getBytes();
		} catch (EncodingException ignore) {
		}
		return data;
	}

	public DictionaryValueInterface getDictionaryValue() {
		return new StringValue(getText());
	}
}
