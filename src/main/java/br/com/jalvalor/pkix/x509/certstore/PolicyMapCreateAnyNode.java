package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.extns.X509PolicyMappingsExtension;
import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import java.util.Iterator;
import java.util.Set;

/**
 * For the issuer domain policies that no node at the depth has, but that an anyPolicy node at the
 * depth covers (RFC 3280, 6.1.4 (b)(1)): adds a sibling of the anyPolicy node with the issuer
 * domain policy as valid policy, the anyPolicy qualifiers, and the mapped subject domain policies
 * as expected policies.
 */
public class PolicyMapCreateAnyNode implements PolicyTreeVisitor {
   private final X509PolicyMappingsExtension mappings;
   private final int depth;
   private final Set expectedOids;

   /**
    * @param expectedOids the subject domain policies mapped from the issuer domain policies to
    * create nodes for.
    */
   public PolicyMapCreateAnyNode(X509PolicyMappingsExtension mappings, int depth, Set expectedOids) {
      this.mappings = mappings;
      this.depth = depth;
      this.expectedOids = expectedOids;
   }

   public void execute(PolicyTreeNode root) throws PolicyTreeException {
      try {
         root.acceptDepthFirst(this);
      } catch (PolicyTreeVisitorException e) {
         throw new PolicyTreeException(e.getMessage());
      }
   }

   public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException {
      PolicyTreeNode parent = node.getParent();
      // Only anyPolicy nodes at the depth that have a parent qualify; the root has no parent to
      // hang a sibling on.
      if (node.getDepth() != depth || parent == null
            || !node.getValidPolicy().equals(X509PolicyInformation.ANY_POLICY)) {
         return;
      }
      for (Iterator i = mappings.getFromOidSet().iterator(); i.hasNext();) {
         String issuerPolicy = (String) i.next();
         Set mapped = mappings.getMappingFor(issuerPolicy);
         // Skipped when the parent already has a node for the issuer policy, so existing nodes are
         // never duplicated. Also skipped when some mapped policy is not in expectedOids.
         if (expectedOids.containsAll(mapped) && !parent.hasChildNode(issuerPolicy)) {
            // The new node shares the anyPolicy node's qualifier array rather than a copy of it.
            PolicyTreeNode child = new PolicyTreeNode(issuerPolicy, node.getQualifiers());
            child.setCritical(node.isCritical());
            child.setExpectedPolicies(mapped);
            // The node is added while the parent is being walked. acceptDepthFirst walks a copy of
            // the parent's children, so the new node is not visited in this pass.
            parent.addChildNode(child);
         }
      }
   }
}
