/*
 * Holds five optional lists of ETSIAlgAndLength entries: for the signer, and for end entity, CA,
 * AA and TSA certificates. A set is filled either from a parsed AlgorithmConstraintSetType through
 * the package-private constructor, or starts empty and grows through the add methods, which create
 * each list on first use. toJaxb turns the set back into its JAXB form for marshalling. The check
 * methods look up an algorithm identifier in one list and return its minimum key length. A list
 * left null and a list left empty both mean that category imposes no constraint.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.AlgAndLengthType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.AlgConstraintsListType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.AlgorithmConstraintSetType;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Algorithm constraints for the signer and for end entity, CA, AA and TSA
 * certificates.
 */
public class ETSIAlgorithmConstraintSet {

    /**
     * Each list holds only ETSIAlgAndLength instances, since the raw type is cast back on every
     * read. Null means the category was absent from the parsed XML or never added to. A list can
     * also be empty, when the XML element had no entries or every entry was removed.
     */
    private List signerAlgorithmConstraints;
    private List eeCertAlgorithmConstraints;
    private List caCertAlgorithmConstraints;
    private List aaCertAlgorithmConstraints;
    private List tsaCertAlgorithmConstraints;

    /**
     * The five blocks are independent: a category whose element is missing keeps a null list.
     * Entries are converted in document order. The ETSIAlgAndLength constructor used here copies
     * the algorithm id without the JCE mapping check that setAlgID does. It rejects a minimum key
     * length below 1 with IllegalArgumentException, and it builds an extensions object that can
     * throw ETSISignaturePolicyException. Either failure aborts the whole set.
     */
    ETSIAlgorithmConstraintSet(AlgorithmConstraintSetType jaxb) throws ETSISignaturePolicyException {
        if (jaxb.getSignerAlgConstraints() != null) {
            List list = jaxb.getSignerAlgConstraints().getAlgAndLength();
            // Presized to the entry count, since exactly that many elements are added below.
            this.signerAlgorithmConstraints = new ArrayList(list.size());

            for (int i = 0; i < list.size(); i++) {
                this.signerAlgorithmConstraints.add(new ETSIAlgAndLength((AlgAndLengthType) list.get(i)));
            }
        }

        if (jaxb.getEeCertAlgConstraints() != null) {
            List list = jaxb.getEeCertAlgConstraints().getAlgAndLength();
            this.eeCertAlgorithmConstraints = new ArrayList(list.size());

            for (int i = 0; i < list.size(); i++) {
                this.eeCertAlgorithmConstraints.add(new ETSIAlgAndLength((AlgAndLengthType) list.get(i)));
            }
        }

        if (jaxb.getCACertAlgConstraints() != null) {
            List list = jaxb.getCACertAlgConstraints().getAlgAndLength();
            this.caCertAlgorithmConstraints = new ArrayList(list.size());

            for (int i = 0; i < list.size(); i++) {
                this.caCertAlgorithmConstraints.add(new ETSIAlgAndLength((AlgAndLengthType) list.get(i)));
            }
        }

        if (jaxb.getAaCertAlgConstraints() != null) {
            List list = jaxb.getAaCertAlgConstraints().getAlgAndLength();
            this.aaCertAlgorithmConstraints = new ArrayList(list.size());

            for (int i = 0; i < list.size(); i++) {
                this.aaCertAlgorithmConstraints.add(new ETSIAlgAndLength((AlgAndLengthType) list.get(i)));
            }
        }

        if (jaxb.getTSACertAlgConstraints() != null) {
            List list = jaxb.getTSACertAlgConstraints().getAlgAndLength();
            this.tsaCertAlgorithmConstraints = new ArrayList(list.size());

            for (int i = 0; i < list.size(); i++) {
                this.tsaCertAlgorithmConstraints.add(new ETSIAlgAndLength((AlgAndLengthType) list.get(i)));
            }
        }
    }

