/*
 * Keeps an unordered set of MechanismType values backed by a HashSet, so duplicates collapse and
 * membership follows MechanismType's equals and hashCode. The set can be seeded from an array,
 * edited one element at a time, exported as an array and printed with a margin for nested output.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import br.com.jalvalor.pkcs.pkcs11.MechanismType;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class MechanismSet {

    private Set mechanisms = new HashSet();

    public MechanismSet(MechanismType[] mechList) {
        // Duplicates in the array are stored once; a null array throws NullPointerException at
        // mechList.length.
        for(int i=0; i<mechList.length; i++) {
            addMechanism(mechList[i]);
        }
    }

    public MechanismSet() {
    }

    public boolean hasMechanism(MechanismType mech) {
        return mechanisms.contains(mech);
    }

    public void addMechanism(MechanismType mech) {
        mechanisms.add(mech);
    }

    public void removeMechanism(MechanismType mech) {
        mechanisms.remove(mech);
    }

    public void clear() {
        mechanisms.clear();
    }

    public int size() {
        return mechanisms.size();
    }

    public MechanismType[] getMechanism() {
        // The array is sized to the current set so toArray fills it in place; element order
        // follows the HashSet, not insertion order.
        MechanismType[] al = new MechanismType[mechanisms.size()];
        mechanisms.toArray(al);
        return al;
    }

    public void toString(StringBuffer sb, String margin) {
        sb.append(JCryptokiMessages.Decoder.decode(2032) + margin + JCryptokiMessages.Decoder.decode(248649));
        for (Iterator iter = mechanisms.iterator(); iter.hasNext();) {
            Object element = iter.next();
            sb.append(JCryptokiMessages.Decoder.decode(2032) + margin + JCryptokiMessages.Decoder.decode(8593) + element);
        }
        sb.append(JCryptokiMessages.Decoder.decode(2032) + margin + JCryptokiMessages.Decoder.decode(2270));
     }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Uses an empty margin; the two-argument form lets an enclosing object indent this block.
        toString(sb, "");
        return sb.toString();
    }
    

}
