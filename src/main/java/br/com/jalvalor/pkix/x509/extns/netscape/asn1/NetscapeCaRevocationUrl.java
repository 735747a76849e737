/*
 * Typed IA5String holding the Netscape CA revocation URL; constructors only delegate, and accept
 * reaches the NetscapeCaRevocationUrl overload of NetscapeExtensionsVisitor.
 */
package br.com.jalvalor.pkix.x509.extns.netscape.asn1;

import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.VisitorException;

/**
 * NetscapeCaRevocationUrl ::= IA5String.
 */
public class NetscapeCaRevocationUrl extends ASN1IA5String {

    public NetscapeCaRevocationUrl() {
        super();
    }

    public NetscapeCaRevocationUrl(String value) {
        super(value);
    }

    public void accept(NetscapeExtensionsVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
