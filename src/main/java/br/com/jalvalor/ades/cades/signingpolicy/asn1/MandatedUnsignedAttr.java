/*
 * A CMSAttrs list of mandated unsigned attributes with its own class, so a visitor can tell it
 * apart through its own visit overload.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * <pre>
 * MandatedUnsignedAttr ::= CMSAttrs -- Mandated CMS unsigned attributes
 * </pre>
 */
public class MandatedUnsignedAttr extends CMSAttrs {

    public MandatedUnsignedAttr() {
        super();
    }

    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor _v) throws VisitorException {
        _v.visit(this);
    }
}
