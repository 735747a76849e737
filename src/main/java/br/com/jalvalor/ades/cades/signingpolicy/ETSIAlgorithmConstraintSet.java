package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.UnsuportedAlgorithmException;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgorithmConstraintSet;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.AlgorithmConstraints;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.AlgorithmMap;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Representa os requisitos de algoritmos para os vários paticipantes do
 * processo de assinatura.
 */
public class ETSIAlgorithmConstraintSet {

    /**
     * The five lists below stay null until a constraint is added or decoded. A null list and an
     * empty list both mean no restriction for that role.
     */
    private List signerConstraints;
    private List eeCertConstraints;
    private List caConstraints;
    private List aaConstraints;
    private List tsaConstraints;

    /**
     * Construtor.
     * 
     * @param algorithmConstraintSet
     *        <code>AlgorithmConstraintSet</code>
     * @throws ETSISignaturePolicyException
     *         Caso ocorra algum problema no parse do
     *         <code>AlgorithmConstraintSet</code>
     */
    ETSIAlgorithmConstraintSet(AlgorithmConstraintSet algorithmConstraintSet) throws ETSISignaturePolicyException {
        if (algorithmConstraintSet.hasSignerAlgorithmConstraints()) {
            AlgorithmConstraints constraints = algorithmConstraintSet.getSignerAlgorithmConstraints();
            // Each decoded entry goes through the ETSIAlgAndLength constructor, so an invalid
            // minimum key length in any entry aborts parsing of the whole set.
            signerConstraints = new ArrayList(constraints.size());

            for (int i = 0; i < constraints.size(); i++) {
                signerConstraints.add(new ETSIAlgAndLength(constraints.get(i)));
            }
        }

        if (algorithmConstraintSet.hasEeCertAlgorithmConstraints()) {
            AlgorithmConstraints constraints = algorithmConstraintSet.getEeCertAlgorithmConstraints();
            eeCertConstraints = new ArrayList(constraints.size());

            for (int i = 0; i < constraints.size(); i++) {
                eeCertConstraints.add(new ETSIAlgAndLength(constraints.get(i)));
            }
        }

        if (algorithmConstraintSet.hasCaCertAlgorithmConstraints()) {
            AlgorithmConstraints constraints = algorithmConstraintSet.getCaCertAlgorithmConstraints();
            caConstraints = new ArrayList(constraints.size());

            for (int i = 0; i < constraints.size(); i++) {
                caConstraints.add(new ETSIAlgAndLength(constraints.get(i)));
            }
        }

        if (algorithmConstraintSet.hasAaCertAlgorithmConstraints()) {
            AlgorithmConstraints constraints = algorithmConstraintSet.getAaCertAlgorithmConstraints();
            aaConstraints = new ArrayList(constraints.size());

            for (int i = 0; i < constraints.size(); i++) {
                aaConstraints.add(new ETSIAlgAndLength(constraints.get(i)));
            }
        }

        if (algorithmConstraintSet.hasTsaCertAlgorithmConstraints()) {
            AlgorithmConstraints constraints = algorithmConstraintSet.getTsaCertAlgorithmConstraints();
            tsaConstraints = new ArrayList(constraints.size());

            for (int i = 0; i < constraints.size(); i++) {
                tsaConstraints.add(new ETSIAlgAndLength(constraints.get(i)));
            }
        }
    }

    /**
     * Construtor.
     */
    public ETSIAlgorithmConstraintSet() {
        super();
    }

    /**
     * Representação ASN.1 das restrições de algoritmos.
     * 
     * @return <code>AlgorithmConstraintSet</code>
     */
    AlgorithmConstraintSet toAsn1() {
        AlgorithmConstraintSet algorithmConstraintSet = new AlgorithmConstraintSet();

        // Null or empty lists are left out of the encoding, so removing every entry encodes the
        // same as never adding one.
        if (signerConstraints != null && signerConstraints.size() > 0) {
            AlgorithmConstraints constraints = new AlgorithmConstraints();

            for (int i = 0; i < signerConstraints.size(); i++) {
                constraints.add(((ETSIAlgAndLength) signerConstraints.get(i)).toAsn1());
            }

            algorithmConstraintSet.setSignerAlgorithmConstraints(constraints);
        }

        if (eeCertConstraints != null && eeCertConstraints.size() > 0) {
            AlgorithmConstraints constraints = new AlgorithmConstraints();

            for (int i = 0; i < eeCertConstraints.size(); i++) {
                constraints.add(((ETSIAlgAndLength) eeCertConstraints.get(i)).toAsn1());
            }

            algorithmConstraintSet.setEeCertAlgorithmConstraints(constraints);
        }

        if (caConstraints != null && caConstraints.size() > 0) {
            AlgorithmConstraints constraints = new AlgorithmConstraints();

            for (int i = 0; i < caConstraints.size(); i++) {
                constraints.add(((ETSIAlgAndLength) caConstraints.get(i)).toAsn1());
            }

            algorithmConstraintSet.setCaCertAlgorithmConstraints(constraints);
        }

        if (aaConstraints != null && aaConstraints.size() > 0) {
            AlgorithmConstraints constraints = new AlgorithmConstraints();

            for (int i = 0; i < aaConstraints.size(); i++) {
                constraints.add(((ETSIAlgAndLength) aaConstraints.get(i)).toAsn1());
            }

            algorithmConstraintSet.setAaCertAlgorithmConstraints(constraints);
        }

        if (tsaConstraints != null && tsaConstraints.size() > 0) {
            AlgorithmConstraints constraints = new AlgorithmConstraints();

            for (int i = 0; i < tsaConstraints.size(); i++) {
                constraints.add(((ETSIAlgAndLength) tsaConstraints.get(i)).toAsn1());
            }

            algorithmConstraintSet.setTsaCertAlgorithmConstraints(constraints);
        }

        return algorithmConstraintSet;
    }

