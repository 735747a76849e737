/*
 * Fills in policy-tree nodes one level above the given depth. Each such node gets a child for
 * every expected policy it still lacks, and each new child carries the given information's
 * qualifiers and criticality. execute walks the tree depth-first from the root, and visitor
 * exceptions are logged there instead of being thrown.
 */
package br.com.jalvalor.pkix.x509.certstore;

import StringDecoder.StringTable;

import br.com.jalvalor.pkix.x509.imp.X509PolicyInformation;

import org.apache.log4j.Category;

public class CompleteAnyPolicyVisitor implements PolicyTreeVisitor
{
	private static final Category logger = Category.getInstance(CompleteAnyPolicyVisitor.class.getName());

	private final X509PolicyInformation information;
	private final int depth;
	private final boolean critical;

	public CompleteAnyPolicyVisitor(X509PolicyInformation information, int depth, boolean critical)
	{
		this.information = information;
		this.depth = depth;
		this.critical = critical;
	}

	public void execute(PolicyTreeNode root)
	{
		try
		{
			root.acceptDepthFirst(this);
		}
		catch(PolicyTreeVisitorException e)
		{
			logger.error(StringTable.lookup(77168), e);
		}
	}

	public void visit(PolicyTreeNode node) throws PolicyTreeVisitorException
	{
		// Only nodes at depth - 1 are completed; with depth 3, just the nodes at depth 2 get new
		// children.
		if (node.getDepth() != (depth - 1))
		{
			return;
		}
	
		String[] expectedPolicies = node.getExpectedPolicies();
		for (int i = 0; i < expectedPolicies.length; i++)
		{
			// Existing children are kept, so no policy gets a second child node.
			if (!node.hasChildNode(expectedPolicies[i]))
			{
				PolicyTreeNode childNode = new PolicyTreeNode(expectedPolicies[i], information.getQualifiers());
				childNode.setCritical(critical);
				node.addChildNode(childNode);
			}
		}
	}
}
