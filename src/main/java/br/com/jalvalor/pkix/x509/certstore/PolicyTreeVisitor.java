package br.com.jalvalor.pkix.x509.certstore;

/**
 * Visits the nodes of a policy tree, see {@link PolicyTreeNode#acceptDepthFirst(PolicyTreeVisitor)}.
 */
public interface PolicyTreeVisitor {

   /**
    * Called once per node, children before their parent; throwing stops the walk.
    */
   public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException;
}
