/*
 * Wraps a BigInteger for use as a hash or sorted key. The hash is computed once at construction,
 * equality checks the cached hash before the value, and ordering is numeric.
 */
package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import java.math.BigInteger;

/*package*/ class BigIntegerKey implements Comparable {
   private final BigInteger value;
   private final int hash;
   public BigIntegerKey(BigInteger value) {
      this.value = value;
      hash = value.hashCode();
   }
   public BigInteger getValue() {
      return value;
   }
   public int hashCode() {
      return hash;
   }
   public boolean equals(Object obj) {
      BigIntegerKey ik = (BigIntegerKey) obj;
      // Different hashes reject quickly; equal hashes still need a full value comparison.
      return hash == ik.hash && value.equals(ik.value);
   }
   public String toString() {
      // The value is printed in hexadecimal between two table strings.
      return StringTable.lookup(77462) + value.toString(16) +
         StringTable.lookup(2270);
   }
   public int compareTo(Object obj) {
      BigIntegerKey ik = (BigIntegerKey) obj;
      return value.compareTo(ik.value);
   }
}
