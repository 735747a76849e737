package br.com.jalvalor.pkix.cms.asn1;

import strings.StringDecoder;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.CertificateSerialNumber;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;

import java.math.BigInteger;

/**
 * This class represents the ASN.1 production for <em>IssuerAndSerialNumber</em> which is a <em>
 * SEQUENCE</em>.
 * <p>
 * Class representing the IssuerAndSerialNumber.
 * </p>
 * <p>
 * <pre>
 * IssuerAndSerialNumber ::= SEQUENCE
 * {
 *	issuer			Name,
 *	serial			INTEGER
 * }
 * </pre>
 * </p>
 */
public class IssuerAndSerialNumber extends ASN1Sequence {

        /**
         * <em>issuer</em>
         */
        private Name issuer;

        /**
         * <em>serialNumber</em>
         */
        private CertificateSerialNumber serialNumber;

        /*
         * (non-Javadoc)
         * 
         * @see br.com.jalvalor.asn1.ASN1Sequence#recalculateContentSize(br.com.jalvalor.asn1.Encoder)
         */
        protected void recalculateContentSize(final Encoder enc) {
                // Both issuer and serialNumber are required; sizing fails fast with a
                // RuntimeException when either one is missing.
                int ret = 0;
                if (this.issuer == null) {
                        throw new RuntimeException(StringDecoder.decode(31140));
                }
                // The child size is refreshed before it is read, so edits made after an earlier
                // encoding are counted.
                this.issuer._recalculateSize(enc);
                ret += this.issuer.get_Size();
                if (this.serialNumber == null) {
                        throw new RuntimeException(StringDecoder.decode(32505));
                }
                this.serialNumber._recalculateSize(enc);
                ret += this.serialNumber.get_Size();
                // The content length is issuer size plus serial size; for example, a 90 byte Name
                // and a 10 byte serial give 100.
                set_ContentSize(ret);
        }

        /*
         * (non-Javadoc)
         * 
         * @see br.com.jalvalor.asn1.ASN1Sequence#encodeContent(br.com.jalvalor.asn1.Encoder)
         */
        protected void encodeContent(final Encoder enc) throws EncodingException {
                // The issuer is written before the serial, which is the same order decodeContent
                // expects.
                if (this.issuer == null) {
                        throw new EncodingException(StringDecoder.decode(31140));
                }
                this.issuer._encode(enc);
                if (this.serialNumber == null) {
                        throw new EncodingException(StringDecoder.decode(32505));
                }
                this.serialNumber._encode(enc);
        }

        /*
         * (non-Javadoc)
         * 
         * @see br.com.jalvalor.asn1.ASN1Sequence#decodeContent(br.com.jalvalor.asn1.Decoder, int)
         */
        protected void decodeContent(final Decoder dec, final int contentSize)
                        throws DecodingException {
                // Children are decoded in place; a Name that already exists keeps its object
                // identity and gets new contents.
                if (this.issuer == null) {
                        this.issuer = new Name();
                }
                this.issuer._decode(dec);
                if (this.serialNumber == null) {
                        this.serialNumber = new CertificateSerialNumber();
                }
                this.serialNumber._decode(dec);
        }

        /*
         * (non-Javadoc)
         * 
         * @see br.com.jalvalor.asn1.ASN1Object#toString(java.lang.String, java.lang.StringBuffer)
         */
        public void toString(final String prefix, final StringBuffer sb) {
                // Fields that are null print a marker line, so the output layout stays the same
                // whether or not they are set.
                sb.append(prefix + StringDecoder.decode(-19983));
                if (this.issuer != null) {
                        sb.append(prefix + StringDecoder.decode(30905));
                        this.issuer.toString(prefix + StringDecoder.decode(16049), sb);
                        sb.append('\n');
                } else {
                        sb.append(prefix + StringDecoder.decode(30916));
                }
                if (this.serialNumber != null) {
                        sb.append(prefix + StringDecoder.decode(32028));
                        this.serialNumber.toString(prefix + StringDecoder.decode(16049), sb);
                        sb.append('\n');
                } else {
                        sb.append(prefix + StringDecoder.decode(32045));
                }
        }

        /**
         * Sets <em>issuer</em> to <code>value</code>.
         * 
         * @return a reference to <code> this</code> (fluent API).
         * @throws IllegalArgumentException
         *                 if the <code>value</code> is null.
         */
        public IssuerAndSerialNumber setIssuer(final Name value) {
                if (value == null) {
                        throw new IllegalArgumentException(StringDecoder.decode(30751));
                }
                this.issuer = value;
                return this;
        }

        /**
         * Returns the current value of <em>issuer</em>.
         * 
         * @return the current value of <em>issuer</em> or null.
         */
        public Name getIssuer() {
                return this.issuer;
        }

        /**
         * Sets <em>serialNumber</em> to <code>value</code>.
         * 
         * @return a reference to <code> this</code> (fluent API).
         * @throws IllegalArgumentException
         *                 if the <code>value</code> is null.
         */
        public IssuerAndSerialNumber setSerialNumber(final ASN1Integer value) {
                if (value == null) {
                        throw new IllegalArgumentException(StringDecoder.decode(31933));
                }
                // The serial is copied by value into a new CertificateSerialNumber, so the
                // caller's ASN1Integer is not stored.
                this.serialNumber = new CertificateSerialNumber(value.getValue());
                return this;
        }

        /**
         * Sets <em>serialNumber</em> to <code>value</code>.
         * 
         * @return a reference to <code> this</code> (fluent API).
         * @throws IllegalArgumentException
         *                 if the <code>value</code> is null.
         */
        public IssuerAndSerialNumber setSerialNumber(final BigInteger value) {
                if (value == null) {
                        throw new IllegalArgumentException(StringDecoder.decode(31933));
                }
                this.serialNumber = new CertificateSerialNumber(value);
                return this;
        }

        /**
         * Sets <em>serialNumber</em> to the integer <code>value</code>.
         * 
         * @return a reference to <code> this</code> (fluent API).
         */
        public IssuerAndSerialNumber setSerialNumber(final long value) {
                // A long cannot be null, so no check is needed; larger serials need the BigInteger
                // overload.
                this.serialNumber = new CertificateSerialNumber(value);
                return this;
        }

        /**
         * Returns the current value of <em>serialNumber</em>.
         * 
         * @return the current value of <em>serialNumber</em> or null.
         */
        public CertificateSerialNumber getSerialNumber() {
                return this.serialNumber;
        }

        /**
         * The visitor selects its handler from this concrete type.
         */
        public void accept(final CryptographicMessageSyntaxVisitor v) throws VisitorException {
                v.visit(this);
        }

}
