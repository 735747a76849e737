/*
 * Callback interface for walking a signature policy structure: each policy class's accept method
 * calls the visit overload for its own type.
 */
package signing.policy2;

import br.com.jalvalor.asn1.VisitorException;

public interface PolicyVisitor {
   void visit(SignaturePolicyInfo info) throws VisitorException;
   
   void visit(SignaturePolicyEntryList entries) throws VisitorException;
   
   void visit(SignaturePolicyEntry entry) throws VisitorException;
   
   void visit(SignaturePolicyUris uris) throws VisitorException;
   
   void visit(SignaturePolicyDigests digests) throws VisitorException;
}
