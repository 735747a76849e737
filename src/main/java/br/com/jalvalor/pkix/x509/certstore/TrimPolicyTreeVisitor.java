package br.com.jalvalor.pkix.x509.certstore;

import stringdecoder.StringTable;

import org.apache.log4j.Category;

/** Removes childless nodes above the given depth from a policy tree. */
public class TrimPolicyTreeVisitor implements PolicyTreeVisitor
{
    private static final Category logger = Category.getInstance(TrimPolicyTreeVisitor.class.getName());
    
    private final int maxDepth;
    private PolicyTreeNode root;
    
    public TrimPolicyTreeVisitor(int maxDepth)
    {
        this.maxDepth = maxDepth;
    }
    
    /**
     * Returns the possibly new root, which is null if the whole tree was trimmed. Visitor errors
     * are logged and the partly trimmed tree is returned.
     */
    public PolicyTreeNode trim(PolicyTreeNode root)
    {
        try
        {
            this.root = root;
            root.acceptDepthFirst(this);
        }
        catch(PolicyTreeVisitorException ex)
        {
            logger.error(StringTable.get(77168), ex);
        }
        
        return this.root;
    }
    
    /**
     * A node is removed only if it is childless when visited. If the traversal visits children
     * before parents, a parent left empty by this can be removed in the same pass.
     */
    public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException
    {        
        // only nodes above the maximum depth of a non-empty tree are trimmed
        if(node.getDepth() >= maxDepth || this.root == null)
        {
            return;
        }
        
        // remove leaf nodes; a childless root leaves an empty tree
        if(node.getChildCount() == 0)
        {
            PolicyTreeNode parent = node.getParent();
            if(parent != null)
            {
                parent.removeChildNode(node);
            }
            else
            {
                this.root = null;
            }
        }
    }

}
