/*
 * Adapts a ChainComparator to java.util.Comparator so that standard sorting can order CertChain
 * objects; both arguments are cast to CertChain, and equality delegates to the wrapped
 * comparators.
 */
package br.com.jalvalor.pkix.x509.certstore;

import java.util.Comparator;

public class ChainComparatorAdapter implements Comparator
{
	private final ChainComparator comparator;

	public ChainComparatorAdapter(ChainComparator comparator)
	{
		this.comparator = comparator;
	}

	public int compare(Object arg0, Object arg1)
	{
		return comparator.compare((CertChain) arg0, (CertChain) arg1);
	}

	public boolean equals(Object obj)
	{
		return comparator.equals(((ChainComparatorAdapter) obj).comparator);
	}
}
