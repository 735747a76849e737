/*
 * Models an ASN.1 SEQUENCE of four required components in a fixed order: salt as an octet string,
 * owf and mac as AlgorithmIdentifier values, and iterationCount as an integer. Size calculation,
 * encoding and decoding all walk the components in that one order, which is the wire order. Sizing
 * and encoding stop on any null component. All four must therefore be set first, through the
 * chained setters or by decoding.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;

import java.math.BigInteger;

public class PBMParameter extends ASN1Sequence {
	
	private ASN1OctetString salt;
	private AlgorithmIdentifier owf;
	private ASN1Integer iterationCount;
	private AlgorithmIdentifier mac;
	
	/**
	 * Adds up the four component sizes and passes the total to set_ContentSize. Each component is
	 * locked while its size is recalculated and then read, so both steps see the same state of it.
	 * A null component throws a RuntimeException, and set_ContentSize is not reached.
	 */
	@Override
	protected void recalculateContentSize(Encoder out) {
		int _contentSize = 0;
		
		if (salt == null) {
			throw new RuntimeException(StringTable.get(185595));
		}
		synchronized (salt) {
			salt._recalculateSize(out);
			_contentSize += salt.get_Size();
		}
		if (owf == null) {
			throw new RuntimeException(StringTable.get(185624));
		}
		synchronized (owf) {
			owf._recalculateSize(out);
			_contentSize += owf.get_Size();
		}
		if (iterationCount == null) {
			throw new RuntimeException(StringTable.get(185652));
		}
		synchronized (iterationCount) {
			iterationCount._recalculateSize(out);
			_contentSize += iterationCount.get_Size();
		}
		if (mac == null) {
			throw new RuntimeException(StringTable.get(153123));
		}
		synchronized (mac) {
			mac._recalculateSize(out);
			_contentSize += mac.get_Size();
		}

		set_ContentSize(_contentSize);
	}

	/**
	 * Writes the components in the order sizing summed them and decodeContent reads them. A null
	 * component throws EncodingException, possibly after earlier components were already written
	 * to out.
	 */
	@Override
	protected void encodeContent(Encoder out) throws EncodingException {
		if (salt == null) {
			throw new EncodingException(StringTable.get(185595));
		}
		salt._encode(out);
		if (owf == null) {
			throw new EncodingException(StringTable.get(185624));
		}
		owf._encode(out);
		if (iterationCount == null) {
			throw new EncodingException(StringTable.get(185652));
		}
		iterationCount._encode(out);
		if (mac == null) {
			throw new EncodingException(StringTable.get(153123));
		}
		mac._encode(out);
	}

	/**
	 * Reads the components strictly in sequence order. A component already held is decoded into in
	 * place, so an object earlier passed to setSalt(ASN1OctetString), setOwf or setMac is the one
	 * that gets filled. Only null components get a new empty instance.
	 */
	@Override
	protected void decodeContent(Decoder in, int contentLength) throws DecodingException {
		if (salt == null) {
			salt = new ASN1OctetString();
		}
		salt._decode(in);
		if (owf == null) {
			owf = new AlgorithmIdentifier();
		}
		owf._decode(in);
		if (iterationCount == null) {
			iterationCount = new ASN1Integer();
		}
		iterationCount._decode(in);
		if (mac == null) {
			mac = new AlgorithmIdentifier();
		}
		mac._decode(in);
	}
	
	/**
	 * Each component prints either a label and its own dump, or a null marker line. The dump is
	 * indented by context plus a fixed string. Because null components get a marker, a partly
	 * built object can still be dumped.
	 */
	@Override
	public void toString(String context, StringBuffer out) {
		out.append(context + StringTable.get(185503));
		if (salt != null) {
			out.append(context + StringTable.get(185525));
			salt.toString(context + StringTable.get(5110), out);
			out.append('\n');
		} else {
			out.append(context + StringTable.get(185534));
		}
		if (owf != null) {
			out.append(context + StringTable.get(172260));
			owf.toString(context + StringTable.get(5110), out);
			out.append('\n');
		} else {
			out.append(context + StringTable.get(172268));
		}
		if (iterationCount != null) {
			out.append(context + StringTable.get(185550));
			iterationCount.toString(context + StringTable.get(5110), out);
			out.append('\n');
		} else {
			out.append(context + StringTable.get(185569));
		}
		if (mac != null) {
			out.append(context + StringTable.get(153024));
			mac.toString(context + StringTable.get(5110), out);
			out.append('\n');
		} else {
			out.append(context + StringTable.get(153032));
		}
	}
	
	/**
	 * Setter for salt
	 */
	public PBMParameter setSalt(ASN1OctetString salt) {
		if (salt == null) {
			throw new IllegalArgumentException(StringTable.get(185473));
		}
		// Keeps the caller's object itself, not a copy, so later changes to it show in this
		// sequence.
		this.salt = salt;
		return this;		
	}
	
	/**
	 * Setter for salt
	 */
	public PBMParameter setSalt(byte[] salt) {
		if (salt == null) {
			throw new IllegalArgumentException(StringTable.get(185473));
		}
		this.salt = new ASN1OctetString(salt);
		return this;		
	}
	
	/**
	 * Setter for salt
	 */
	public PBMParameter setSalt(ASN1Object salt) throws EncodingException {
		if (salt == null) {
			throw new IllegalArgumentException(StringTable.get(185473));
		}
		// The constructor taking an ASN1Object is the only call here that can raise the declared
		// EncodingException.
		this.salt = new ASN1OctetString(salt);
		return this;		
	}
	
	/**
	 * Setter for salt
	 */
	public PBMParameter setSalt(ByteSource salt) {
		if (salt == null) {
			throw new IllegalArgumentException(StringTable.get(185473));
		}
		this.salt = new ASN1OctetString(salt);
		return this;		
	}
	
	/**
	 * Getter for salt
	 */
	public ASN1OctetString getSalt() {
		return salt;
	}
	/**
	 * Setter for owf
	 */
	public PBMParameter setOwf(AlgorithmIdentifier owf) {
		if (owf == null) {
			throw new IllegalArgumentException(StringTable.get(185444));
		}
		this.owf = owf;
		return this;		
	}
	
	/**
	 * Getter for owf
	 */
	public AlgorithmIdentifier getOwf() {
		return owf;
	}
	/**
	 * Setter for iterationCount
	 */
	public PBMParameter setIterationCount(ASN1Integer iterationCount) {
		if (iterationCount == null) {
			throw new IllegalArgumentException(StringTable.get(185404));
		}
		// Keeps a new ASN1Integer built from the argument's value rather than the argument itself,
		// unlike the other object-taking setters.
		this.iterationCount = new ASN1Integer(iterationCount.getValue());
		return this;		
	}
	
	/**
	 * Setter for iterationCount
	 */
	public PBMParameter setIterationCount(BigInteger iterationCount) {
		if (iterationCount == null) {
			throw new IllegalArgumentException(StringTable.get(185404));
		}
		this.iterationCount = new ASN1Integer(iterationCount);
		return this;		
	}
	
	/**
	 * Setter for iterationCount
	 */
	public PBMParameter setIterationCount(long iterationCount) {
		// A primitive cannot be null, so no check is needed; any long value is accepted, zero and
		// negative included.
		this.iterationCount = new ASN1Integer(iterationCount);
		return this;		
	}
	
	/**
	 * Getter for iterationCount
	 */
	public ASN1Integer getIterationCount() {
		return iterationCount;
	}
	/**
	 * Setter for mac
	 */
	public PBMParameter setMac(AlgorithmIdentifier mac) {
		if (mac == null) {
			throw new IllegalArgumentException(StringTable.get(152854));
		}
		this.mac = mac;
		return this;		
	}
	
	/**
	 * Getter for mac
	 */
	public AlgorithmIdentifier getMac() {
		return mac;
	}
}
