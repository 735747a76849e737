/*
 * Walks a policy tree depth first and adds a child node for the given policy under every node one
 * level above the given depth whose valid policy is anyPolicy. execute starts the walk at the
 * root, and a visitor exception is logged instead of being passed on. CertChain uses it when no
 * node at that level already expects the policy.
 */
package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import org.apache.log4j.Category;

public class AnyPolicyNodeCreate implements PolicyTreeVisitor {
   private static final Category LOGGER =
      Category.getInstance(AnyPolicyNodeCreate.class.getName());
   private final X509PolicyInformation policy;
   private final int depth;
   private final boolean acceptDepthFirst;
   public AnyPolicyNodeCreate(X509PolicyInformation p, int depth, boolean ad) {
      this.policy = p;
      this.depth = depth;
      this.acceptDepthFirst = ad;
   }
   public void execute(PolicyTreeNode root) {
      try {
         root.acceptDepthFirst(this);
      } catch (PolicyTreeVisitorException e) {
         LOGGER.error(StringTable.lookup(77168), e);
      }
   }
   public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException {

      // only nodes at the previous depth are extended
      if (node.getDepth() != depth - 1) {
         return;
      }
      
      // Being at the right depth is not enough; the parent's valid policy must also be anyPolicy.
      if (!node.getValidPolicy().equals(X509PolicyInformation.ANY_POLICY)) {
         return;
      }
      
      PolicyTreeNode child = new PolicyTreeNode(policy);
      // The third constructor argument sets the critical flag; CertChain passes the policies
      // extension's criticality.
      child.setCritical(acceptDepthFirst);
      node.addChildNode(child);
   }
}
