/*
 * Ordered collection of PKCS12SafeBag objects that mirrors a PKCS#12 SafeContents. The package
 * constructor decodes the ASN.1 structure and turns each entry into a typed bag through
 * PKCS12SafeBag.getInstance, so nested safe-contents bags are decoded recursively. toSafeContents
 * and toBytes go the other way, encoding the bags in list order. Lookups by OID scan the list in
 * insertion order.
 */
package br.com.jalvalor.pkcs.pkcs12;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkcs.pkcs12.asn1.SafeContents;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PKCS12SafeContents {
    private List bags = new ArrayList();

    /**
     * Decoding errors are wrapped in PKCS12Exception; errors from building a single bag propagate
     * as its factory throws them.
     */
    PKCS12SafeContents(byte[] encoded) throws PKCS12Exception {
        SafeContents safeContents = new SafeContents();

        try {
            safeContents.decode(encoded);
        } catch (DecodingException e) {
            throw new PKCS12Exception(StringTable.decode(245074), e);
        }

        for (int i = 0; i < safeContents.size(); ++i) {
            this.bags.add(PKCS12SafeBag.getInstance(safeContents.get(i)));
        }
    }

    public PKCS12SafeContents() {
    }

    public void add(PKCS12SafeBag bag) {
        this.bags.add(bag);
    }

    public int size() {
        return this.bags.size();
    }

    public PKCS12SafeBag get(int index) {
        return (PKCS12SafeBag) this.bags.get(index);
    }

    /**
     * Returns the first bag whose OID equals the argument, or null when none matches or the list
     * is empty.
     */
    public PKCS12SafeBag get(String oid) {
        Iterator i = this.bags.iterator();

        PKCS12SafeBag bag;
        
        do {
            if (!i.hasNext()) {
                return null;
            }

            bag = (PKCS12SafeBag) i.next();
        } while (!bag.getOid().equals(oid));

        return bag;
    }

    /**
     * Collects every bag with the given OID in list order, and returns an empty array when none
     * match.
     */
    public PKCS12SafeBag[] getAll(String oid) {
        List selected = new ArrayList();
        Iterator i = this.bags.iterator();

        PKCS12SafeBag bag;
        while (i.hasNext()) {
            bag = (PKCS12SafeBag) i.next();

            if (bag.getOid().equals(oid)) {
                selected.add(bag);
            }
        }

        PKCS12SafeBag[] selArray = new PKCS12SafeBag[selected.size()];
        selected.toArray(selArray);
        return selArray;
    }

    /**
     * Converts each bag through getSafeBag, so an encoding failure in any one bag aborts the whole
     * conversion.
     */
    SafeContents toSafeContents() throws PKCS12Exception {
        SafeContents safeContents = new SafeContents();
        Iterator i = this.bags.iterator();

        while (i.hasNext()) {
            PKCS12SafeBag bag = (PKCS12SafeBag) i.next();
            safeContents.add(bag.getSafeBag());
        }

        return safeContents;
    }

    byte[] toBytes() throws PKCS12Exception {
        try {
            return this.toSafeContents().getBytes();
        } catch (EncodingException e) {
            throw new PKCS12Exception(StringTable.decode(245651), e);
        }
    }

    public void toString(StringBuffer sb, String prefix) {
        sb.append(StringTable.decode(2032) + prefix + StringTable.decode(245103));
        Iterator i = this.bags.iterator();

        while (i.hasNext()) {
            PKCS12SafeBag bag = (PKCS12SafeBag) i.next();
            bag.toString(sb, prefix + StringTable.decode(8593));
        }
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        this.toString(sb, "");
        return sb.toString();
    }
}
