package br.com.jalvalor.ades.cades.signingpolicy;

import StringDecoder.StringTable;

import br.com.jalvalor.ades.cades.signingpolicy.asn1.AttributeConstraints;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.AttributeTrustCondition;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.AttributeTypeConstraints;
import br.com.jalvalor.ades.cades.signingpolicy.asn1.AttributeValueConstraints;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Representa os requisitos de confiabilidade para os attribute certificates.
 */
public class ETSIAttributeTrustCondition {

    /**
     * Allowed values of howCertAttribute; setHowCertAttribute accepts only the range 0 to 2.
     */
    public static final int HOWCERTATTRIBUTE_CLAIMED_ATTRIBUTE = 0;
    public static final int HOWCERTATTRIBUTE_CERTIFIED_ATTRIBTES = 1;
    public static final int HOWCERTATTRIBUTE_EITHER = 2;

    private boolean attributeMandated;
    private int howCertAttribute;
    private ETSICertificateTrustTrees certTrustTrees;
    private ETSICertRevReq revReq;
    private List attrTypeConstraints;
    private List attrValueConstraints;
    /**
     * Caches the encoded form. Setters clear it through invalidateCache so toAsn1 rebuilds it.
     */
    private AttributeTrustCondition cachedCondition;

    /**
     * Construtor.
     * 
     * @param attributeTrustCondition
     *        <code>AttributeTrustCondition</code>
     * @throws ETSISignaturePolicyException
     *         Caso ocorra algum problema no parse do
     *         <code>AttributeTrustCondition</code>
     */
    ETSIAttributeTrustCondition(AttributeTrustCondition attributeTrustCondition) throws ETSISignaturePolicyException {
        this.attributeMandated = attributeTrustCondition.getAttributeMandated().getValue();
        // The decoded value is stored without the 0 to 2 range check that setHowCertAttribute
        // applies.
        this.howCertAttribute = attributeTrustCondition.getHowCertAttribute().getValue().intValue();

        if (attributeTrustCondition.hasAttrCertificateTrustTrees()) {
            this.certTrustTrees =
                                  new ETSICertificateTrustTrees(attributeTrustCondition.getAttrCertificateTrustTrees());
        }

        if (attributeTrustCondition.hasAttrRevReq()) {
            this.revReq = new ETSICertRevReq(attributeTrustCondition.getAttrRevReq());
        }

        if (attributeTrustCondition.hasAttributeConstraints()) {
            AttributeConstraints attrConstraints = attributeTrustCondition.getAttributeConstraints();

            if (attrConstraints.hasAttributeTypeConstraints()) {
                AttributeTypeConstraints atc = attrConstraints.getAttributeTypeConstraints();
                attrTypeConstraints = new ArrayList(atc.size());

                for (int i = 0; i < atc.size(); i++) {
                    // The decoded elements go into the list as they are, so toAsn1 can later cast
                    // them to ASN1ObjectIdentifier and AttributeTypeAndValue.
                    attrTypeConstraints.add(atc.get(i));
                }
            }

            if (attrConstraints.hasAttributeValueConstraints()) {
                AttributeValueConstraints avc = attrConstraints.getAttributeValueConstraints();
                attrValueConstraints = new ArrayList(avc.size());

                for (int i = 0; i < avc.size(); i++) {
                    attrValueConstraints.add(avc.get(i));
                }
            }
        }

        // For a decoded condition without constraint lists, toAsn1 returns this original object
        // until a setter is called.
        cachedCondition = attributeTrustCondition;
    }

    /**
     * Representação ASN.1 da classe.
     * 
     * @return <code>AttributeTrustCondition</code>
     * @throws ETSISignaturePolicyException
     *         Caso ocorra algum problema ao criar a representação ASN.1
     */
    AttributeTrustCondition toAsn1() throws ETSISignaturePolicyException {
        // The cached object is returned itself, not a copy, so callers share it with this
        // instance.
        if (cachedCondition != null && attrTypeConstraints == null && attrValueConstraints == null) {
            return cachedCondition;
        }

        cachedCondition = new AttributeTrustCondition();

        cachedCondition.setAttributeMandated(attributeMandated);
        cachedCondition.setHowCertAttribute(howCertAttribute);

        if (certTrustTrees != null) {
            cachedCondition.setAttrCertificateTrustTrees(certTrustTrees.getCertificateTrustTrees());
        }

        if (revReq != null) {
            cachedCondition.setAttrRevReq(revReq.toAsn1());
        }

        // The AttributeConstraints wrapper is written only when at least one of the two lists is
        // non-empty.
        if ((attrTypeConstraints != null && attrTypeConstraints.size() > 0)
            || (attrValueConstraints != null && attrValueConstraints.size() > 0)) {

            AttributeConstraints attrConstraints = new AttributeConstraints();

            if (attrTypeConstraints != null && attrTypeConstraints.size() > 0) {
                AttributeTypeConstraints typeContraints = new AttributeTypeConstraints();

                for (int i = 0; i < attrTypeConstraints.size(); i++) {
                    // Callers of setAttributeTypeConstraints must supply ASN1ObjectIdentifier
                    // elements, otherwise this cast throws ClassCastException.
                    typeContraints.add((ASN1ObjectIdentifier) attrTypeConstraints.get(i));
                }

                attrConstraints.setAttributeTypeConstraints(typeContraints);
            }

            if (attrValueConstraints != null && attrValueConstraints.size() > 0) {
                AttributeValueConstraints valueContraints = new AttributeValueConstraints();

                for (int i = 0; i < attrValueConstraints.size(); i++) {
                    // List elements must be AttributeTypeAndValue for this cast to succeed.
                    valueContraints.add((AttributeTypeAndValue) attrValueConstraints.get(i));
                }

                attrConstraints.setAttributeValueConstraints(valueContraints);
            }

            cachedCondition.setAttributeConstraints(attrConstraints);
        }

        return cachedCondition;
    }

