/*
 * Walks a policy tree depth-first. Under each node one level above the target depth whose expected
 * policy set holds the policy's OID, it attaches a new child for that policy, marked with the
 * given critical flag. execute reports whether any child was attached. A visitor exception is
 * logged, and the flag as set so far is returned.
 */
package br.com.jalvalor.pkix.x509.certstore;

import stringdecoder.StringTable;

import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import org.apache.log4j.Category;

/** Adds a node for the policy below every node of the previous depth that expects it. */ 
public class ValidPolicyNodeCreate implements PolicyTreeVisitor
{ 
    private static final Category logger = Category.getInstance(ValidPolicyNodeCreate.class.getName());

    private final X509PolicyInformation policyInformation;
    private final int depth;
    /**
     * Set to true once any child is added during a traversal; execute returns it.
     */
    private boolean nodeCreated;
    private final boolean critical;
    
    public ValidPolicyNodeCreate(X509PolicyInformation policyInformation, int depth, boolean critical)
    {
        this.policyInformation = policyInformation;
        this.depth = depth;
        this.critical = critical;
    }
    
    /** Executes the algorithm */
    public boolean execute(PolicyTreeNode tree)
    {
        try
        {
            tree.acceptDepthFirst(this);
        }
        catch(PolicyTreeVisitorException ex)
        {
            logger.error(StringTable.get(77168), ex);
        }
        
        return nodeCreated;
    }
    
    public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException
    {        
        // search for nodes of depth i-1        
        if(node.getDepth() != this.depth -1)
        {
            // With depth 3, only nodes at depth 2 go on to the OID check.
            return;
        }
        
        // verify if expected-policy-set contains the OID
        if(node.hasExpectedPolicy(policyInformation.getOid()))
        {
            // Each matching parent gets its own new node, so two depth-2 parents holding the OID
            // yield two children.
            PolicyTreeNode child = new PolicyTreeNode(policyInformation);
            child.setCritical(this.critical);
            node.addChildNode(child);
            
            nodeCreated = true;
        }
    }
}
