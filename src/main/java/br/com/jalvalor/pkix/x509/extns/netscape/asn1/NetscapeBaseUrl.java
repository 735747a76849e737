/*
 * Typed IA5String for the Netscape base URL extension; constructors forward to ASN1IA5String and
 * accept routes it to the NetscapeExtensionsVisitor overload for this type.
 */
package br.com.jalvalor.pkix.x509.extns.netscape.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * NetscapeBaseUrl ::= IA5String.
 */
public class NetscapeBaseUrl extends ASN1IA5String {

    public NetscapeBaseUrl() {
        super();
    }

    public NetscapeBaseUrl(String value) {
        super(value);
    }

    public void accept(NetscapeExtensionsVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
