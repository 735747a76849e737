/*
 * Provides a default visitor over the PKCS#12 structures in which most visit methods do nothing
 * and only the container types walk into their children. The SafeBag visit descends into its
 * attributes, the SafeContents visit descends into each element, and the PFX visit descends into
 * its MAC data. Subclasses override just the node types they handle, but overriding a walking
 * method without calling super stops descent below that node.
 */
package br.com.jalvalor.pkcs.pkcs12.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKCS12AbstractVisitor
    implements PKCS12Visitor {

    public void visit(CertBag certBag)
               throws VisitorException {
    }

    public void visit(SecretBag secretBag)
               throws VisitorException {
    }

    public void visit(SafeBag safeBag)
               throws VisitorException {

        // Attributes are optional, so the getter can return null; the guard skips the call when
        // they are absent.
        if (safeBag.hasBagAttributes()) {
            safeBag.getBagAttributes().accept(this);
        }
    }

    public void visit(SdsiCertificate sdsiCertificate)
               throws VisitorException {
    }

    public void visit(X509CRL x509CRL)
               throws VisitorException {
    }

    public void visit(SafeContents safeContents)
               throws VisitorException {
        int count = safeContents.size();

        // The size is read once before the loop, and elements are visited in index order, so the
        // visitor sees bags in their stored order.
        for (int i = 0; i < count; ++i) {
            safeContents.get(i).accept(this);
        }
    }

    public void visit(X509Certificate x509Certificate)
               throws VisitorException {
    }

    public void visit(MacData macData)
               throws VisitorException {
    }

    public void visit(KeyBag keyBag)
               throws VisitorException {
    }

    public void visit(PKCS8ShroudedKeyBag pkcs8ShroudedKeyBag)
               throws VisitorException {
    }

    public void visit(BagAttributes bagAttributes)
               throws VisitorException {
    }

    public void visit(PFX pfx)
               throws VisitorException {

        // MAC data is optional in a PFX; it is visited only when present.
        if (pfx.hasMacData()) {
            pfx.getMacData().accept(this);
        }
    }

    public void visit(CRLBag crlBag)
               throws VisitorException {
    }

    public void visit(AuthenticatedSafe authenticatedSafe)
               throws VisitorException {
    }

}
