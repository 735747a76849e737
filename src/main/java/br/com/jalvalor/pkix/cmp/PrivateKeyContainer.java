/*
 * Keeps private keys and sender names indexed by the encoded form of the matching public key, so a
 * caller holding only a public key can find both. Both maps use the same IndexKey built from that
 * key.
 */
package br.com.jalvalor.pkix.cmp;

import br.com.jalvalor.pkix.x509.imp.X509GeneralName;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class PrivateKeyContainer {

    /**
     * Equality rests on the encoded bytes, so two distinct PublicKey objects with the same
     * encoding find the same entry.
     */
    private static class IndexKey {
        private int hash;
        private byte[] encoded;

        /**
         * @see java.lang.Object#hashCode()
         */
        public int hashCode() {
            return hash;
        }

        /**
         * @see java.lang.Object#equals(java.lang.Object)
         */
        public boolean equals(Object obj) {
            IndexKey ik = (IndexKey)obj;
            // The stored hash is compared first, so most mismatches are rejected before the full
            // byte comparison.
            if (ik.hash == hash && Arrays.equals(encoded, ik.encoded)) {
                return true;
            } else {
                return false;
            }
        }
        
        public IndexKey(PublicKey publicKey) {
            encoded = publicKey.getEncoded();
            hash = 0;
            /*
             * XOR of the encoding taken four bytes at a time
             */
            for (int i = 0; i < encoded.length; i += 4) {
                int newHash = 0;
                // The last chunk may be shorter: with 6 bytes the chunks are 4 and 2, and the
                // 2-byte chunk fills only the low 16 bits.
                int l = encoded.length - i;
                if (l > 4) {
                    l = 4;
                }
                for (int j = 0; j < l; j++) {
                    newHash = (newHash << 8) | (encoded[i + j] & 0xFF);
                }
                hash ^= newHash;
            }
        }
    }    
    
    private Map privateKeys = new HashMap();
    private Map senders = new HashMap();

    public void add(PrivateKey privateKey, PublicKey publicKey, 
        X509GeneralName sender) {
        IndexKey indexKey = new IndexKey(publicKey);
        // Adding the same public key again replaces both its private key and its sender.
        privateKeys.put(indexKey, privateKey);
        senders.put(indexKey, sender);
    }
    
    public PrivateKey getPrivateKey(PublicKey publicKey) {
        // Returns null when no entry was added for this public key.
        return (PrivateKey)privateKeys.get(new IndexKey(publicKey));
    }
    
    public X509GeneralName getSender(PublicKey publicKey) {
        return (X509GeneralName)senders.get(new IndexKey(publicKey));
    }
    
}
