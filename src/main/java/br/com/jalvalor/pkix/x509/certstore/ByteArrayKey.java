/*
 * Wraps a byte array for use as a hash and ordering key. It copies the array on the way in and
 * out, so changes to a caller's array cannot alter the key, and it computes its hash once.
 */
package br.com.jalvalor.pkix.x509.certstore;

import strings.StringTable;

import br.com.jalvalor.misc.Tools;

import java.util.Arrays;

/*package*/ class ByteArrayKey implements Comparable {
   private final byte[] bytes;
   private final int hash;
   public ByteArrayKey(byte[] bytes) {
      this.bytes = bytes.clone();
      this.hash = computeHash(bytes);
   }
   public byte[] getValue() {
      return bytes.clone();
   }
   public int hashCode() {
      return hash;
   }
   public boolean equals(Object obj) {
      ByteArrayKey k = (ByteArrayKey) obj;
      return hash == k.hash && Arrays.equals(bytes, k.bytes);
   }
   private static int computeHash(byte[] bytes) {
      int h = 0;
      for (int i = 0; i < bytes.length; ++i) {
         // Rotates h left by eight bits and xors in the unsigned byte. For {0x01, 0x02}, h becomes
         // 0x01 and then 0x102; an empty array hashes to 0.
         h = h << 8 ^ h >> 24 & 0xff ^ bytes[i] & 0xff;
      }
      return h;      
   }
   public String toString() {
      return StringTable.lookup(77370) + Tools.toHexLine(bytes) + StringTable.lookup(2270);
   }
   public int compareTo(Object obj) {
      ByteArrayKey that = (ByteArrayKey) obj;
      int n = Math.min(this.bytes.length, that.bytes.length);
      for (int i = 0; i < n; ++i) {
         // Bytes compare as unsigned values, so {0xFF} sorts after {0x01}, with a difference of
         // 254.
         int r = (this.bytes[i] & 0xff) - (that.bytes[i] & 0xff);
         if (r != 0) {
            return r;
         }
      }
      // When one array is a prefix of the other, the shorter one comes first, so {0x01} sorts
      // before {0x01, 0x00}.
      return this.bytes.length - that.bytes.length;
   }
}
