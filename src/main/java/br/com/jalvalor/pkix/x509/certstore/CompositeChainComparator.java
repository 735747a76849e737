/*
 * Orders chains with the first comparator and uses the second only to break ties. Two composites
 * are equal when both comparators match in the same order.
 */
package br.com.jalvalor.pkix.x509.certstore;

public class CompositeChainComparator implements ChainComparator
{
	private final ChainComparator first;
	private final ChainComparator second;

	public CompositeChainComparator(ChainComparator first, ChainComparator second)
	{
		this.first = first;
		this.second = second;
	}

	public int compare(CertChain chain1, CertChain chain2)
	{

		int result = first.compare(chain1, chain2);
		if (result != 0)
		{
			return result;
		}
		return second.compare(chain1, chain2);
	}

	public boolean equals(ChainComparator obj)
	{
		// Requires the exact class, so a subclass instance never counts as equal.
		if (!obj.getClass().equals(CompositeChainComparator.class))
		{
			return false;
		}

		CompositeChainComparator comp = (CompositeChainComparator) obj;
		return this.first.equals(comp.first)
			&& this.second.equals(comp.second);
	}
}
