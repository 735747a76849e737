package br.com.jalvalor.pkix.crmf.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Extensions;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.SubjectPublicKeyInfo;
import br.com.jalvalor.pkix.x509.exp.asn1.UniqueIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.Version;

import java.math.BigInteger;

/**
 * Implementation of a CertTemplate.
 * Below the CertTemplate ASN.1 complete syntax:
 * <pre>
 * CertTemplate ::= SEQUENCE {
 *   version      [0] Version               OPTIONAL,
 *   serialNumber [1] INTEGER               OPTIONAL,
 *   signingAlg   [2] AlgorithmIdentifier   OPTIONAL,
 *   issuer       [3] Name                  OPTIONAL,
 *   validity     [4] OptionalValidity      OPTIONAL,
 *   subject      [5] Name                  OPTIONAL,
 *   publicKey    [6] SubjectPublicKeyInfo  OPTIONAL,
 *   issuerUID    [7] UniqueIdentifier      OPTIONAL,
 *   subjectUID   [8] UniqueIdentifier      OPTIONAL,
 *   extensions   [9] Extensions            OPTIONAL }
 * </pre>
 */
public class CertTemplate extends ASN1Sequence {
	/**
	 * Tag numbers 0 through 9 follow the bracketed numbers in the syntax above. Sizing, encoding
	 * and decoding all take the fields in this same ascending order, so a new field must go at its
	 * tag position in all three methods.
	 */
	public static final Tag VERSION_TAG   = new Tag(2, 0);
	public static final Tag SERIAL_NUMBER_TAG = new Tag(2, 1);
	public static final Tag SIGNING_ALG_TAG= new Tag(2, 2);
	public static final Tag ISSUER_TAG = new Tag(2, 3);
	public static final Tag VALIDITY_TAG = new Tag(2, 4);
	public static final Tag SUBJECT_TAG = new Tag(2, 5);
	public static final Tag PUBLIC_KEY_TAG = new Tag(2, 6);
	public static final Tag ISSUER_UID_TAG = new Tag(2, 7);
	public static final Tag SUBJECT_UID_TAG = new Tag(2, 8);
	public static final Tag EXTENSIONS_TAG = new Tag(2, 9);

  private Version version;
  private ASN1Integer serialNumber;
  private AlgorithmIdentifier signingAlg;
  private Name issuer;
  private OptionalValidity validity;
  private Name subject;
  private SubjectPublicKeyInfo publicKey;
  private UniqueIdentifier issuerUID;
  private UniqueIdentifier subjectUID;
  private Extensions extensions;

  /**
   * Calculates the size of the object
   * @param enc - Encoder being used.
   */
  protected void recalculateContentSize(Encoder enc) {
  	// Only non-null fields add to the size, exactly as in encodeContent, so the sum equals the
  	// bytes written there. The boolean passed with each tag must be the same one used in
  	// encodeContent and decodeContent, or the computed length will not match the encoded bytes.
  	int size = 0;

		if (version != null) {	
	    // The lock is held across recalculateSize and get_Size so the size read back is the one
	    // just computed, even if another thread is sizing the same shared object.
	    synchronized (version) {
	      version.recalculateSize(enc, false, VERSION_TAG);
	      size += version.get_Size();
	    }
	  }
		if (serialNumber != null) {	
	    synchronized (serialNumber) {
	      serialNumber.recalculateSize(enc, false, SERIAL_NUMBER_TAG);
	      size += serialNumber.get_Size();
	    }
	  }
		if (signingAlg != null) {	
	    synchronized (signingAlg) {
	      signingAlg.recalculateSize(enc, false, SIGNING_ALG_TAG);
	      size += signingAlg.get_Size();
	    }
	  }
		if (issuer != null) {	
	    synchronized (issuer) {
	      // Issuer and subject are the only fields that pass true. Keep this flag identical when
	      // the field is encoded and decoded.
	      issuer.recalculateSize(enc, true, ISSUER_TAG);
	      size += issuer.get_Size();
	    }
	  }
		if (validity != null) {	
	    synchronized (validity) {
	      validity.recalculateSize(enc, false, VALIDITY_TAG);
	      size += validity.get_Size();
	    }
	  }
		if (subject != null) {	
	    synchronized (subject) {
	      subject.recalculateSize(enc, true, SUBJECT_TAG);
	      size += subject.get_Size();
	    }
	  }
		if (publicKey != null) {	
	    synchronized (publicKey) {
	      publicKey.recalculateSize(enc, false, PUBLIC_KEY_TAG);
	      size += publicKey.get_Size();
	    }
	  }
		if (issuerUID != null) {	
	    synchronized (issuerUID) {
	      issuerUID.recalculateSize(enc, false, ISSUER_UID_TAG);
	      size += issuerUID.get_Size();
	    }
	  }
		if (subjectUID != null) {	
	    synchronized (subjectUID) {
	      subjectUID.recalculateSize(enc, false, SUBJECT_UID_TAG);
	      size += subjectUID.get_Size();
	    }
	  }
		if (extensions != null) {	
	    synchronized (extensions) {
	      extensions.recalculateSize(enc, false, EXTENSIONS_TAG);
	      size += extensions.get_Size();
	    }
	  }

		// Holds only the summed field sizes. The tag and length of this sequence itself are not
		// part of this figure.
		set_ContentSize(size);
	}

