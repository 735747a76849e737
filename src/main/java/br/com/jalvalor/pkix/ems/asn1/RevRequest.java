/*
 * Holds a revocation request made of three required fields (issuer name, serial number and reason)
 * followed by three optional ones (invalidity date, passphrase and comment). Sizing and encoding
 * walk the fields in that order, rejecting a null required field and skipping a null optional one.
 * Decoding reads the three required fields unconditionally. It then recognises each optional field
 * only by peeking at the next tag and comparing it with a shared prototype's tag, and it stops
 * early when the content ends. Optional fields can be cleared through null or remove methods, and
 * has methods report whether they are present.
 */
package br.com.jalvalor.pkix.ems.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.imp.asn1.CRLReason;

import java.math.BigInteger;

/**
 * Implements the ASN.1 (Abstract Syntax Notation One) data type
 * <i>RevRequest</i>.
 *
 * <pre><b>
 * 
 * RevRequest ::= SEQUENCE {
 * 		issuerName           Name,
 * 		serialNumber         INTEGER,
 * 		reason               CRLReason,
 * 		invalidityDate       GeneralizedTime                   OPTIONAL,
 * 		passphrase           OCTET STRING                      OPTIONAL,
 * 		comment              UTF8String                        OPTIONAL }
 * 
 * </b></pre>
 * 
 */

public class RevRequest extends ASN1Sequence {

	/**
	 * These prototypes are only asked hasTag while decoding, to recognise the optional fields.
	 * They are static and shared by all instances, and no data is ever stored in them here.
	 */
	public static final ASN1GeneralizedTime INVALIDITY_DATE_PROTO = new ASN1GeneralizedTime();
	public static final ASN1OctetString PASSPHRASE_PROTO = new ASN1OctetString();
	public static final ASN1UTF8String COMMENT_PROTO = new ASN1UTF8String();

	
	private Name issuerName;
	private ASN1Integer serialNumber;
	private CRLReason reason;
	/**
	 * The last three fields are optional. Null means absent, and an absent field is left out of
	 * both size and encoding.
	 */
	private ASN1GeneralizedTime invalidityDate;
	private ASN1OctetString passphrase;
	private ASN1UTF8String comment;

	/**
	 * Required fields are each recomputed and added under their own lock, and optional fields are
	 * added only when present. For example, a name of 50, serial 3, reason 3 and a 17-byte date,
	 * with no passphrase or comment, give 73.
	 */
	@Override
	protected void recalculateContentSize(Encoder encoder) {
		int result = 0;

		// A null required field stops sizing with an unchecked exception.
		if (issuerName == null)
			throw new RuntimeException(StringTable.get(209496));
		synchronized (issuerName) {
			issuerName._recalculateSize(encoder);
			result += issuerName.get_Size();
		}

		if (serialNumber == null)
			throw new RuntimeException(StringTable.get(8329));
		synchronized (serialNumber) {
			serialNumber._recalculateSize(encoder);
			result += serialNumber.get_Size();
		}

		if (reason == null)
			throw new RuntimeException(StringTable.get(209531));
		synchronized (reason) {
			reason._recalculateSize(encoder);
			result += reason.get_Size();
		}

		if(invalidityDate != null)
			synchronized (invalidityDate) {
				invalidityDate._recalculateSize(encoder);
				result += invalidityDate.get_Size();
			}

		if(passphrase != null)
			synchronized (passphrase) {
				passphrase._recalculateSize(encoder);
				result += passphrase.get_Size();
			}

		if(comment != null)
			synchronized (comment) {
				comment._recalculateSize(encoder);
				result += comment.get_Size();
			}
		

		set_ContentSize(result);
	}

	/**
	 * Writes the fields in SEQUENCE order and omits optional ones that are null. A null required
	 * field raises EncodingException after the earlier fields have already been written.
	 */
	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {

		if (issuerName == null)
			throw new EncodingException(StringTable.get(209496));
		issuerName._encode(encoder);

		if (serialNumber == null)
			throw new EncodingException(StringTable.get(8329));
		serialNumber._encode(encoder);

		if (reason == null)
			throw new EncodingException(StringTable.get(209531));
		reason._encode(encoder);

		if(invalidityDate != null)
			invalidityDate._encode(encoder);

		if(passphrase != null)
			passphrase._encode(encoder);

		if(comment != null)		
			comment._encode(encoder);

	}

