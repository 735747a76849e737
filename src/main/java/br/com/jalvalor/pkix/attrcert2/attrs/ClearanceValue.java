/*
 * Holds one clearance: a policy OID, a classification list and an optional set of security
 * categories, where a SecurityCategoryHandler decodes and re-encodes each category. It is built
 * either from code, starting as unclassified with no categories, or from a decoded Clearance.
 * getASN1Clearence turns it back into that ASN.1 form.
 */
package br.com.jalvalor.pkix.attrcert2.attrs;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.attrcert2.asn1.ClassList;
import br.com.jalvalor.pkix.attrcert2.asn1.Clearance;
import br.com.jalvalor.pkix.attrcert2.asn1.SecurityCategories;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ClearanceValue
{ 
    private ASN1ObjectIdentifier policyId;
    private ClassList classList;
    /**
     * Null means no categories, which keeps the field out of the encoding; a non-null set is
     * encoded even when it is empty.
     */
    private Set securityCategories;

    public ClearanceValue(String policyId) {
        this(new ASN1ObjectIdentifier(policyId));
    }
    
    /**
     * The class list is created here and marked unclassified.
     */
    public ClearanceValue(ASN1ObjectIdentifier policyId) {
        
        if (policyId == null)
            throw new IllegalArgumentException(StringDecoder.StringTable.decode(23833));
        
        this.policyId = policyId;
        classList = new ClassList();
        classList.setUnclassified(true);
    }

    public ClearanceValue(Clearance clearance) throws DecodingException {
     
        if (clearance == null)
            throw new IllegalArgumentException(StringDecoder.StringTable.decode(23808));
        
        this.policyId = clearance.getPolicyId();
        
        this.classList = clearance.getClassList();
        
        // Each decoded category becomes a handler chosen by its type OID, and the handler decodes
        // the value at once, so a bad value makes construction fail.
        if (clearance.hasSecurityCategories()) {
            SecurityCategories scats = clearance.getSecurityCategories();
        
            securityCategories = new HashSet(); 

            for (int i = 0; i < scats.size(); i++) {
                securityCategories.add(SecurityCategoryHandler.getInstance(scats.get(i)));
            }
        }
    }
    
    public Clearance getASN1Clearence() throws EncodingException {
     
        Clearance clearance = new Clearance();
        
        clearance.setPolicyId(policyId);
        clearance.setClassList(classList);
        
        if (securityCategories != null) {
            
            SecurityCategories scats = new SecurityCategories();
            
            // Categories are written in HashSet iteration order, which need not match the order in
            // which they were decoded.
            Iterator it = securityCategories.iterator();
            while (it.hasNext()) {
                scats.add(((SecurityCategoryHandler)it.next()).getSecurityCategory());
            }
            
            clearance.setSecurityCategories(scats);
        }
        
        return clearance;
    }

    public void toString(StringBuffer sb, String prefix) {
        
    }
}