    /**
     * All five lists start null, so every category is unconstrained until something is added.
     */
    public ETSIAlgorithmConstraintSet() {
    }

    /**
     * Builds a fresh JAXB object on each call and keeps entry order. A category with a null or
     * empty list gets no element at all. So an empty list read from XML comes back out as an
     * absent element, which findMinKeyLength treats the same way.
     */
    AlgorithmConstraintSetType toJaxb() {
        AlgorithmConstraintSetType jaxb = new AlgorithmConstraintSetType();

        // The size check keeps an empty constraints element out of the output. Only non-empty
        // lists are written.
        if (signerAlgorithmConstraints != null && signerAlgorithmConstraints.size() > 0) {
            AlgConstraintsListType signerAlgType = new AlgConstraintsListType();
            List algAndLenList = signerAlgType.getAlgAndLength();

            for (int i = 0; i < signerAlgorithmConstraints.size(); i++) {
                algAndLenList.add(((ETSIAlgAndLength) signerAlgorithmConstraints.get(i)).toJaxb());
            }

            jaxb.setSignerAlgConstraints(signerAlgType);
        }

        if (eeCertAlgorithmConstraints != null && eeCertAlgorithmConstraints.size() > 0) {
            AlgConstraintsListType eeCertAlgType = new AlgConstraintsListType();
            List algAndLenList = eeCertAlgType.getAlgAndLength();

            for (int i = 0; i < eeCertAlgorithmConstraints.size(); i++) {
                algAndLenList.add(((ETSIAlgAndLength) eeCertAlgorithmConstraints.get(i)).toJaxb());
            }

            jaxb.setEeCertAlgConstraints(eeCertAlgType);
        }

        if (caCertAlgorithmConstraints != null && caCertAlgorithmConstraints.size() > 0) {
            AlgConstraintsListType caCertAlgType = new AlgConstraintsListType();
            List algAndLenList = caCertAlgType.getAlgAndLength();

            for (int i = 0; i < caCertAlgorithmConstraints.size(); i++) {
                algAndLenList.add(((ETSIAlgAndLength) caCertAlgorithmConstraints.get(i)).toJaxb());
            }

            jaxb.setCACertAlgConstraints(caCertAlgType);
        }

        if (aaCertAlgorithmConstraints != null && aaCertAlgorithmConstraints.size() > 0) {
            AlgConstraintsListType aaCertAlgType = new AlgConstraintsListType();
            List algAndLenList = aaCertAlgType.getAlgAndLength();

            for (int i = 0; i < aaCertAlgorithmConstraints.size(); i++) {
                algAndLenList.add(((ETSIAlgAndLength) aaCertAlgorithmConstraints.get(i)).toJaxb());
            }

            jaxb.setAaCertAlgConstraints(aaCertAlgType);
        }

        if (tsaCertAlgorithmConstraints != null && tsaCertAlgorithmConstraints.size() > 0) {
            AlgConstraintsListType tsaCertAlgType = new AlgConstraintsListType();
            List algAndLenList = tsaCertAlgType.getAlgAndLength();

            for (int i = 0; i < tsaCertAlgorithmConstraints.size(); i++) {
                algAndLenList.add(((ETSIAlgAndLength) tsaCertAlgorithmConstraints.get(i)).toJaxb());
            }

            jaxb.setTSACertAlgConstraints(tsaCertAlgType);
        }

        return jaxb;
    }

    /**
     * Returns a read-only view rather than a copy, so later add or remove calls show through it.
     * Callers must change the list through the add and remove methods. Returns null, not an empty
     * list, when no list exists yet.
     */
    public List getSignerAlgorithmConstraints() {
        return this.signerAlgorithmConstraints != null
                ? Collections.unmodifiableList(signerAlgorithmConstraints)
                : signerAlgorithmConstraints;
    }

