/*
 * Holds a directory distinguished name as general-name tag 4 and converts any Principal to an
 * X509Principal when it is set. Hashing, equality, text output and the ASN.1 object all delegate
 * to that stored principal. The nested factory rebuilds an instance from a decoded Name object.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.security.Principal;

import org.apache.log4j.Category;

/**
 * Representa um GeneralName de tipo nome distinto de diretorio
 */

public class X509DirectoryName extends X509GeneralName {

    private static final Category log = Category.getInstance(X509DirectoryName.class.getName());

    static final Factory FACTORY = new Factory();

    private X509Principal principal;

    public X509DirectoryName(Principal name) {
        super(4);
        this.setName(name);
    }

    /**
     * An X509Principal is stored as given, and any other Principal is converted. A conversion
     * failure is logged and rethrown as IllegalArgumentException carrying the name and the cause.
     */
    public void setName(Principal name) {
        try {
            if (name instanceof X509Principal) {
                this.principal = (X509Principal) name;
            } else {
                this.principal = new X509Principal(name);
            }
        } catch (X509Exception e) {
            final String msg = StringTable.lookup(9367) + name.getName() + StringTable.lookup(1729); 
            log.error(msg, e);
            throw new IllegalArgumentException(msg
                    + StringTable.lookup(9382) + e.getMessage(), e);
        }
    }

    public X509Principal getName() {
        return this.principal;
    }

    protected int valueHashCode() {
        return this.principal.hashCode();
    }

    protected ASN1Object getASN1Object() throws X509Exception {
        return this.principal.getX509Name();
    }

    /**
     * Equality is that of the two principals, and the other name must be an X509DirectoryName for
     * the cast to succeed.
     */
    protected boolean equals(X509GeneralName other) {
        return ((X509DirectoryName) other).principal.equals(this.principal);
    }

    protected void valueToString(StringBuffer sb, String nextIndent) {
        sb.append(StringTable.lookup(2032) + nextIndent + StringTable.lookup(9360) + this.principal);
    }

    public String getNameAsText() {
        return this.principal.getName();
    }

    static class Factory implements X509GeneralNameFactory {

        private Factory() {
            super();
        }

        public X509GeneralName createGeneralName(int tagNo, ASN1Object anObj)
                throws X509Exception {
            // The decoded object must be a Name, since it is cast before being wrapped in a
            // principal.
            return new X509DirectoryName(new X509Principal((Name) anObj));
        }
    }
}
