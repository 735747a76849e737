package br.com.jalvalor.asn1;

import strings.StringTable;

/**
 * Exception type indicating a decoding failure at a position of the decoded
 * stream.
 * 
 */
public class DecodingException extends ASN1Exception {
    private static final long serialVersionUID = 1L;

    public DecodingException(String message, int pos) {
        // Every message has the stream position appended, so callers need not add it.
        super(message + StringTable.get(8366) + pos);
    }

    public DecodingException(String message, int pos, Exception cause) {
        super(message + StringTable.get(8366) + pos, cause);

    }

}