    /**
     * Null entries are rejected, so lookups never hit a null element. Duplicates are not filtered.
     * Two entries with the same algorithm id can coexist, and only the first is ever found by the
     * check methods.
     */
    public void addSignerAlgorithmConstraints(ETSIAlgAndLength signerAlgorithmConstraints) {
        if (signerAlgorithmConstraints == null) {
            throw new IllegalArgumentException(StringTable.get(-287));
        }

        if (this.signerAlgorithmConstraints == null) {
            this.signerAlgorithmConstraints = new ArrayList();
        }

        this.signerAlgorithmConstraints.add(signerAlgorithmConstraints);
    }

    /**
     * List.remove uses ETSIAlgAndLength.equals, which compares only the algorithm id. So this
     * removes the first entry with that id, whatever its minimum key length. Removing the last
     * entry leaves an empty list, not null, and that still means no constraint.
     */
    public void removeSignerAlgorithmConstraints(ETSIAlgAndLength signerAlgorithmConstraints) {
        if (this.signerAlgorithmConstraints != null) {
            this.signerAlgorithmConstraints.remove(signerAlgorithmConstraints);
        }
    }

    public List getEeCertAlgorithmConstraints() {
        return this.eeCertAlgorithmConstraints != null
                ? Collections.unmodifiableList(eeCertAlgorithmConstraints)
                : eeCertAlgorithmConstraints;
    }

    /**
     * Same lazy creation and null rejection as the signer list, applied to end entity
     * certificates.
     */
    public void addEeAlgorithmConstraints(ETSIAlgAndLength eeAlgorithmConstraints) {
        if (eeAlgorithmConstraints == null) {
            throw new IllegalArgumentException(StringTable.get(-324));
        }

        if (this.eeCertAlgorithmConstraints == null) {
            this.eeCertAlgorithmConstraints = new ArrayList();
        }

        this.eeCertAlgorithmConstraints.add(eeAlgorithmConstraints);
    }

    public void removeEeAlgorithmConstraints(ETSIAlgAndLength eeAlgorithmConstraints) {
        if (this.eeCertAlgorithmConstraints != null) {
            this.eeCertAlgorithmConstraints.remove(eeAlgorithmConstraints);
        }
    }

    public List getCaCertAlgorithmConstraints() {
        return this.caCertAlgorithmConstraints != null
                ? Collections.unmodifiableList(caCertAlgorithmConstraints)
                : caCertAlgorithmConstraints;
    }

    /**
     * Same lazy creation and null rejection, applied to CA certificates.
     */
    public void addCaAlgorithmConstraints(ETSIAlgAndLength caAlgorithmConstraints) {
        if (caAlgorithmConstraints == null) {
            throw new IllegalArgumentException(StringTable.get(-361));
        }

        if (this.caCertAlgorithmConstraints == null) {
            this.caCertAlgorithmConstraints = new ArrayList();
        }

        this.caCertAlgorithmConstraints.add(caAlgorithmConstraints);
    }

    public void removeCaAlgorithmConstraints(ETSIAlgAndLength caAlgorithmConstraints) {
        if (this.caCertAlgorithmConstraints != null) {
            this.caCertAlgorithmConstraints.remove(caAlgorithmConstraints);
        }
    }

    public List getAaCertAlgorithmConstraints() {
        return this.aaCertAlgorithmConstraints != null
                ? Collections.unmodifiableList(aaCertAlgorithmConstraints)
                : aaCertAlgorithmConstraints;
    }

    /**
     * Same lazy creation and null rejection, applied to AA certificates.
     */
    public void addAaAlgorithmConstraints(ETSIAlgAndLength aaAlgorithmConstraints) {
        if (aaAlgorithmConstraints == null) {
            throw new IllegalArgumentException(StringTable.get(-398));
        }

        if (this.aaCertAlgorithmConstraints == null) {
            this.aaCertAlgorithmConstraints = new ArrayList();
        }

        this.aaCertAlgorithmConstraints.add(aaAlgorithmConstraints);
    }