    /**
     * Obtém flag que indica se o atributo é obrigatório.
     * 
     * @return <code>true</code> se o atributo é obrigatório
     */
    public boolean isAttributeMandated() {
        return attributeMandated;
    }

    /**
     * Atualiza a flag que indica se o atributo é obrigatório.
     * 
     * @param attributeMandated
     *        <code>true</code> se o atributo é obrigatório
     */
    public void setAttributeMandated(boolean attributeMandated) {
        this.attributeMandated = attributeMandated;
        invalidateCache();
    }

    /**
     * Obtém a maneira como a assinatura do atributo é credenciada.
     * 
     * @return Maneira como o atributo é credenciado
     */
    public int getHowCertAttribute() {
        return howCertAttribute;
    }

    /**
     * Atualiza a maneira como a assinatura do atributo é credenciada.
     * 
     * @param howCertAttribute
     *        Maneira como o atributo é credenciado
     */
    public void setHowCertAttribute(int howCertAttribute) {
        if (howCertAttribute < HOWCERTATTRIBUTE_CLAIMED_ATTRIBUTE
            || howCertAttribute > HOWCERTATTRIBUTE_EITHER) {
            throw new IllegalArgumentException(StringTable.get(67531));
        }

        this.howCertAttribute = howCertAttribute;
        invalidateCache();
    }

    /**
     * Obtém as árvores de certificados para validação.
     * 
     * @return Árvores de certificados para validação
     */
    public ETSICertificateTrustTrees getAttrCertificateTrustTrees() {
        return certTrustTrees;
    }

    /**
     * Atualiza as árvores de certificados para validação.
     * 
     * @param attrCertificateTrustTrees
     *        Árvores de certificados para validação
     */
    public void setAttrCertificateTrustTrees(ETSICertificateTrustTrees attrCertificateTrustTrees) {
        this.certTrustTrees = attrCertificateTrustTrees;
        invalidateCache();
    }

    /**
     * Obtém os requisitos de revogação de certificados.
     * 
     * @return Requisitos de revogação de certificados
     */
    public ETSICertRevReq getAttrRevReq() {
        return revReq;
    }

    /**
     * Atualiza os requisitos de revogação de certificados.
     * 
     * @param attrRevReq
     *        Requisitos de revogação de certificados
     */
    public void setAttrRevReq(ETSICertRevReq attrRevReq) {
        this.revReq = attrRevReq;
        invalidateCache();
    }

    /**
     * Obtém os OIDs do tipo de atributo.
     * 
     * @return OIDs do tipo de atributo
     */
    public List getAttributeTypeConstraints() {
        // Returns the live list; toAsn1 rebuilds the encoding whenever a constraint list is set.
        return attrTypeConstraints;
    }

    /**
     * Atualiza os OIDs do tipo de atributo.
     * 
     * @param attrTypeConstraints
     *        os OIDs do tipo de atributo
     */
    public void setAttributeTypeConstraints(List attrTypeConstraints) {
        this.attrTypeConstraints = attrTypeConstraints;
        invalidateCache();
    }

    /**
     * Obtém os valores de atributo.
     * 
     * @return Valores de atributo
     */
    public List getAttributeValueConstraints() {
        return attrValueConstraints;
    }

    /**
     * Atualiza os valores de atributo.
     * 
     * @param attrValueConstraints
     *        Valores de atributo
     */
    public void setAttributeValueConstraints(List attrValueConstraints) {
        this.attrValueConstraints = attrValueConstraints;
        invalidateCache();
    }

    private void invalidateCache() {
        cachedCondition = null;
    }
}