    /**
     * Obtém restrições para o assinante.
     * 
     * @return Restrições para o assinante
     */
    public List getSignerAlgorithmConstraints() {
        // The caller gets a read-only view, not a copy, so later add and remove calls show through
        // it. Null is returned when nothing was ever added.
        List readOnly;

        if (signerConstraints != null) {
            readOnly = Collections.unmodifiableList(signerConstraints);
        } else {
            readOnly = signerConstraints;
        }

        return readOnly;
    }

    /**
     * Inclui uma restrição de algoritmo de assinatura para o assinante.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o assinante
     */
    public void addSignerAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (alg == null) {
            throw new IllegalArgumentException(StringTable.get(-287));
        }

        if (signerConstraints == null) {
            signerConstraints = new ArrayList();
        }

        signerConstraints.add(alg);
    }

    /**
     * Remove uma restrição de algoritmo de assinatura para o assinante.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o assinante
     */
    public void removeSignerAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (signerConstraints != null) {
            // Matching uses ETSIAlgAndLength.equals, so any entry with the same OID is removed,
            // and only the first such entry.
            signerConstraints.remove(alg);
        }
    }

    /**
     * Obtém restrições para o certificados de EE.
     * 
     * @return Restrições para o certificados de EE
     */
    public List getEeCertAlgorithmConstraints() {
        List readOnly;

        if (eeCertConstraints != null) {
            readOnly = Collections.unmodifiableList(eeCertConstraints);
        } else {
            readOnly = eeCertConstraints;
        }

        return readOnly;
    }

    /**
     * Inclui uma restrição de algoritmo de assinatura para o certificado de EE.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de EE
     */
    public void addEeAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (alg == null) {
            throw new IllegalArgumentException(StringTable.get(-324));
        }

        if (eeCertConstraints == null) {
            eeCertConstraints = new ArrayList();
        }

        eeCertConstraints.add(alg);
    }

    /**
     * Remove uma restrição de algoritmo de assinatura para o certificado de EE.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de EE
     */
    public void removeEeAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (eeCertConstraints != null) {
            eeCertConstraints.remove(alg);
        }
    }

    /**
     * Obtém restrições para o certificados de CA.
     * 
     * @return Restrições para o certificados de CA
     */
    public List getCaCertAlgorithmConstraints() {
        List readOnly;

        if (caConstraints != null) {
            readOnly = Collections.unmodifiableList(caConstraints);
        } else {
            readOnly = caConstraints;
        }

        return readOnly;
    }

    /**
     * Inclui uma restrição de algoritmo de assinatura para o certificado de CA.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de CA
     */
    public void addCaAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (alg == null) {
            throw new IllegalArgumentException(StringTable.get(-361));
        }

        if (caConstraints == null) {
            caConstraints = new ArrayList();
        }

        caConstraints.add(alg);
    }

    /**
     * Remove uma restrição de algoritmo de assinatura para o certificado de CA.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de CA
     */
    public void removeCaAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (caConstraints != null) {
            caConstraints.remove(alg);
        }
    }

    /**
     * Obtém restrições para o certificados de AA.
     * 
     * @return Restrições para o certificados de AA
     */
    public List getAaCertAlgorithmConstraints() {
        List readOnly;

        if (aaConstraints != null) {
            readOnly = Collections.unmodifiableList(aaConstraints);
        } else {
            readOnly = aaConstraints;
        }

        return readOnly;
    }

    /**
     * Inclui uma restrição de algoritmo de assinatura para o certificado de AA.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de AA
     */
    public void addAaAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (alg == null) {
            throw new IllegalArgumentException(StringTable.get(-398));
        }

        if (aaConstraints == null) {
            aaConstraints = new ArrayList();
        }

        aaConstraints.add(alg);
    }

    /**
     * Remove uma restrição de algoritmo de assinatura para o certificado de AA.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de AA
     */
    public void removeAaAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (aaConstraints != null) {
            aaConstraints.remove(alg);
        }
    }

    /**
     * Obtém restrições para o certificados de TSA.
     * 
     * @return Restrições para o certificados de TSA
     */
    public List getTsaCertAlgorithmConstraints() {
        List readOnly;

        if (tsaConstraints != null) {
            readOnly = Collections.unmodifiableList(tsaConstraints);
        } else {
            readOnly = tsaConstraints;
        }

        return readOnly;
    }

    /**
     * Inclui uma restrição de algoritmo de assinatura para o certificado de
     * TSA.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de TSA
     */
    public void addTsaAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (alg == null) {
            throw new IllegalArgumentException(StringTable.get(-440));
        }

        if (tsaConstraints == null) {
            tsaConstraints = new ArrayList();
        }

        tsaConstraints.add(alg);
    }

    /**
     * Remove uma restrição de algoritmo de assinatura para o certificado de
     * TSA.
     * 
     * @param alg
     *        Restrição de algoritmo de assinatura para o certificado de TSA
     */
    public void removeTsaAlgorithmConstraints(ETSIAlgAndLength alg) {
        if (tsaConstraints != null) {
            tsaConstraints.remove(alg);
        }
    }

    /**
     * Verifica se o conjunto de algoritmos é válido para o assinante.
     * 
     * @param signOid
     *        OID do algoritmo de assinatura
     * @param digestAlgOid
     *        OID do algoritmo de síntese
     * @param encryptionOid
     *        OID do algoritmo de cifragem
     * @return Tamanho mínino da chave exigido ou <code>null</code> se nenhum
     *         tamanho mínimo for especificado
     * @throws UnsuportedAlgorithmException
     *         Caso o par seja insuportado
     */
    public BigInteger checkSignerAlgorithmCompliance(String signOid,
                                                     String digestAlgOid,
                                                     String encryptionOid) throws UnsuportedAlgorithmException {

        // Returns null both when the signer list is null or empty and when the matching entry has
        // no minimum length. Callers cannot tell these two cases apart.
        return findMinKeyLength(signerConstraints, signOid, digestAlgOid, encryptionOid);
    }

    /**
     * Verifica se o conjunto de algoritmos é válido para o certificado de EE.
     * 
     * @param signOid
     *        OID do algoritmo de assinatura
     * @param digestAlgOid
     *        OID do algoritmo de síntese
     * @param encryptionOid
     *        OID do algoritmo de cifragem
     * @return Tamanho mínino da chave exigido ou <code>null</code> se nenhum
     *         tamanho mínimo for especificado
     * @throws UnsuportedAlgorithmException
     *         Caso o par seja insuportado
     */
    public BigInteger checkEeCertAlgorithmCompliance(String signOid,
                                                     String digestAlgOid,
                                                     String encryptionOid) throws UnsuportedAlgorithmException {

        return findMinKeyLength(eeCertConstraints, signOid, digestAlgOid, encryptionOid);
    }

    /**
     * Verifica se o conjunto de algoritmos é válido para o certificado de CA.
     * 
     * @param signOid
     *        OID do algoritmo de assinatura
     * @param digestAlgOid
     *        OID do algoritmo de síntese
     * @param encryptionOid
     *        OID do algoritmo de cifragem
     * @return Tamanho mínino da chave exigido ou <code>null</code> se nenhum
     *         tamanho mínimo for especificado
     * @throws UnsuportedAlgorithmException
     *         Caso o par seja insuportado
     */
    public BigInteger checkCaCertAlgorithmCompliance(String signOid,
                                                     String digestAlgOid,
                                                     String encryptionOid) throws UnsuportedAlgorithmException {

        return findMinKeyLength(caConstraints, signOid, digestAlgOid, encryptionOid);
    }

    /**
     * Verifica se o conjunto de algoritmos é válido para o certificado de AA.
     * 
     * @param signOid
     *        OID do algoritmo de assinatura
     * @param digestAlgOid
     *        OID do algoritmo de síntese
     * @param encryptionOid
     *        OID do algoritmo de cifragem
     * @return Tamanho mínino da chave exigido ou <code>null</code> se nenhum
     *         tamanho mínimo for especificado
     * @throws UnsuportedAlgorithmException
     *         Caso o par seja insuportado
     */
    public BigInteger checkAaCertAlgorithmCompliance(String signOid,
                                                     String digestAlgOid,
                                                     String encryptionOid) throws UnsuportedAlgorithmException {

        return findMinKeyLength(aaConstraints, signOid, digestAlgOid, encryptionOid);
    }

    /**
     * Verifica se o conjunto de algoritmos é válido para o certificado de TSA.
     * 
     * @param signOid
     *        OID do algoritmo de assinatura
     * @param digestAlgOid
     *        OID do algoritmo de síntese
     * @param encryptionOid
     *        OID do algoritmo de cifragem
     * @return Tamanho mínino da chave exigido ou <code>null</code> se nenhum
     *         tamanho mínimo for especificado
     * @throws UnsuportedAlgorithmException
     *         Caso o par seja insuportado
     */
    public BigInteger checkTsaCertAlgorithmCompliance(String signOid,
                                                      String digestAlgOid,
                                                      String encryptionOid) throws UnsuportedAlgorithmException {

        return findMinKeyLength(tsaConstraints, signOid, digestAlgOid, encryptionOid);
    }

    /**
     * Returns the minimum key length of the matching constraint. With no constraints it returns
     * null without checking anything. It throws when the digest or encryption algorithm is not
     * allowed. A full signature-algorithm match takes priority over separate digest and encryption
     * matches.
     */
    private BigInteger findMinKeyLength(List constraints,
                                        String signOid,
                                        String digestAlgOid,
                                        String encryptionOid) throws UnsuportedAlgorithmException {

        BigInteger minKeyLength = null;

        if (constraints != null && constraints.size() > 0) {
            boolean digestFound = false;
            boolean encryptionFound = false;

            // Each input may be a dotted OID or an algorithm name. A name that AlgorithmMap cannot
            // resolve becomes null, and null never matches any constraint.
            String signOidFixed = resolveOid(signOid);
            String digestAlgOidFixed = resolveOid(digestAlgOid);
            String encryptionOidFixed = resolveOid(encryptionOid);

            AlgorithmMap aMap = AlgorithmMap.getInstance();

            if (signOidFixed != null) {
                // When the signature algorithm is known, the digest and encryption OIDs derived
                // from it replace the ones the caller passed; the caller's values are only a
                // fallback.
                String digestAlg = aMap.getMessageDigestOid(signOidFixed);

                if (digestAlg != null) {
                    digestAlgOidFixed = digestAlg;
                }

                // This lookup uses signOidFixed, like the digest lookup above.
                String encryptionAlg = aMap.getEncryptionOid(signOidFixed);

                if (encryptionAlg != null) {
                    encryptionOidFixed = encryptionAlg;
                }
            }

            for (int i = 0; i < constraints.size(); i++) {
                ETSIAlgAndLength constraint = (ETSIAlgAndLength) constraints.get(i);

                // An entry for the whole signature algorithm satisfies both parts at once and ends
                // the search with that entry's length.
                if (constraint.getAlgID().toString().equals(signOidFixed)) {
                    digestFound = true;
                    encryptionFound = true;
                    minKeyLength = constraint.getMinKeyLength();
                    break;
                } else if (!digestFound && constraint.getAlgID().toString().equals(digestAlgOidFixed)) {
                    digestFound = true;
                } else if (!encryptionFound && constraint.getAlgID().toString().equals(encryptionOidFixed)) {
                    encryptionFound = true;
                    minKeyLength = constraint.getMinKeyLength();
                }
            }
            // The error checks run in a fixed order. With a known signature algorithm the message
            // names that algorithm instead of the digest, and the encryption check is reported
            // only after the digest passes.
            if (signOidFixed != null && digestFound == false) {
                throw new UnsuportedAlgorithmException(StringTable.get(-538) + signOidFixed + StringTable.get(-516));
            } else if (digestFound == false) {
                throw new UnsuportedAlgorithmException(StringTable.get(-482) + digestAlgOidFixed + StringTable.get(-516));
            } else if (encryptionFound == false) {
                throw new UnsuportedAlgorithmException(StringTable.get(-463) + encryptionOidFixed + StringTable.get(-516));
            }
        }
        return minKeyLength;
    }

    private String resolveOid(String name) {
        String resolved = null;

        if (name != null) {
            try {
                // Used only as a syntax probe; a NumberFormatException means the text is treated
                // as an algorithm name. Other exception types from the parser are not caught.
                new ASN1ObjectIdentifier(name);
                resolved = name; // Se for uma valida representção de OID,
                                 // apenas retorna o OID
            } catch (NumberFormatException ex) {
                resolved = AlgorithmMap.getInstance().getAlgorithmOid(name);
                // Tenta obter o OID a partir do nome
            }
        }
        return resolved;
    }
}
