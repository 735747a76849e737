package br.com.jalvalor.pkix.cms;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteArrayEncodingTarget;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EmptyByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkix.cms2004.asn1.CryptographicMessageSyntax2004Constants;

import org.apache.log4j.Logger;

/**
 * Defines a <i>Raw</i> CMS message type, i.e., a CMS message - on PKCS#7 -, whose content type is
 * {@link CryptographicMessageSyntax2004Constants#ID_DATA} and whose content contains no predefined structure.
 * 
 */
public class CMSRawMessage extends CMSMessage {

	private static final Logger logger = Logger.getLogger(CMSRawMessage.class);

	/** Holds raw OID */
	public static final String OID = CryptographicMessageSyntax2004Constants.ID_DATA.toString();

	/** Holds the content of <code>CMSRawMessage</code> */
	private ByteSource byteSource = EmptyByteSource.getInstance();

	/** Holds the content of <code>CMSRawMessage</code> */
	private byte[] contentBytes;

	public CMSRawMessage() {
	}

	/**
	 * Returns a <code>CMSRawMessage</code> instance which content is specified by the data present in the received <code>ByteSource</code>.
	 * 
	 * @param byteSource
	 *            the content of the CMS message to be handled by this <code>CMSRawMessage</code>.
	 */
	public CMSRawMessage(ByteSource byteSource) {
		// Null is mapped to the empty source, so byteSource is never null and getSize is always
		// safe.
		if (byteSource != null)
			this.byteSource = byteSource;
		else
			this.byteSource = EmptyByteSource.getInstance();
	}

	/**
	 * Returns a <code>CMSRawMessage</code> instance which content is specified by the data present in the received byte array.
	 * 
	 * @param contentBytes
	 *            the content of the CMS message to be handled by this <code>CMSRawMessage</code>.
	 */
	public CMSRawMessage(byte[] contentBytes) {
		this(contentBytes == null ? null : new ByteArrayByteSource(contentBytes));
	}

	/**
	 * Returns null, so getContentInfo emits a ContentInfo with no content field.
	 */
	protected ASN1Object getASN1Content(PKCS7ProviderConfiguration conf) {
		return null;
	}

	protected ContentType getASN1ContentType() {
		return new ContentType(CryptographicMessageSyntax2004Constants.ID_DATA.toString());
	}

	/**
	 * Returns the byte array that represents the content of this <code>CMSRawMessage</code>.
	 * 
	 * @return the byte array that represents the content of this <code>CMSRawMessage</code>.
	 */
	public byte[] getContent() {
		// The bytes are built once and cached, so the same array is returned on every call;
		// changes the caller makes to it show up in later calls.
		if (contentBytes == null) {
			contentBytes = new byte[byteSource.getSize()];
			ByteArrayEncodingTarget byteArrayEncodingTarget = new ByteArrayEncodingTarget(contentBytes);
			try {
				byteArrayEncodingTarget.addByteSource(byteSource);
				byteArrayEncodingTarget.close();
			} catch (EncodingException e) {
				throw new RuntimeException(StringTable.text(81957), e);
			}
		}

		return contentBytes;
	}

	/**
	 * Empty: decoding a data message leaves the empty source in place, so the content read from
	 * the message is not kept.
	 */
	protected void decode(ASN1Any asn1ContentAny, PKCS7ProviderConfiguration conf) throws CMSMessageException {
	}

	protected void toStringValue(StringBuffer aux, String indent) {
		aux.append(StringTable.text(2032) + indent + StringTable.text(81947));
		int valueLen = byteSource.getSize();

		ByteSourceStream byteSourceStream;
		try {
			byteSourceStream = byteSource.getReadStream();
		} catch (ByteSourceException e) {
			throw new RuntimeException(StringTable.text(5868), e);
		}

		try {
			for (int index = 0; index < valueLen; index++) {
				// Starts a new line every 16 bytes, at index 0, 16, 32 and so on.
				if ((index & 0xF) == 0)
					aux.append('\n' + indent + StringTable.text(5110));

				int b;

				try {
					b = byteSourceStream.readByte();
				} catch (ByteSourceException e) {
					throw new RuntimeException(StringTable.text(5195), e);
				}

				String hex = Integer.toHexString(b);
				// Pads to two digits, so 0x0A prints as "0a"; this holds only while readByte
				// returns 0 to 255.
				if (hex.length() == 1)
					aux.append('0');
				aux.append(hex);
				aux.append(' ');
			}
		} finally {
			byteSourceStream.close();
		}

		aux.append(StringTable.text(2032) + indent + StringTable.text(2270));
	}

	/**
	 * Returns the <code>ByteSource</code> that abstracts the content data of this <code>CMSRawMessage</code>.
	 * 
	 * @return the <code>ByteSource</code> that abstracts the content data of this <code>CMSRawMessage</code>.
	 */
	public ByteSource getByteSource() {
		return byteSource;
	}

}

/*
 * vim :ts=4:nowrap
 */