    public void removeAaAlgorithmConstraints(ETSIAlgAndLength aaAlgorithmConstraints) {
        if (this.aaCertAlgorithmConstraints != null) {
            this.aaCertAlgorithmConstraints.remove(aaAlgorithmConstraints);
        }
    }

    public List getTsaCertAlgorithmConstraints() {
        return this.tsaCertAlgorithmConstraints != null
                ? Collections.unmodifiableList(this.tsaCertAlgorithmConstraints)
                : tsaCertAlgorithmConstraints;
    }

    /**
     * Same lazy creation and null rejection, applied to TSA certificates.
     */
    public void addTsaAlgorithmConstraints(ETSIAlgAndLength tsaAlgorithmConstraints) {
        if (tsaAlgorithmConstraints == null) {
            throw new IllegalArgumentException(StringTable.get(-440));
        }

        if (this.tsaCertAlgorithmConstraints == null) {
            this.tsaCertAlgorithmConstraints = new ArrayList();
        }

        this.tsaCertAlgorithmConstraints.add(tsaAlgorithmConstraints);
    }

    public void removeTsaAlgorithmConstraints(ETSIAlgAndLength tsaAlgorithmConstraints) {
        if (this.tsaCertAlgorithmConstraints != null) {
            this.tsaCertAlgorithmConstraints.remove(tsaAlgorithmConstraints);
        }
    }

    /**
     * A null result has two meanings: the signer list is null or empty, or the matching entry has
     * no minimum key length. An algorithm missing from a non-empty list throws instead.
     */
    public BigInteger checkSignerAlgorithmConstraints(String algorithmId) throws UnsuportedAlgorithmException {
        return findMinKeyLength(signerAlgorithmConstraints, algorithmId);
    }

    /**
     * Applies the same lookup rules to the end entity certificate list.
     */
    public BigInteger checkEeCertAlgorithmConstraints(String algorithmId) throws UnsuportedAlgorithmException {
        return findMinKeyLength(eeCertAlgorithmConstraints, algorithmId);
    }

    public BigInteger checkCaCertAlgorithmConstraints(String algorithmId) throws UnsuportedAlgorithmException {
        return findMinKeyLength(caCertAlgorithmConstraints, algorithmId);
    }

    public BigInteger checkAaCertAlgorithmConstraints(String algorithmId) throws UnsuportedAlgorithmException {
        return findMinKeyLength(aaCertAlgorithmConstraints, algorithmId);
    }

    public BigInteger checkTsaCertAlgorithmConstraints(String algorithmId) throws UnsuportedAlgorithmException {
        return findMinKeyLength(tsaCertAlgorithmConstraints, algorithmId);
    }

    // Return the minimum key length, if any, if the algorithms is found on the given list.
    private BigInteger findMinKeyLength(List algAndLengthList, String algorithmId) throws UnsuportedAlgorithmException {
        // With no constraints in this category, any algorithm is accepted and no minimum key
        // length applies.
        if ((algAndLengthList == null) || (algAndLengthList.size() <= 0)) {
            return null;
        }

        BigInteger minKeyLength = null;
        boolean found = false;

        for (int i = 0; i < algAndLengthList.size(); i++) {
            ETSIAlgAndLength algAndLength = (ETSIAlgAndLength) algAndLengthList.get(i);

            // An exact, case-sensitive string match is made, and the first matching entry wins.
            // For example, take a list of A with 2048 and B with no length. Checking A returns
            // 2048, checking B returns null, and checking C throws.
            if (algAndLength.getAlgID().toString().equals(algorithmId)) {
                minKeyLength = algAndLength.getMinKeyLength();
                found = true;
                break;
            }
        }

        // With a non-empty list, the method throws when no entry matches a non-null
        // algorithmId. A null algorithmId never throws and returns null.
        if (algorithmId != null && !found) {
            // The exception message places the unsupported identifier between two table strings.
            throw new UnsuportedAlgorithmException(StringTable.get(-538) + algorithmId + StringTable.get(-516));
        }

        return minKeyLength;
    }
}