	@Override
	protected void decodeContent(Decoder decoder, int contentLength)
			throws DecodingException {
		// Marks the end of this sequence's content; for example, position 100 and length 40 give
		// 140. With a negative contentLength, only the end-of-contents tag can end the content.
		int contentEnd = decoder.getPosition() + contentLength;
		// Start to decode content
		if (issuerName == null)
			issuerName = new Name();
		issuerName._decode(decoder);

		if (serialNumber == null)
			serialNumber = new ASN1Integer();
		serialNumber._decode(decoder);

		if (reason == null)
			reason = new CRLReason();
		reason._decode(decoder);

		// If nothing remains after the required fields, all optional fields are cleared so that a
		// reused object does not keep values from an earlier decode.
		if((contentLength >= 0 && decoder.getPosition() >= contentEnd)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)){
			invalidityDate = null;
			passphrase = null;
			comment = null;
			return;
		}

		// An optional field is decoded only when the next tag matches its prototype. Otherwise the
		// field is cleared and the same tag is offered to the next optional field.
		if (INVALIDITY_DATE_PROTO.hasTag(decoder.peekTag())) {
			if (invalidityDate == null)
				invalidityDate = new ASN1GeneralizedTime();

			invalidityDate._decode(decoder);
		} else {
			invalidityDate = null;
		}

