/*
 * Models an ASN.1 SEQUENCE with five required components and an optional trailing
 * SignPolExtensions, and converts it between objects and encoded form through the ASN1Sequence
 * hooks. Sizing, encoding and decoding all walk the components in one fixed order: policy
 * identifier, date of issue, issuer name, field of application, validation policy, then
 * extensions. The setters fill the fields and reject null for the required ones, so a value built
 * only through them can be sized and encoded. Decoding fills the fields in place and creates any
 * that are still null. toString renders the tree with growing indentation, and accept hands the
 * object to a visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralNames;

public class SignPolicyInfo extends ASN1Sequence {
    @Override
    protected void recalculateContentSize(Encoder enc) {
        int size = 0;
        if (signPolicyIdentifier==null) throw new RuntimeException(StringTable.get(70905));
        synchronized(signPolicyIdentifier) {
            signPolicyIdentifier._recalculateSize(enc);
            size+=signPolicyIdentifier.get_Size();
        }
        if (dateOfIssue==null) throw new RuntimeException(StringTable.get(70950));
        synchronized(dateOfIssue) {
            dateOfIssue._recalculateSize(enc);
            size+=dateOfIssue.get_Size();
        }
        if (policyIssuerName==null) throw new RuntimeException(StringTable.get(70986));
        synchronized(policyIssuerName) {
            policyIssuerName._recalculateSize(enc);
            size+=policyIssuerName.get_Size();
        }
        if (fieldOfApplication==null) throw new RuntimeException(StringTable.get(71027));
        synchronized(fieldOfApplication) {
            fieldOfApplication._recalculateSize(enc);
            size+=fieldOfApplication.get_Size();
        }
        if (signatureValidationPolicy==null) throw new RuntimeException(StringTable.get(71070));
        synchronized(signatureValidationPolicy) {
            signatureValidationPolicy._recalculateSize(enc);
            size+=signatureValidationPolicy.get_Size();
        }
        if (signPolExtensions!=null) {
            synchronized(signPolExtensions) {
                signPolExtensions._recalculateSize(enc);
                size+=signPolExtensions.get_Size();
            }
        }
        set_ContentSize(size);
    }
    
    @Override
    protected void encodeContent(Encoder enc) throws EncodingException {
        if (signPolicyIdentifier==null) throw new EncodingException(StringTable.get(70905));
        signPolicyIdentifier._encode(enc);
        if (dateOfIssue==null) throw new EncodingException(StringTable.get(70950));
        dateOfIssue._encode(enc);
        if (policyIssuerName==null) throw new EncodingException(StringTable.get(70986));
        policyIssuerName._encode(enc);
        if (fieldOfApplication==null) throw new EncodingException(StringTable.get(71027));
        fieldOfApplication._encode(enc);
        if (signatureValidationPolicy==null) throw new EncodingException(StringTable.get(71070));
        signatureValidationPolicy._encode(enc);
        if (signPolExtensions!=null) signPolExtensions._encode(enc);
    }
    
    @Override
    protected void decodeContent(Decoder dec, int clen) throws DecodingException {
        // endPos is where this sequence's content stops when clen is a definite length. For
        // example, position 10 with clen 40 gives 50.
        int endPos = dec.getPosition() + clen;
        // Component objects already present are reused and decoded over; only missing ones are
        // created.
        if (signPolicyIdentifier==null) signPolicyIdentifier = new SignPolicyId();
        signPolicyIdentifier._decode(dec);
        if (dateOfIssue==null) dateOfIssue = new ASN1GeneralizedTime();
        dateOfIssue._decode(dec);
        if (policyIssuerName==null) policyIssuerName = new GeneralNames();
        policyIssuerName._decode(dec);
        if (fieldOfApplication==null) fieldOfApplication = new DirectoryString();
        fieldOfApplication._decode(dec);
        if (signatureValidationPolicy==null) signatureValidationPolicy = new SignatureValidationPolicy();
        signatureValidationPolicy._decode(dec);
        // With a non-negative clen, reaching endPos after the five required parts means no
        // extensions follow. In the example, a decoder now at position 50 leaves signPolExtensions
        // null. A negative clen skips this test, so only the tag checks below decide.
        if (clen>=0) if (dec.getPosition()>=endPos) {
             signPolExtensions = null;
             return;
        }
        // An end-of-contents tag next, as used to close an indefinite-length BER encoding, also
        // means the optional element is absent.
        if (dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
             signPolExtensions = null;
             return;
        }
        // The next element is decoded as extensions only when the prototype accepts its tag. Any
        // other tag leaves the field null and does not consume the element.
        if (SIGN_POL_EXTENSIONS_PROTO.hasTag(dec.peekTag())) {
            if (signPolExtensions==null) signPolExtensions = new SignPolExtensions();
            signPolExtensions._decode(dec);
        } else {
            signPolExtensions = null;
        }
    }
    
    @Override
    public void toString(String indent, StringBuffer buf) {
        buf.append(indent + StringTable.get(70669));
        if (signPolicyIdentifier!=null) {
            buf.append(indent + StringTable.get(70693));
            signPolicyIdentifier.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(70718));
        if (dateOfIssue!=null) {
            buf.append(indent + StringTable.get(70750));
            dateOfIssue.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(70766));
        if (policyIssuerName!=null) {
            buf.append(indent + StringTable.get(70789));
            policyIssuerName.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(70810));
        if (fieldOfApplication!=null) {
            buf.append(indent + StringTable.get(67894));
            fieldOfApplication.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(67917));
        if (signatureValidationPolicy!=null) {
            buf.append(indent + StringTable.get(70838));
            signatureValidationPolicy.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(70868));
        if (signPolExtensions!=null) {
            buf.append(indent + StringTable.get(-4465));
            signPolExtensions.toString(indent + StringTable.get(5110),buf);
            buf.append('\n');
        } else buf.append(indent + StringTable.get(-4443));
    }
    
    /**
     * Shared instance that decodeContent consults only for its tag test; nothing is decoded into
     * it.
     */
    public static final SignPolExtensions SIGN_POL_EXTENSIONS_PROTO = new SignPolExtensions();
    
    private SignPolicyId signPolicyIdentifier;
    private ASN1GeneralizedTime dateOfIssue;
    private GeneralNames policyIssuerName;
    private DirectoryString fieldOfApplication;
    private SignatureValidationPolicy signatureValidationPolicy;
    private SignPolExtensions signPolExtensions;
    
    /**
     * Each overload rejects null and then replaces the identifier with a new SignPolicyId built
     * from the argument. This overload passes the identifier's getID() value.
     */
    public SignPolicyInfo setSignPolicyIdentifier(ASN1ObjectIdentifier value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70623));
        signPolicyIdentifier = new SignPolicyId(value.getID());
        return this;
    }
    
    public SignPolicyInfo setSignPolicyIdentifier(int[] value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70623));
        signPolicyIdentifier = new SignPolicyId(value);
        return this;
    }
    
    /**
     * Both the identifier and its parameters must be non-null before the SignPolicyId is built.
     */
    public SignPolicyInfo setSignPolicyIdentifier(ASN1ObjectIdentifier value, int[] parameters) {
        if (value==null || parameters==null) throw new IllegalArgumentException(StringTable.get(70623));
        signPolicyIdentifier = new SignPolicyId(value, parameters);
        return this;
    }
    
    /**
     * Declares NumberFormatException. The null check runs before the SignPolicyId constructor
     * receives the string.
     */
    public SignPolicyInfo setSignPolicyIdentifier(String value) throws NumberFormatException {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70623));
        signPolicyIdentifier = new SignPolicyId(value);
        return this;
    }
    
    public SignPolicyInfo setSignPolicyIdentifier(ASN1ObjectIdentifier value, String parameters) throws NumberFormatException {
        if (value==null || parameters==null) throw new IllegalArgumentException(StringTable.get(70623));
        signPolicyIdentifier = new SignPolicyId(value, parameters);
        return this;
    }
    
    public SignPolicyId getSignPolicyIdentifier() {
        return signPolicyIdentifier;
    }
    
    /**
     * The setters for required fields throw IllegalArgumentException on null and store the given
     * object itself, so later changes to that object show up in this sequence.
     */
    public SignPolicyInfo setDateOfIssue(ASN1GeneralizedTime value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70586));
        dateOfIssue = value;
        return this;
    }
    
    public ASN1GeneralizedTime getDateOfIssue() {
        return dateOfIssue;
    }
    
    public SignPolicyInfo setPolicyIssuerName(GeneralNames value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70544));
        policyIssuerName = value;
        return this;
    }
    
    public GeneralNames getPolicyIssuerName() {
        return policyIssuerName;
    }
    
    public SignPolicyInfo setFieldOfApplication(DirectoryString value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70500));
        fieldOfApplication = value;
        return this;
    }
    
    public DirectoryString getFieldOfApplication() {
        return fieldOfApplication;
    }
    
    public SignPolicyInfo setSignatureValidationPolicy(SignatureValidationPolicy value) {
        if (value==null) throw new IllegalArgumentException(StringTable.get(70449));
        signatureValidationPolicy = value;
        return this;
    }
    
    public SignatureValidationPolicy getSignatureValidationPolicy() {
        return signatureValidationPolicy;
    }
    
    /**
     * Accepts null, which has the same effect as removeSignPolExtensions.
     */
    public SignPolicyInfo setSignPolExtensions(SignPolExtensions value) {
        signPolExtensions = value;
        return this;
    }
    
    public SignPolExtensions getSignPolExtensions() {
        return signPolExtensions;
    }
    
    public boolean hasSignPolExtensions() {
        return signPolExtensions!=null;
    }
    
    public SignPolicyInfo removeSignPolExtensions() {
        signPolExtensions=null;
        return this;
    }
    
    /**
     * Double dispatch: visit(this) selects the visitor overload for this type.
     */
    public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
