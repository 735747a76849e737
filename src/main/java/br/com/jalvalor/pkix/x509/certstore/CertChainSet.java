/*
 * Keeps certificate chains in a TreeSet whose order, and whose idea of a duplicate, comes from a
 * ChainComparator wrapped in ChainComparatorAdapter. The public constructor orders by
 * IssuerSerialComparator alone. The package constructor puts a supplied comparator first and
 * combines it with IssuerSerialComparator. filter and reorder build new sets through that package
 * constructor and hold the same chain objects as this set.
 */
package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * An ordered set of {@link CertChain} certificate chains.
 * 
 */
public class CertChainSet {

   private final SortedSet chains;

   private final ChainComparator comparator;

   public CertChainSet() {
      this.comparator = new IssuerSerialComparator();
      this.chains = new TreeSet(new ChainComparatorAdapter(comparator));
   }

   /*package*/CertChainSet(ChainComparator comparator) {
      this.comparator = new CompositeChainComparator(comparator,
                                                     new IssuerSerialComparator());

      this.chains = new TreeSet(new ChainComparatorAdapter(this.comparator));
   }
   
   public int size() {
      return chains.size();
   }
 
   public void add(CertChain chain) {
      // A chain that the comparator ranks equal to one already held is not added; remove also
      // finds its target by comparison.
      chains.add(chain);
   }
   
   public void add(CertChainSet that) {
      chains.addAll(that.chains);
   }
   
   public CertChainSet filter(CertChainFilter filter) {
      // The new set receives this set's combined comparator, which the package constructor wraps
      // again with IssuerSerialComparator.
      CertChainSet newChainSet = new CertChainSet(comparator);

      Iterator iter = chains.iterator();
      while (iter.hasNext()) {
         CertChain chain = (CertChain) iter.next();
         if (filter.accepted(chain)) {
            newChainSet.add(chain);
         }
      }
      return newChainSet;
   }

   public void remove(CertChain chain) {
      chains.remove(chain);
   }

   /**
    * Re-orders this set according to the specified comparator. If the
    * specified comparator indicates that this chain should come first, the
    * new set will reflect this.
    * @param comparator
    * @return a new CertChainSet ordered using the specified comparator.
    */
   public CertChainSet reorder(ChainComparator comparator) {
      CertChainSet newChainSet = new CertChainSet(comparator);
      // Adding every chain into a set built on the new comparator re-sorts them; this set is left
      // unchanged.
      newChainSet.add(this);
      return newChainSet;
   }

   public Iterator iterator() {
      // Iterates the live set in comparator order.
      return chains.iterator();
   }
   
   
   public CertChain[] getChains() {
      CertChain[] array = new CertChain[chains.size()];
      // Returns a snapshot array in the same order.
      chains.toArray(array);
      return array;
   }

   
   
   public void toString(StringBuffer buf, String indent) {
      buf.append(StringTable.lookup(2032) + indent + StringTable.lookup(78166));
      Iterator iter = chains.iterator();
      while (iter.hasNext()) {
         CertChain chain = (CertChain) iter.next();
         // Each chain is printed with a deeper indent, nested between this set's header and its
         // closing line.
         chain.toString(buf, indent + StringTable.lookup(8593));
      }
      buf.append(StringTable.lookup(2032) + indent + StringTable.lookup(2270));
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      toString(buf, "");
      return buf.toString();
   }
}
