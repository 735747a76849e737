/*
 * Models an ASN.1 SEQUENCE and converts it to and from encoded form. It holds an optional leading
 * boolean, two mandatory attribute lists, two enumerated requirements that carry default values,
 * and optional tagged extensions. The encoding framework calls recalculateContentSize before
 * encodeContent, and both apply the same presence tests so the length written matches the bytes
 * emitted. decodeContent reads the fields in the same order, stops early when the content ends,
 * and restores defaults or nulls for whatever it did not read. The fluent setters return this for
 * chaining, and accept hands the object to a visitor.
 */
package br.com.jalvalor.ades.cades.signingpolicy.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Boolean;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Enumerated;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class SignerRules extends ASN1Sequence
{
	/**
	 * Default of 1. A value equal to this default is left out of the encoding, and a decode that
	 * finds the field absent falls back to a copy of this instance.
	 */
	public static final CertRefReq MANDATED_CERTIFICATE_REF_DEFAULT = new CertRefReq(1l);
	/**
	 * Context tags for the three trailing fields. Sizing, encoding and decoding all pass the same
	 * constant for a given field, so changing one here changes both reading and writing.
	 */
	public static final Tag MANDATED_CERTIFICATE_REF_TAG = new Tag(2, 0);
	/**
	 * Default of 0, handled like the reference default: the field is left out of the encoding when
	 * it equals this value, and a clone of it is assigned when the field is absent on decode.
	 */
	public static final CertInfoReq MANDATED_CERTIFICATE_INFO_DEFAULT = new CertInfoReq(0l);
	public static final Tag MANDATED_CERTIFICATE_INFO_TAG = new Tag(2, 1);
	public static final Tag SIGN_POL_EXTENSIONS_TAG = new Tag(2, 2);

	/**
	 * Template used only to ask, through hasTag, whether the next element is a boolean, which is
	 * how decodeContent detects the optional leading field.
	 */
	public static final ASN1Boolean EXTERNAL_SIGNED_DATA_PROTO = new ASN1Boolean();

	private ASN1Boolean externalSignedData;
	private CMSAttrs mandatedSignedAttr;
	private CMSAttrs mandatedUnsignedAttr;
	/**
	 * Both requirement fields start as private clones of the defaults, so a new instance already
	 * holds the default values, and changing one instance never alters the shared constants or
	 * another instance.
	 */
	private CertRefReq mandatedCertificateRef = (CertRefReq)MANDATED_CERTIFICATE_REF_DEFAULT.clone();
	private CertInfoReq mandatedCertificateInfo = (CertInfoReq)MANDATED_CERTIFICATE_INFO_DEFAULT.clone();
	private SignPolExtensions signPolExtensions;

	@Override
	protected void recalculateContentSize(Encoder enc)
	{
		// Each child's size is recalculated and read while holding a lock on that child, so the
		// value added is the one just computed even if another thread recalculates the same child.
		int contentSize = 0;

		if(externalSignedData != null)
			synchronized (externalSignedData) { externalSignedData._recalculateSize(enc); contentSize += externalSignedData.get_Size(); }

		// The two attribute lists are mandatory: a null list aborts sizing here, just as
		// encodeContent aborts with an EncodingException.
		if(mandatedSignedAttr == null)
			throw new RuntimeException(StringTable.decode(-804));
		synchronized (mandatedSignedAttr) { mandatedSignedAttr._recalculateSize(enc); contentSize += mandatedSignedAttr.get_Size(); }

		if(mandatedUnsignedAttr == null)
			throw new RuntimeException(StringTable.decode(-1241));
		synchronized (mandatedUnsignedAttr) { mandatedUnsignedAttr._recalculateSize(enc); contentSize += mandatedUnsignedAttr.get_Size(); }

		if(mandatedCertificateRef == null)
			throw new RuntimeException(StringTable.decode(-761));
		// The reference is sized only when it differs from the default, because encodeContent
		// skips it under the identical condition. For example, a reference of 1 adds nothing to
		// contentSize, while 2 adds its full tagged size. The two conditions must stay in step or
		// the stored length will not match the bytes written.
		if(!mandatedCertificateRef.equals(MANDATED_CERTIFICATE_REF_DEFAULT) || (mandatedCertificateRefAlt != null && mandatedCertificateRefAlt.equals(MANDATED_CERTIFICATE_REF_DEFAULT)))
			synchronized (mandatedCertificateRef) { mandatedCertificateRef.recalculateSize(enc, true, MANDATED_CERTIFICATE_REF_TAG); contentSize += mandatedCertificateRef.get_Size(); }

		if(mandatedCertificateInfo == null)
			throw new RuntimeException(StringTable.decode(-714));
		if(!mandatedCertificateInfo.equals(MANDATED_CERTIFICATE_INFO_DEFAULT) || (mandatedCertificateInfoAlt != null && mandatedCertificateInfoAlt.equals(MANDATED_CERTIFICATE_INFO_DEFAULT)))
			synchronized (mandatedCertificateInfo) { mandatedCertificateInfo.recalculateSize(enc, true, MANDATED_CERTIFICATE_INFO_TAG); contentSize += mandatedCertificateInfo.get_Size(); }

		// Optional extensions add to the size only when present, and, like the two requirements,
		// they are sized with their context tag.
		if(signPolExtensions != null)
			synchronized (signPolExtensions) { signPolExtensions.recalculateSize(enc, true, SIGN_POL_EXTENSIONS_TAG); contentSize += signPolExtensions.get_Size(); }

		set_ContentSize(contentSize);
	}

	@Override
	protected void encodeContent(Encoder enc) throws EncodingException
	{
		// Fields are written in the fixed order that decodeContent expects: the optional boolean,
		// the signed attributes, the unsigned attributes, then the three context-tagged trailing
		// fields.
		if(externalSignedData != null)
			externalSignedData._encode(enc);
		if(mandatedSignedAttr == null)
			throw new EncodingException(StringTable.decode(-804));
		mandatedSignedAttr._encode(enc);
		if(mandatedUnsignedAttr == null)
			throw new EncodingException(StringTable.decode(-1241));
		mandatedUnsignedAttr._encode(enc);
		if(mandatedCertificateRef == null)
			throw new EncodingException(StringTable.decode(-761));
		if(!mandatedCertificateRef.equals(MANDATED_CERTIFICATE_REF_DEFAULT) || (mandatedCertificateRefAlt != null && mandatedCertificateRefAlt.equals(MANDATED_CERTIFICATE_REF_DEFAULT)))
			mandatedCertificateRef.encode(enc, true, MANDATED_CERTIFICATE_REF_TAG);
		if(mandatedCertificateInfo == null)
			throw new EncodingException(StringTable.decode(-714));
		if(!mandatedCertificateInfo.equals(MANDATED_CERTIFICATE_INFO_DEFAULT) || (mandatedCertificateInfoAlt != null && mandatedCertificateInfoAlt.equals(MANDATED_CERTIFICATE_INFO_DEFAULT)))
			mandatedCertificateInfo.encode(enc, true, MANDATED_CERTIFICATE_INFO_TAG);
		if(signPolExtensions != null)
			signPolExtensions.encode(enc, true, SIGN_POL_EXTENSIONS_TAG);
	}

	@Override
	protected void decodeContent(Decoder dec, int contentSize) throws DecodingException
	{
		// end marks where this sequence's content stops. With a negative contentSize the position
		// tests below are skipped, leaving the end-of-content tag as the only signal that no
		// fields remain.
		int end = dec.getPosition() + contentSize;

		// A leading boolean means the optional field is present. Otherwise the field is cleared,
		// so a reused instance keeps no value from an earlier decode.
		if(EXTERNAL_SIGNED_DATA_PROTO.hasTag(dec.peekTag()))
		{
			if(externalSignedData == null)
				externalSignedData = new ASN1Boolean();
			externalSignedData._decode(dec);
		}
		else
		{
			externalSignedData = null;
		}

		// Existing child objects are reused and overwritten. The mandatory lists are read without
		// a tag check, so any mismatch is left for the child's own decode to report.
		if(mandatedSignedAttr == null)
			mandatedSignedAttr = new CMSAttrs();
		mandatedSignedAttr._decode(dec);

		if(mandatedUnsignedAttr == null)
			mandatedUnsignedAttr = new CMSAttrs();
		mandatedUnsignedAttr._decode(dec);

		// If the content is used up after the mandatory fields, all three trailing fields take
		// their absent values: cloned defaults for the two requirements and null for the
		// extensions.
		if(((contentSize >= 0) && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			// Assigns a clone of the shared default instance, not the instance itself.
			mandatedCertificateRef = (CertRefReq)MANDATED_CERTIFICATE_REF_DEFAULT.clone();
			mandatedCertificateInfo = (CertInfoReq)MANDATED_CERTIFICATE_INFO_DEFAULT.clone();
			signPolExtensions = null;
			return;
		}

		// The reference is accepted either under its context tag or as a bare ENUMERATED. Any
		// other tag means it was omitted, so the default is restored and that element is left for
		// the checks that follow.
		if(dec.peekTag().equals(MANDATED_CERTIFICATE_REF_TAG))
		{
			if(mandatedCertificateRef == null)
				mandatedCertificateRef = new CertRefReq();
			mandatedCertificateRef.decode(dec, true, MANDATED_CERTIFICATE_REF_TAG);
		}
		else if(dec.peekTag().equals(ASN1Constants.ENUMERATED_TAG))
		{
			if(mandatedCertificateRef == null)
				mandatedCertificateRef = new CertRefReq();
			mandatedCertificateRef._decode(dec);
		}
		else
		{
			mandatedCertificateRef = (CertRefReq)MANDATED_CERTIFICATE_REF_DEFAULT.clone();
		}

		// The same end test is repeated after each trailing field, so content that stops right
		// after the reference still resets the info field and the extensions.
		if(((contentSize >= 0) && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			mandatedCertificateInfo = (CertInfoReq)MANDATED_CERTIFICATE_INFO_DEFAULT.clone();
			signPolExtensions = null;
			return;
		}

		// Accepts the same two forms as the reference, under the info field's own tag.
		if(dec.peekTag().equals(MANDATED_CERTIFICATE_INFO_TAG))
		{
			if(mandatedCertificateInfo == null)
				mandatedCertificateInfo = new CertInfoReq();
			mandatedCertificateInfo.decode(dec, true, MANDATED_CERTIFICATE_INFO_TAG);
		}
		else if(dec.peekTag().equals(ASN1Constants.ENUMERATED_TAG))
		{
			if(mandatedCertificateInfo == null)
				mandatedCertificateInfo = new CertInfoReq();
			mandatedCertificateInfo._decode(dec);
		}
		else
		{
			mandatedCertificateInfo = (CertInfoReq)MANDATED_CERTIFICATE_INFO_DEFAULT.clone();
		}

		if(((contentSize >= 0) && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))
		{
			signPolExtensions = null;
			return;
		}

		// Extensions are recognised only under their context tag; any other element leaves them
		// null.
		if(dec.peekTag().equals(SIGN_POL_EXTENSIONS_TAG))
		{
			if(signPolExtensions == null)
				signPolExtensions = new SignPolExtensions();
			signPolExtensions.decode(dec, true, SIGN_POL_EXTENSIONS_TAG);
		}
		else
		{
			signPolExtensions = null;
		}
	}

	@Override
	public void toString(String indent, StringBuffer sb)
	{
		// Appends a header, then one line per field in encoding order. A present field's child is
		// nested under an indent extended by a shared string, and a null field gets its own
		// distinct line.
		sb.append(indent + StringTable.decode(-1055));
		if(externalSignedData != null)
		{
			sb.append(indent + StringTable.decode(-1034));
			externalSignedData.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-1011));
		}
		if(mandatedSignedAttr != null)
		{
			sb.append(indent + StringTable.decode(-981));
			mandatedSignedAttr.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-958));
		}
		if(mandatedUnsignedAttr != null)
		{
			sb.append(indent + StringTable.decode(-1298));
			mandatedUnsignedAttr.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-1273));
		}
		if(mandatedCertificateRef != null)
		{
			sb.append(indent + StringTable.decode(-928));
			mandatedCertificateRef.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-901));
		}
		if(mandatedCertificateInfo != null)
		{
			sb.append(indent + StringTable.decode(-867));
			mandatedCertificateInfo.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-839));
		}
		if(signPolExtensions != null)
		{
			sb.append(indent + StringTable.decode(-4465));
			signPolExtensions.toString(indent + StringTable.decode(5110), sb);
			sb.append('\n');
		}
		else
		{
			sb.append(indent + StringTable.decode(-4443));
		}
	}

	/**
	 * Wraps the primitive in a new ASN1Boolean, replacing any previous object rather than
	 * modifying it.
	 */
	public SignerRules setExternalSignedData(boolean externalSignedData)
	{
		this.externalSignedData = new ASN1Boolean(externalSignedData);
		return this;
	}

	/**
	 * Returns the stored object itself, or null when the optional field is absent.
	 */
	public ASN1Boolean getExternalSignedData()
	{
		return externalSignedData;
	}

	public boolean hasExternalSignedData() { return externalSignedData != null; }

	public SignerRules removeExternalSignedData()
	{
		externalSignedData = null;
		return this;
	}

	/**
	 * Null is rejected because the field is mandatory. The given object is stored as is, so later
	 * changes to it show up in this sequence.
	 */
	public SignerRules setMandatedSignedAttr(CMSAttrs mandatedSignedAttr)
	{
		if(mandatedSignedAttr == null)
			throw new IllegalArgumentException(StringTable.decode(-1099));

		this.mandatedSignedAttr = mandatedSignedAttr;
		return this;
	}

	public CMSAttrs getMandatedSignedAttr()
	{
		return mandatedSignedAttr;
	}

	public SignerRules setMandatedUnsignedAttr(CMSAttrs mandatedUnsignedAttr)
	{
		if(mandatedUnsignedAttr == null)
			throw new IllegalArgumentException(StringTable.decode(-1367));

		this.mandatedUnsignedAttr = mandatedUnsignedAttr;
		return this;
	}

	public CMSAttrs getMandatedUnsignedAttr()
	{
		return mandatedUnsignedAttr;
	}

	/**
	 * All three overloads build a new CertRefReq from the value. The object and BigInteger forms
	 * reject null, while the long form cannot receive one.
	 */
	public SignerRules setMandatedCertificateRef(ASN1Enumerated value)
	{
		if(value == null)
			throw new IllegalArgumentException(StringTable.decode(-1147));

		mandatedCertificateRef = new CertRefReq(value.getValue());
		return this;
	}

	public SignerRules setMandatedCertificateRef(BigInteger value)
	{
		if(value == null)
			throw new IllegalArgumentException(StringTable.decode(-1147));

		mandatedCertificateRef = new CertRefReq(value);
		return this;
	}

	public SignerRules setMandatedCertificateRef(long value)
	{
		mandatedCertificateRef = new CertRefReq(value);
		return this;
	}

	/**
	 * No path in this class stores null here, because absence is represented by a default clone.
	 */
	public CertRefReq getMandatedCertificateRef()
	{
		return mandatedCertificateRef;
	}

	/**
	 * Mirrors the certificate reference setters but builds a new CertInfoReq.
	 */
	public SignerRules setMandatedCertificateInfo(ASN1Enumerated value)
	{
		if(value == null)
			throw new IllegalArgumentException(StringTable.decode(-1196));

		mandatedCertificateInfo = new CertInfoReq(value.getValue());
		return this;
	}

	public SignerRules setMandatedCertificateInfo(BigInteger value)
	{
		if(value == null)
			throw new IllegalArgumentException(StringTable.decode(-1196));

		mandatedCertificateInfo = new CertInfoReq(value);
		return this;
	}

	public SignerRules setMandatedCertificateInfo(long value)
	{
		mandatedCertificateInfo = new CertInfoReq(value);
		return this;
	}

	public CertInfoReq getMandatedCertificateInfo()
	{
		return mandatedCertificateInfo;
	}

	/**
	 * Null is allowed and means the optional extensions are left out of the encoding.
	 */
	public SignerRules setSignPolExtensions(SignPolExtensions signPolExtensions)
	{
		this.signPolExtensions = signPolExtensions;
		return this;
	}

	public SignPolExtensions getSignPolExtensions()
	{
		return this.signPolExtensions;
	}

	public boolean hasSignPolExtensions() { return signPolExtensions != null; }

	public SignerRules removeSignPolExtensions()
	{
		signPolExtensions = null;
		return this;
	}

	/**
	 * Double dispatch: calls the visitor's overload for this type.
	 */
	public void accept(ETSElectronicSignaturePolicies88syntaxVisitor visitor) throws VisitorException
	{
		visitor.visit(this);
	}

	// Never assigned, so always null
	private CertRefReq mandatedCertificateRefAlt;
	private CertInfoReq mandatedCertificateInfoAlt;
}
