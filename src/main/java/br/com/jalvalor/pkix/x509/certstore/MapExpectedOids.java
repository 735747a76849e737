package br.com.jalvalor.pkix.x509.certstore;

import br.com.jalvalor.pkix.x509.extns.X509PolicyMappingsExtension;

import java.util.HashSet;
import java.util.Set;

/**
 * Applies the policy mappings of a certificate to the nodes at its depth (RFC 3280, 6.1.4 (b)(1)):
 * a node whose valid policy is an issuer domain policy now expects the subject domain policies
 * mapped from it.
 */
public class MapExpectedOids implements PolicyTreeVisitor {
   private final X509PolicyMappingsExtension mappings;
   private final int depth;
   private final Set unmappedOids;

   public MapExpectedOids(X509PolicyMappingsExtension mappings, int depth) {
      this.mappings = mappings;
      this.depth = depth;
      // A copy, so removing found policies here leaves the mappings' own set untouched. It starts
      // with every issuer domain policy and shrinks as nodes are found.
      this.unmappedOids = new HashSet(mappings.getFromOidSet());
   }

   /**
    * Returns true when every issuer domain policy was found at the depth.
    */
   public boolean execute(PolicyTreeNode root) throws PolicyTreeException {
      try {
         root.acceptDepthFirst(this);
      } catch (PolicyTreeVisitorException e) {
         throw new PolicyTreeException(e.getMessage());
      }
      // False means some issuer domain policies had no node at the depth; getUnmappedOids returns
      // them.
      return unmappedOids.isEmpty();
   }

   /**
    * The issuer domain policies that no node at the depth has as its valid policy.
    */
   public Set getUnmappedOids() {
      return unmappedOids;
   }

   public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException {
      if (node.getDepth() != depth) {
         return;
      }
      // Null when the valid policy is not an issuer domain policy; such nodes keep their expected
      // policies.
      Set mapped = mappings.getMappingFor(node.getValidPolicy());
      if (mapped != null) {
         node.setExpectedPolicies(mapped);
         // Several nodes with the same valid policy are all mapped; removing the policy again does
         // nothing.
         unmappedOids.remove(node.getValidPolicy());
      }
   }
}