  /**
   * Encodes the object. 
   * @param enc - Encoder being used.
   * @throws EncodingException 
   */
	protected void encodeContent(Encoder enc) throws EncodingException {
		// Fields are written in ascending tag order and absent ones are omitted. decodeContent
		// recognizes only that order, so this method, decodeContent and recalculateContentSize
		// must stay in step.
		if (version != null) version.encode(enc, false, VERSION_TAG);
		if (serialNumber != null) serialNumber.encode(enc, false, SERIAL_NUMBER_TAG);
		if (signingAlg != null) signingAlg.encode(enc, false, SIGNING_ALG_TAG);
		if (issuer != null) issuer.encode(enc, true, ISSUER_TAG);
		if (validity != null) validity.encode(enc, false, VALIDITY_TAG);
		if (subject != null) subject.encode(enc, true, SUBJECT_TAG);
		if (publicKey != null) publicKey.encode(enc, false, PUBLIC_KEY_TAG);
		if (issuerUID != null) issuerUID.encode(enc, false, ISSUER_UID_TAG);
		if (subjectUID != null) subjectUID.encode(enc, false, SUBJECT_UID_TAG);
		if (extensions != null) extensions.encode(enc, false, EXTENSIONS_TAG);
	}

  /**
   * Decodes the object.
   * @param dec - The decoder beeing used 
   * @param size - The size of the data
   * @throws DecodingException
   */
	protected void decodeContent(Decoder dec, int size) throws DecodingException {
		// With a non-negative size, end marks where this sequence's content stops. For example, a
		// size of 12 read at position 40 gives end 52. A negative size disables the position test,
		// so only an end-of-contents tag stops the fields.
		int end = dec.getPosition() + size;
		// On empty content every field is cleared, so nothing survives from an earlier decode into
		// this same object. Each later check of this kind clears only the fields not yet reached,
		// because the earlier ones have already been set or cleared.
		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
		  version = null;
	  	serialNumber = null;
		  signingAlg= null;
			issuer = null;
			validity = null;
			subject= null;
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		// Each optional field is matched by peeking, so an absent tag leaves the decoder position
		// unchanged for the next field. A field is recognized only in its ascending slot. A tag
		// that arrives after a higher-numbered one is not matched by any later step.
		if (dec.peekTag().equals(VERSION_TAG)) {
			// An existing object is decoded into again rather than replaced. References obtained
			// earlier from the getter therefore see the new values.
			if (version == null) {
				version = new Version();
			}
			version.decode(dec, false, VERSION_TAG);
		} else {
		  // An absent field is set to null so that a value from an earlier decode is not reported
		  // as present.
		  version = null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
	  	serialNumber = null;
		  signingAlg= null;
			issuer = null;
			validity = null;
			subject= null;
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(SERIAL_NUMBER_TAG)) {
			if (serialNumber == null) {
				serialNumber = new ASN1Integer();
			}
			serialNumber.decode(dec, false, SERIAL_NUMBER_TAG);
		} else {
		  serialNumber = null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
		  signingAlg= null;
			issuer = null;
			validity = null;
			subject= null;
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(SIGNING_ALG_TAG)) {
			if (signingAlg== null) {
				signingAlg= new AlgorithmIdentifier();
			}
			signingAlg.decode(dec, false, SIGNING_ALG_TAG);
		} else {
		  signingAlg= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			issuer = null;
			validity = null;
			subject= null;
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(ISSUER_TAG)) {
			if (issuer== null) {
				issuer= new Name();
			}
			// Decoded with the same true flag that is used when issuer is sized and encoded.
			issuer.decode(dec, true, ISSUER_TAG);
		} else {
		  issuer= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			validity = null;
			subject= null;
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(VALIDITY_TAG)) {
			if (validity== null) {
				validity= new OptionalValidity();
			}
			validity.decode(dec, false, VALIDITY_TAG);
		} else {
		  validity= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			subject= null;
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(SUBJECT_TAG)) {
			if (subject== null) {
				subject= new Name();
			}
			subject.decode(dec, true, SUBJECT_TAG);
		} else {
		  subject= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			publicKey= null;
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(PUBLIC_KEY_TAG)) {
			if (publicKey== null) {
				publicKey= new SubjectPublicKeyInfo();
			}
			publicKey.decode(dec, false, PUBLIC_KEY_TAG);
		} else {
		  publicKey= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			issuerUID= null;
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(ISSUER_UID_TAG)) {
			if (issuerUID== null) {
				issuerUID= new UniqueIdentifier();
			}
			issuerUID.decode(dec, false, ISSUER_UID_TAG);
		} else {
		  issuerUID= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			subjectUID= null;
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(SUBJECT_UID_TAG)) {
			if (subjectUID== null) {
				subjectUID= new UniqueIdentifier();
			}
			subjectUID.decode(dec, false, SUBJECT_UID_TAG);
		} else {
		  subjectUID= null;
		}

		if ((size >= 0 && dec.getPosition() >= end) || dec.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
			extensions= null;
			return;
		}

		if (dec.peekTag().equals(EXTENSIONS_TAG)) {
			if (extensions== null) {
				extensions= new Extensions();
			}
			extensions.decode(dec, false, EXTENSIONS_TAG);
		} else {
		  extensions= null;
		}
	}
	