		// This end check is repeated because the invalidity date may have used up the last bytes
		// of the content.
		if((contentLength >= 0 && decoder.getPosition() >= contentEnd)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)){
			passphrase = null;
			comment = null;
			return;
		}

		if (PASSPHRASE_PROTO.hasTag(decoder.peekTag())) {
			if (passphrase == null)
				passphrase = new ASN1OctetString();

			passphrase._decode(decoder);
		} else {
			passphrase = null;
		}

		// This is the final end check, made before the last optional field.
		if((contentLength >= 0 && decoder.getPosition() >= contentEnd)
				|| decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)){
			comment = null;
			return;
		}

		// The comment is the last candidate, so a tag that matches none of the prototypes leaves
		// it null.
		if (COMMENT_PROTO.hasTag(decoder.peekTag())) {
			if (comment == null)
				comment = new ASN1UTF8String();

			comment._decode(decoder);
		} else {
			comment = null;
		}

		// Finished decoding content
	}

	/**
	 * Appends a header, then for each field either a label, the child's text under a deeper prefix
	 * and a newline, or a placeholder when the field is null. Absent optional fields therefore
	 * show as placeholders, and nothing here throws.
	 */
	@Override
	public void toString(String prefix, StringBuffer sb) {
		sb.append(prefix + StringTable.get(209334));

		if (issuerName != null) {
			sb.append(prefix + StringTable.get(29779));
			issuerName.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.get(29794));
		}

		if (serialNumber != null) {
			sb.append(prefix + StringTable.get(5131));
			serialNumber.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.get(5148));
		}

		if (reason != null) {
			sb.append(prefix + StringTable.get(209354));
			reason.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.get(209365));
		}

		if (invalidityDate != null) {
			sb.append(prefix + StringTable.get(209383));
			invalidityDate.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.get(209402));
		}

		if (passphrase != null) {
			sb.append(prefix + StringTable.get(209428));
			passphrase.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.get(209443));
		}

		if (comment != null) {
			sb.append(prefix + StringTable.get(209465));
			comment.toString(prefix + StringTable.get(5110), sb);
			sb.append('\n');
		} else {
			sb.append(prefix + StringTable.get(209477));
		}

	}

	/**
	 * Rejects null and stores the caller's Name object itself.
	 */
	public RevRequest setIssuerName(Name issuerName) {
		if (issuerName == null)
			throw new IllegalArgumentException(StringTable.get(209298));

		this.issuerName = issuerName;
		return this;
	}

	public Name getIssuerName() {
		return issuerName;
	}

	/**
	 * Stores a new ASN1Integer holding the argument's value instead of the argument object.
	 */
	public RevRequest setSerialNumber(ASN1Integer serialNumber) {
		if (serialNumber == null)
			throw new IllegalArgumentException(StringTable.get(5007));

		this.serialNumber = new ASN1Integer(serialNumber.getValue());
		return this;
	}

	public RevRequest setSerialNumber(BigInteger serialNumber) {
		if (serialNumber == null)
			throw new IllegalArgumentException(StringTable.get(5007));

		this.serialNumber = new ASN1Integer(serialNumber);
		return this;
	}

	/**
	 * A primitive long cannot be null, so this overload needs no check.
	 */
	public RevRequest setSerialNumber(long serialNumber) {
		this.serialNumber = new ASN1Integer(serialNumber);
		return this;
	}

	public ASN1Integer getSerialNumber() {
		return serialNumber;
	}

	/**
	 * Builds a new CRLReason from the enumerated value, so the stored reason is always a
	 * CRLReason, whatever ASN1Enumerated object is passed.
	 */
	public RevRequest setReason(ASN1Enumerated reason) {
		if (reason == null)
			throw new IllegalArgumentException(StringTable.get(209266));

		this.reason = new CRLReason(reason.getValue());
		return this;
	}

	public RevRequest setReason(BigInteger reason) {
		if (reason == null)
			throw new IllegalArgumentException(StringTable.get(209266));

		this.reason = new CRLReason(reason);

		return this;
	}

	public RevRequest setReason(long reason) {
		this.reason = new CRLReason(reason);
		return this;
	}

	public CRLReason getReason() {
		return reason;
	}

	/**
	 * Passing null here has the same effect as calling removeInvalidityDate.
	 */
	public RevRequest setInvalidityDate(ASN1GeneralizedTime invalidityDate) {
		this.invalidityDate = invalidityDate;
		return this;
	}

	public ASN1GeneralizedTime getInvalidityDate() {
		return invalidityDate;
	}

	public boolean hasInvalidityDate() {
		return invalidityDate != null;
	}

	public RevRequest removeInvalidityDate() {
		this.invalidityDate = null;
		return this;
	}

	/**
	 * This overload accepts null, which clears the passphrase.
	 */
	public RevRequest setPassphrase(ASN1OctetString passphrase) {
		this.passphrase = passphrase;
		return this;
	}

	/**
	 * Each of these overloads wraps its argument in a new ASN1OctetString. The ASN1Object form
	 * also declares EncodingException.
	 */
	public RevRequest setPassphrase(byte[] passphrase){
		this.passphrase = new ASN1OctetString(passphrase);
		return this;
	}

	public RevRequest setPassphrase(ASN1Object passphrase)throws EncodingException{
		this.passphrase = new ASN1OctetString(passphrase);
		return this;
	}

	public RevRequest setPassphrase(ByteSource passphrase){
		this.passphrase = new ASN1OctetString(passphrase);
		return this;
	}

	public ASN1OctetString getPassphrase() {
		return passphrase;
	}

	public boolean hasPassphrase() {
		return passphrase != null;
	}

	public RevRequest removePassphrase() {
		this.passphrase = null;
		return this;
	}

	/**
	 * Null clears the comment; any other string is wrapped in a new ASN1UTF8String.
	 */
	public RevRequest setComment(String comment) {
		this.comment = comment != null ? new ASN1UTF8String(comment) : null;
		return this;
	}

	public ASN1UTF8String getComment() {
		return comment;
	}

	public boolean hasComment() {
		return comment != null;
	}

	public RevRequest removeComment() {
		this.comment = null;
		return this;
	}

	/**
	 * Dispatches to the visitor's RevRequest overload.
	 */
	public void accept(EnrollmentMessageSyntaxVisitor visitor)
			throws VisitorException {
		visitor.visit(this);
	}

}
