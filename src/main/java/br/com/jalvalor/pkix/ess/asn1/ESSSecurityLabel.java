/*
 * Models a set of four elements: a security policy identifier, a classification, a privacy mark
 * and security categories. Each element is stored and read by its index constant. The static block
 * builds one element descriptor per index from a template instance, and every label shares that
 * array through the base set class. Typed setters wrap their argument in the element's own type
 * before storing it. For the three non-policy elements, a has method tests for null and a remove
 * method stores null. The accept method passes this object to a visitor.
 */
package br.com.jalvalor.pkix.ess.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Set;
import br.com.jalvalor.asn1.ASN1SetElement;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class ESSSecurityLabel extends ASN1Set {
    /**
     * Each index doubles as that element's position in the descriptor array and as the
     * set_Object/get_Object key, so the two must agree.
     */
    public static final int SECURITY_POLICY_IDENTIFIER_INDEX = 0;
    public static final int SECURITY_CLASSIFICATION_INDEX = 1;
    public static final int PRIVACY_MARK_INDEX = 2;
    public static final int SECURITY_CATEGORIES_INDEX = 3;

    /**
     * Shared by all instances; built once at class load and handed to the base constructor.
     */
    private static ASN1SetElement elements[];

    static {
        // Each descriptor pairs a template instance with its index and two flags; entry i must
        // hold the element with index i.
        elements = new ASN1SetElement[4];
        SecurityPolicyIdentifier e0 = new SecurityPolicyIdentifier();
        ASN1SetElement elementInfo0 = new ASN1SetElement(e0, SECURITY_POLICY_IDENTIFIER_INDEX, true, false);
        elements[SECURITY_POLICY_IDENTIFIER_INDEX] = elementInfo0;
        SecurityClassification e1 = new SecurityClassification();
        ASN1SetElement elementInfo1 = new ASN1SetElement(e1, SECURITY_CLASSIFICATION_INDEX, true, false);
        elements[SECURITY_CLASSIFICATION_INDEX] = elementInfo1;
        ESSPrivacyMark e2 = new ESSPrivacyMark();
        ASN1SetElement elementInfo2 = new ASN1SetElement(e2, PRIVACY_MARK_INDEX, true, false);
        elements[PRIVACY_MARK_INDEX] = elementInfo2;
        SecurityCategories e3 = new SecurityCategories();
        ASN1SetElement elementInfo3 = new ASN1SetElement(e3, SECURITY_CATEGORIES_INDEX, true, false);
        elements[SECURITY_CATEGORIES_INDEX] = elementInfo3;
    }

    public ESSSecurityLabel() {
        super(elements);
    }

    /**
     * Only the numeric ID of the given identifier is copied into a new SecurityPolicyIdentifier,
     * which is then stored.
     */
    public void setSecurityPolicyIdentifier(ASN1ObjectIdentifier securityPolicyIdentifier) {
        if (securityPolicyIdentifier == null) throw new IllegalArgumentException(StringTable.get(241418));
        set_Object(SECURITY_POLICY_IDENTIFIER_INDEX, new SecurityPolicyIdentifier(securityPolicyIdentifier.getID()));
    }

    public void setSecurityPolicyIdentifier(int[] securityPolicyIdentifier) {
        if (securityPolicyIdentifier == null) throw new IllegalArgumentException(StringTable.get(241418));
        set_Object(SECURITY_POLICY_IDENTIFIER_INDEX, new SecurityPolicyIdentifier(securityPolicyIdentifier));
    }

    /**
     * Both parts are required, and a null in either is rejected with the same message.
     */
    public void setSecurityPolicyIdentifier(ASN1ObjectIdentifier securityPolicyIdentifier, int[] keyID) {
        if (securityPolicyIdentifier == null || keyID == null) throw new IllegalArgumentException(StringTable.get(241418));
        set_Object(SECURITY_POLICY_IDENTIFIER_INDEX, new SecurityPolicyIdentifier(securityPolicyIdentifier, keyID));
    }

    /**
     * The string is parsed by SecurityPolicyIdentifier, and the declared NumberFormatException
     * reaches the caller.
     */
    public void setSecurityPolicyIdentifier(String securityPolicyIdentifier) throws
            NumberFormatException {
        if (securityPolicyIdentifier == null) throw new IllegalArgumentException(StringTable.get(241418));
        set_Object(SECURITY_POLICY_IDENTIFIER_INDEX, new SecurityPolicyIdentifier(securityPolicyIdentifier));
    }

    public void setSecurityPolicyIdentifier(ASN1ObjectIdentifier securityPolicyIdentifier, String keyID) throws
            NumberFormatException {
        if (securityPolicyIdentifier == null || keyID == null) throw new IllegalArgumentException(StringTable.get(241418));
        set_Object(SECURITY_POLICY_IDENTIFIER_INDEX, new SecurityPolicyIdentifier(securityPolicyIdentifier, keyID));
    }

    /**
     * Returns null if no policy identifier has been set yet.
     */
    public SecurityPolicyIdentifier getSecurityPolicyIdentifier() {
        return (SecurityPolicyIdentifier) get_Object(SECURITY_POLICY_IDENTIFIER_INDEX);
    }

    /**
     * Only the numeric value of the given integer is carried into a new SecurityClassification.
     */
    public void setSecurityClassification(ASN1Integer securityClassification) {
        set_Object(SECURITY_CLASSIFICATION_INDEX, new SecurityClassification(securityClassification.getValue()));
    }

    public void setSecurityClassification(BigInteger securityClassification) {
        set_Object(SECURITY_CLASSIFICATION_INDEX, new SecurityClassification(securityClassification));
    }

    /**
     * Wraps a primitive value; for example, 2 becomes a SecurityClassification holding 2.
     */
    public void setSecurityClassification(long securityClassification) {
        set_Object(SECURITY_CLASSIFICATION_INDEX, new SecurityClassification(securityClassification));
    }

    public SecurityClassification getSecurityClassification() {
        return (SecurityClassification) get_Object(SECURITY_CLASSIFICATION_INDEX);
    }

    public boolean hasSecurityClassification() {
        return get_Object(SECURITY_CLASSIFICATION_INDEX) != null;
    }

    public void removeSecurityClassification() {
        set_Object(SECURITY_CLASSIFICATION_INDEX, null);
    }

    /**
     * Stored as given; passing null has the same effect as removePrivacyMark.
     */
    public void setPrivacyMark(ESSPrivacyMark privacyMark) {
        set_Object(PRIVACY_MARK_INDEX, privacyMark);
    }

    public ESSPrivacyMark getPrivacyMark() {
        return (ESSPrivacyMark) get_Object(PRIVACY_MARK_INDEX);
    }

    public boolean hasPrivacyMark() {
        return get_Object(PRIVACY_MARK_INDEX) != null;
    }

    public void removePrivacyMark() {
        set_Object(PRIVACY_MARK_INDEX, null);
    }

    /**
     * Stored as given; passing null has the same effect as removeSecurityCategories.
     */
    public void setSecurityCategories(SecurityCategories securityCategories) {
        set_Object(SECURITY_CATEGORIES_INDEX, securityCategories);
    }

    public SecurityCategories getSecurityCategories() {
        return (SecurityCategories) get_Object(SECURITY_CATEGORIES_INDEX);
    }

    public boolean hasSecurityCategories() {
        return get_Object(SECURITY_CATEGORIES_INDEX) != null;
    }

    public void removeSecurityCategories() {
        set_Object(SECURITY_CATEGORIES_INDEX, null);
    }

    /**
     * Double dispatch to the visitor's overload for this type.
     */
    public void accept(ExtendedSecurityServicesVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