	public void toString(String indent, StringBuffer buf) {
		// Every field prints either a header followed by its nested value, indented further, or an
		// absent marker. The output always has one entry per field, in tag order, whether the
		// field is set or not.
		buf.append(indent + StringTable.get(171067));
		if (version != null) {
			buf.append(indent + StringTable.get(18397));
			version.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(18409));
		}
		if (serialNumber != null) {
			buf.append(indent + StringTable.get(5131));
			serialNumber.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(5148));
		}
		if (signingAlg!= null) {
			buf.append(indent + StringTable.get(171089));
		  signingAlg.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(171104));
		}
		if (issuer != null) {
			buf.append(indent + StringTable.get(5099));
			issuer.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(5113));
		}
		if (validity != null) {
			buf.append(indent + StringTable.get(18463));
			validity.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(18476));
		}
		if (subject!= null) {
			buf.append(indent + StringTable.get(18496));
			subject.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(18508));
		}
		if (publicKey!= null) {
			buf.append(indent + StringTable.get(87441));
			publicKey.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(87455));
		}
		if (issuerUID!= null) {
			buf.append(indent + StringTable.get(23135));
			issuerUID.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(23149));
		}
		if (subjectUID!= null) {
			buf.append(indent + StringTable.get(171126));
			subjectUID.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(171141));
		}
		if (extensions!= null) {
			buf.append(indent + StringTable.get(18676));
			extensions.toString(indent + StringTable.get(5110), buf);
			buf.append('\n');
		} else {
			buf.append(indent + StringTable.get(18691));
		}
	}

  /**
   * Sets the version.
   * @param v - The version value.
   */
  public CertTemplate setVersion(ASN1Integer v) {
    // A new Version is built from the value of v, so v itself is not kept and later changes to it
    // do not reach this template. A null v throws NullPointerException.
    this.version = new Version(v.getValue());
    return this;
  }
 
  /**
   * Sets the version.
   * @param v - The version value.
   */
  public CertTemplate setVersion(BigInteger v) {
    this.version = new Version(v);
    return this;
  }
 
  /**
   * Sets the version.
   * @param v - The version value.
   */
  public CertTemplate setVersion(long v) {
    this.version = new Version(v);
    return this;
  }
 
  /**
   * Gets the version. 
   * @return If the version exists returns it, otherwise returns null.
   */
  public Version getVersion() {
    return version;
  }

  /**
   * Tests if the version exists.
   * @return - returns true if it exists and is not null, otherwise returns false.
   */
  public boolean hasVersion() {
    return version != null;
  }
 
  /**
   * Removes the version. 
   */
  public CertTemplate removeVersion() {
    this.version = null;
    return this;
  }

  /**
   * Sets the serialNumber.
   * @param serialNumber - The serialNumber value.
   */
  public CertTemplate setSerialNumber(ASN1Integer serialNumber) {
    // A new ASN1Integer is built from the given value, so the caller's object is not kept. A null
    // argument throws NullPointerException.
    this.serialNumber = new ASN1Integer(serialNumber.getValue());
    return this;
  }
 
  /**
   * Sets the serialNumber.
   * @param serialNumber - The serialNumber value.
   */
  public CertTemplate setSerialNumber(BigInteger serialNumber) {
    this.serialNumber = new ASN1Integer(serialNumber);
    return this;
  }
 
  /**
   * Sets the serialNumber.
   * @param serialNumber - The serialNumber value.
   */
  public CertTemplate setSerialNumber(long serialNumber) {
    this.serialNumber = new ASN1Integer(serialNumber);
    return this;
  }
 
  /**
   * Gets the serialNumber. 
   * @return If the serialNumber exists returns it, otherwise returns null.
   */
  public ASN1Integer getSerialNumber() {
    return serialNumber;
  }

  /**
   * Tests if the serialNumber exists.
   * @return - returns true if it exists and is not null, otherwise returns false.
   */
  public boolean hasSerialNumber() {
    return serialNumber != null;
  }
 
  /**
   * Removes the serialNumber. 
   */
  public CertTemplate removeSerialNumber() {
    this.serialNumber = null;
    return this;
  }

  /**
   * Sets the signingAlg attribute.
   * @param signingAlg - The AlgorithmIdentifier object to be associated with the signing algorithm.
   */
  public CertTemplate setSigningAlg (AlgorithmIdentifier signingAlg) {
    // Unlike version and serialNumber, this setter and the ones for issuer, validity, subject,
    // publicKey, the UIDs and extensions store the given object by reference. Later changes made
    // by the caller appear in the encoding. Passing null has the same effect as the matching
    // remove method.
    this.signingAlg= signingAlg;
    return this;
  }
 
  /**
   * Gets the signing algorithm.
   * @return - If exists, returns the signing algorithm, otherwise returns null.
   */
  public AlgorithmIdentifier getSigningAlg() {
    return this.signingAlg;
  }
 
  /**
   * Tests wether the signing algorithm attribute exists.
   * @return - returns true if it exists, otherwise returns false.
   */
  public boolean hasSigningAlg() {
    return this.signingAlg!= null;
  }
 
  /**
   * Removes the signing algorithm attibute.
   */
  public CertTemplate removeSigningAlg() {
    this.signingAlg= null;
    return this;
  }

	/**
	 * Configures the sequence issuer Name.
	 * @param issuer - The Name sequence to be associated to the issuer.
	 */
	public CertTemplate setIssuer(Name issuer) {
    this.issuer = issuer;
    return this;
	}

	/**
	 * Gets the issuer attribute.
	 * @return - If exists, returns the issuer, otherwise returns null.
	 */
	public Name getIssuer() {
	  return this.issuer;
	}

	/**
	 * Tests wether the issuer attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasIssuer() {
	  return this.issuer != null;
	}

	/**
	 * Removes the issuer attibute.
	 */
	public CertTemplate removeIssuer() {
	  this.issuer = null;
	  return this;
	}

	/**
	 * Configures the validity.
	 * @param validity - The OptionalValidity to be associated to the validity.
	 */
	public CertTemplate setValidity(OptionalValidity validity) {
    this.validity = validity;
    return this;
	}

	/**
	 * Gets the validity attribute.
	 * @return - If exists, returns the validity, otherwise returns null.
	 */
	public OptionalValidity getValidity() {
	  return this.validity;
	}

	/**
	 * Tests wether the validity attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasValidity() {
	  return this.validity != null;
	}

	/**
	 * Removes the validity attibute.
	 */
	public CertTemplate removeValidity() {
	  this.validity = null;
	  return this;
	}

	/**
	 * Configures the sequence subject Name.
	 * @param subject - The Name sequence to be associated to the subject.
	 */
	public CertTemplate setSubject(Name subject) {
    this.subject= subject;
    return this;
	}

	/**
	 * Gets the subject attribute.
	 * @return - If exists, returns the subject, otherwise returns null.
	 */
	public Name getSubject() {
	  return this.subject;
	}

	/**
	 * Tests wether the subject attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasSubject() {
	  return this.subject!= null;
	}

	/**
	 * Removes the subject attibute.
	 */
	public CertTemplate removeSubject() {
	  this.subject= null;
	  return this;
	}

	/**
	 * Configures the publicKey.
	 * @param publicKey - The SubjectPublicKeyInfo to be associated to the publicKey.
	 */
	public CertTemplate setPublicKey(SubjectPublicKeyInfo publicKey) {
    this.publicKey= publicKey;
    return this;
	}

	/**
	 * Gets the publicKey attribute.
	 * @return - If exists, returns the publicKey, otherwise returns null.
	 */
	public SubjectPublicKeyInfo getPublicKey() {
	  return this.publicKey;
	}

	/**
	 * Tests wether the publicKey attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasPublicKey() {
	  return this.publicKey!= null;
	}

	/**
	 * Removes the publicKey attibute.
	 */
	public CertTemplate removePublicKey() {
	  this.publicKey= null;
	  return this;
	}

	/**
	 * Configures the issuerUID.
	 * @param issuerUID - The UniqueIdentifier to be associated to the issuerUID.
	 */
	public CertTemplate setIssuerUID(UniqueIdentifier issuerUID) {
    this.issuerUID= issuerUID;
    return this;
	}

	/**
	 * Gets the issuerUID attribute.
	 * @return - If exists, returns the issuerUID, otherwise returns null.
	 */
	public UniqueIdentifier getIssuerUID() {
	  return this.issuerUID;
	}

	/**
	 * Tests wether the issuerUID attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasIssuerUID() {
	  return this.issuerUID!= null;
	}

	/**
	 * Removes the issuerUID attibute.
	 */
	public CertTemplate removeIssuerUID() {
	  this.issuerUID= null;
	  return this;
	}

	/**
	 * Configures the subjectUID.
	 * @param subjectUID - The UniqueIdentifier to be associated to the subjectUID.
	 */
	public CertTemplate setSubjectUID(UniqueIdentifier subjectUID) {
    this.subjectUID= subjectUID;
    return this;
	}

	/**
	 * Gets the subjectUID attribute.
	 * @return - If exists, returns the subjectUID, otherwise returns null.
	 */
	public UniqueIdentifier getSubjectUID() {
	  return this.subjectUID;
	}

	/**
	 * Tests wether the subjectUID attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasSubjectUID() {
	  return this.subjectUID!= null;
	}

	/**
	 * Removes the subjectUID attibute.
	 */
	public CertTemplate removeSubjectUID() {
	  this.subjectUID= null;
	  return this;
	}

	/**
	 * Configures the extensions.
	 * @param extensions - The Extensions to be associated to the extensions.
	 */
	public CertTemplate setExtensions(Extensions extensions) {
    this.extensions= extensions;
    return this;
	}

	/**
	 * Gets the extensions attribute.
	 * @return - If exists, returns the extensions, otherwise returns null.
	 */
	public Extensions getExtensions() {
	  return this.extensions;
	}

	/**
	 * Tests wether the extensions attribute exists.
	 * @return - returns true if it exists, otherwise returns false.
	 */
	public boolean hasExtensions() {
	  return this.extensions!= null;
	}

	/**
	 * Removes the extensions attibute.
	 */
	public CertTemplate removeExtensions() {
	  this.extensions= null;
	  return this;
	}

	public void accept(PKIXCRMFVisitor v) throws VisitorException {
  	// The overload of visit that is chosen is the one taking a CertTemplate.
  	v.visit(this);
  }
}
