/*
 * Models a signed list as an ASN.1 sequence of three required parts in fixed order: the
 * to-be-signed list, the signature algorithm identifier and the signature bit string.
 * recalculateContentSize sums the sizes of the three parts, encodeContent writes them in that
 * order and decodeContent reads them back in the same order, so all three methods must agree on
 * it. Both encoding and decoding record where the to-be-signed part starts and how many bytes it
 * spans, which getTbsCertListPos and getTbsCertListLen then expose. Setters refuse null, and the
 * size and encode paths fail if any part is still missing.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.CommomBitString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.VisitorException;

public class CertificateList extends ASN1Sequence {
	
	private TBSCertList tbsCertList;

	private AlgorithmIdentifier signatureAlgorithm;

	private CommomBitString signature;

	// offset and length of the encoded TBSCertList inside the whole encoding
	private int tbsCertListPos;
	private int tbsCertListLen;

	/**
	 * Each part recomputes its own size while locked on that part, and the content size is the
	 * plain sum; for parts of 300, 15 and 260 bytes it is 575. A missing part aborts with an
	 * unchecked exception rather than producing a short size.
	 */
	protected void recalculateContentSize(Encoder _enc) {
		int _size = 0;
		if(tbsCertList == null) {
			throw new RuntimeException(StringTable.decode(-31132));
		}
		synchronized(tbsCertList) {
			tbsCertList._recalculateSize(_enc);
			_size += tbsCertList.get_Size();
		}
		if(signatureAlgorithm == null) {
			throw new RuntimeException(StringTable.decode(19467));
		}
		synchronized(signatureAlgorithm) {
			signatureAlgorithm._recalculateSize(_enc);
			_size += signatureAlgorithm.get_Size();
		}
		if(signature == null) {
			throw new RuntimeException(StringTable.decode(19081));
		}
		synchronized(signature) {
			signature._recalculateSize(_enc);
			_size += signature.get_Size();
		}
		set_ContentSize(_size);
	}

	protected void encodeContent(Encoder _enc) throws EncodingException {
		if(tbsCertList == null) {
			throw new EncodingException(StringTable.decode(-31132));
		}
		// The encoder position is read just before and just after writing the to-be-signed part,
		// so the length is their difference: starting at 4 and ending at 304 gives 300.
		tbsCertListPos = _enc.getCurrentPosition();
		tbsCertList._encode(_enc);
		tbsCertListLen = _enc.getCurrentPosition()-tbsCertListPos;
		if(signatureAlgorithm == null) {
			throw new EncodingException(StringTable.decode(19467));
		}
		signatureAlgorithm._encode(_enc);
		if(signature == null) {
			throw new EncodingException(StringTable.decode(19081));
		}
		signature._encode(_enc);
	}

	protected void decodeContent(Decoder _dec, int _contentEnd) throws
		DecodingException {
		// Existing part objects are reused and decoded into; only absent ones are created, and the
		// position pair is measured the same way as when encoding.
		if(tbsCertList == null) {
			tbsCertList = new TBSCertList();
		}
		tbsCertListPos = _dec.getPosition();
		tbsCertList._decode(_dec);
		tbsCertListLen = _dec.getPosition()-tbsCertListPos;
		if(signatureAlgorithm == null) {
			signatureAlgorithm = new AlgorithmIdentifier();
		}
		signatureAlgorithm._decode(_dec);
		if(signature == null) {
			signature = new CommomBitString();
		}
		signature._decode(_dec);
	}

	public void toString(String _indentStr, StringBuffer _buf) {
		_buf.append(_indentStr + StringTable.decode(-31196));
		if(tbsCertList == null) {
			_buf.append(_indentStr + StringTable.decode(-31155));
		}else {
			_buf.append(_indentStr + StringTable.decode(-31171));
			tbsCertList.toString(_indentStr + StringTable.decode(5110), _buf);
			_buf.append('\n');
		}
		if(signatureAlgorithm == null) {
			_buf.append(_indentStr + StringTable.decode(19398));
		}else {
			_buf.append(_indentStr + StringTable.decode(19375));
			signatureAlgorithm.toString(_indentStr + StringTable.decode(5110), _buf);
			_buf.append('\n');
		}
		if(signature == null) {
			_buf.append(_indentStr + StringTable.decode(18442));
		}else {
			_buf.append(_indentStr + StringTable.decode(18428));
			signature.toString(_indentStr + StringTable.decode(5110), _buf);
			_buf.append('\n');
		}
	}

	public CertificateList setTbsCertList(TBSCertList _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable
					.decode(-31233));
		}
		tbsCertList = _other;
		return this;
	}

	public TBSCertList getTbsCertList() {
		return tbsCertList;
	}

	public CertificateList setSignatureAlgorithm(AlgorithmIdentifier _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable
					.decode(19225));
		}
		signatureAlgorithm = _other;
		return this;
	}

	public AlgorithmIdentifier getSignatureAlgorithm() {
		return signatureAlgorithm;
	}

	public CertificateList setSignature(CommomBitString _other) {
		if(_other == null) {
			throw new IllegalArgumentException(StringTable.decode(18305));
		}
		signature = _other;
		return this;
	}

	public CommomBitString getSignature() {
		return signature;
	}

	public void accept(PKIX1Explicit88Visitor _visitor) throws VisitorException {
		_visitor.visit(this);
	}

    /**
     * Both values are zero until the first encode or decode, and afterwards reflect only the most
     * recent one.
     */
    public int getTbsCertListPos() {
        return tbsCertListPos;
    }

    public int getTbsCertListLen() {
        return tbsCertListLen;
    }
}
