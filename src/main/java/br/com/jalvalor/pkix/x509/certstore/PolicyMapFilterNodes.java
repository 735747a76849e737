package br.com.jalvalor.pkix.x509.certstore;

import java.util.Set;

/**
 * While policy mapping is inhibited, removes the nodes at the depth whose valid policy is an issuer
 * domain policy of the mappings (RFC 3280, 6.1.4 (b)(2)).
 */
public class PolicyMapFilterNodes implements PolicyTreeVisitor {
   private final Set fromOids;
   private final int depth;

   public PolicyMapFilterNodes(Set fromOids, int depth) {
      this.fromOids = fromOids;
      this.depth = depth;
   }

   public void execute(PolicyTreeNode root) throws PolicyTreeException {
      try {
         root.acceptDepthFirst(this);
      } catch (PolicyTreeVisitorException e) {
         throw new PolicyTreeException(e.getMessage());
      }
   }

   public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException {
      // The root is never removed, because it has no parent.
      if (node.getDepth() == depth && node.getParent() != null
            && fromOids.contains(node.getValidPolicy())) {
         // Removing during the walk works because acceptDepthFirst walks a copy of the children.
         // The removed node's subtree has already been visited by this point.
         node.getParent().removeChildNode(node);
      }
   }
}
