/*
 * Represents Basic Constraints as a CA flag plus an optional non-negative path length. The
 * constructor and setPathLenConstraint reject negative lengths. Encoding and decoding both drop
 * the path length when the CA flag is false.
 */
package br.com.jalvalor.pkix.x509.extns;

import strings.StringTable;

import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.asn1.BasicConstraints;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * This class represents the Basic Constraints extension.
 */
public class X509BasicConstraintsExtension extends X509ExtensionObject {
	public static final String OID = getDefOID();
	private boolean ca;
	/**
	 * null means no path length limit; when present it must be zero or more.
	 */
	private Integer pathLenConstraint;

	public static String getDefOID() {
		return PKIX1Implicit88Constants.ID_CE_BASICCONSTRAINTS.toString();
	}

	protected X509BasicConstraintsExtension() {
	}

	/**
	 * The CA flag is assigned before the path length check, but a negative length still aborts
	 * construction with IllegalArgumentException.
	 */
	public X509BasicConstraintsExtension(final boolean isCA,
			final Integer pathLenConstraint, final boolean isCritical) {
		super(OID, isCritical);

		this.ca = isCA;
		if (pathLenConstraint != null && pathLenConstraint.intValue() < 0) {
			throw new IllegalArgumentException(
			StringTable.decode(16835));
		}
		this.pathLenConstraint = pathLenConstraint;
	}

	public void setCa(boolean ca) {
		this.ca = ca;
	}

	public void setPathLenConstraint(Integer pathLenConstraint) {
		if (pathLenConstraint != null && pathLenConstraint.intValue() < 0) {
			throw new IllegalArgumentException(
				StringTable.decode(16835));
		}
		this.pathLenConstraint = pathLenConstraint;
	}

	public boolean isCa() {
		return ca;
	}

	public Integer getPathLenConstraint() {
		return pathLenConstraint;
	}

	/**
	 * The path length is written only for a CA. Example: ca false with pathLenConstraint 3 encodes
	 * just the CA flag, so the 3 is lost on a round trip.
	 */
	@Override
	protected byte[] getEncodedValue() throws EncodingException {
		BasicConstraints bc = new BasicConstraints();
		if (this.ca && this.pathLenConstraint != null) {
			bc.setPathLenConstraint(this.pathLenConstraint.intValue());
		}
		bc.setCA(this.ca);

		return bc.getBytes();
	}

	/**
	 * A decoded negative path length raises X509Exception rather than IllegalArgumentException.
	 * For a non-CA the field is reset to null even if the data carries a length.
	 */
	@Override
	protected void decodeValue(byte[] data) throws DecodingException,
			X509Exception {
		BasicConstraints bc = new BasicConstraints();
		bc.decode(data);

		this.ca = bc.getCA().getValue();

		if (ca && bc.getPathLenConstraint() != null) {
			this.pathLenConstraint = new Integer(bc.getPathLenConstraint()
					.getValue().intValue());
			if (this.pathLenConstraint.intValue() < 0) {
				throw new X509Exception(
				StringTable.decode(16661));
			}
		} else {
			this.pathLenConstraint = null;
		}
	}

	/**
	 * Appends the CA flag, then the path length only when one is set.
	 */
	@Override
	protected void toStringValue(StringBuffer buffer, String prefix) {
		buffer.append(StringTable.decode(16619) + ca);
		if (pathLenConstraint != null) {
			buffer.append(StringTable.decode(16641) + pathLenConstraint + StringTable.decode(2270));
		} else {
			buffer.append(StringTable.decode(2270));
		}
	}
}
