/*
 * A user-notice policy qualifier: an optional organization with a set of notice numbers, plus an
 * optional explicit text. getObject builds an ASN.1 UserNotice, putting the organization and
 * numbers into a NoticeReference and writing both texts as UTF8 DisplayText. decode fills the
 * fields back from encoded bytes. Notice numbers only count together with an organization:
 * setOrganization(null) clears them, and getObject refuses numbers without one.
 */
package br.com.jalvalor.pkix.x509.imp;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1GenericString;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.DisplayText;
import br.com.jalvalor.pkix.x509.imp.asn1.NoticeNumbers;
import br.com.jalvalor.pkix.x509.imp.asn1.NoticeReference;
import br.com.jalvalor.pkix.x509.imp.asn1.UserNotice;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public class X509UNoticeQualifierInfo extends X509PolicyQualifierInfo {
	public static final String OID = PKIX1Explicit88Constants.ID_QT_UNOTICE.toString();

	private String organization;
	/**
	 * A TreeSet keeps numbers sorted in BigInteger order and drops duplicates; for example, adding
	 * 3 then 1 then 3 yields [1, 3] in getNoticeNumbers and in the encoding.
	 */
	private Set noticeNumbers = new TreeSet();
	private String explicitText;

	public X509UNoticeQualifierInfo() {
		super(1);
	}

	public String getOrganization() {
		return organization;
	}

	public boolean hasOrganization() {
		return organization != null;
	}

	/**
	 * Atribui o nome da organização. Caso o organização esteja {@code null}, os
	 * números de notice anteriormente inseridos são removidos.
	 * 
	 * @param organization
	 */
	public void setOrganization(String organization) {
		this.organization = organization;
		// Setting null drops any notice numbers already added, which keeps the rule that getObject
		// enforces.
		if (organization == null)
			clearNoticeNumbers();
	}

	public String getExplicitText() {
		return explicitText;
	}

	public boolean hasExplicitText() {
		return explicitText != null;
	}

	public void setExplicitText(String explicitText) {
		// Texts of up to 200 chars, counted as String length, are accepted and longer ones are
		// rejected. A null argument throws NullPointerException, so this setter cannot reset the
		// text to null.
		if (explicitText.length() > 200)
			throw new IllegalArgumentException(StringTable.decode(13584));
		this.explicitText = explicitText;
	}

	/**
	 * Acrescenta uma notice number ao conjunto
	 * 
	 * @param noticeNumber
	 */
	public void addNoticeNumber(BigInteger noticeNumber) {
		noticeNumbers.add(noticeNumber);
	}

	public void removeNoticeNumber(BigInteger noticeNumber) {
		noticeNumbers.remove(noticeNumber);
	}

	public boolean hasNoticeNumber(BigInteger noticeNumber) {
		return noticeNumbers.contains(noticeNumber);
	}

	/**
	 * Obtem os noticeNumber criados.
	 */
	public BigInteger[] getNoticeNumbers() {
		BigInteger[] noticeNumbers = new BigInteger[this.noticeNumbers.size()];
		this.noticeNumbers.toArray(noticeNumbers);
		return noticeNumbers;
	}

	public void clearNoticeNumbers() {
		noticeNumbers.clear();
	}

	@Override
	public String getOid() {
		return OID;
	}

	/**
	 * Obtém o ASN.1.UserNotice criado a partir deste objeto. Gera exceção
	 * caso noticeNumbers não esteja vazio, mas organization seja {@code null}.
	 */
	@Override
	protected ASN1Object getObject() {
		UserNotice userNotice = new UserNotice();

		// Tem NoticeNumbers sem ter Organization?
		if (organization == null && noticeNumbers.size() > 0)
			throw new IllegalStateException(StringTable.decode(13523));

		// An organization with an empty number set still produces a NoticeReference, holding an
		// empty NoticeNumbers.
		if (organization != null) {
			NoticeReference noticeRef = new NoticeReference();

			DisplayText text = new DisplayText();
			text.setUtf8String(organization);
			noticeRef.setOrganization(text);

			NoticeNumbers noticeNumbers = new NoticeNumbers();
			for (Iterator i = this.noticeNumbers.iterator(); i.hasNext();) {
				BigInteger noticeNumberValue = (BigInteger) i.next();
				noticeNumbers.add(noticeNumberValue);
			}

			noticeRef.setNoticeNumbers(noticeNumbers);
			userNotice.setNoticeRef(noticeRef);
		}

		// The explicit text is independent of the reference, so a notice may carry only the text,
		// only the reference, or both.
		if (explicitText != null) {
			DisplayText text = new DisplayText();
			text.setUtf8String(explicitText);
			userNotice.setExplicitText(text);
		}

		return userNotice;
	}

	@Override
	protected void decode(byte[] encoded) throws DecodingException {
		// Existing fields are not reset: decoded numbers are added to the current set, and
		// organization or explicitText keep their earlier values when the encoding lacks them.
		UserNotice userNotice = new UserNotice();
		userNotice.decode(encoded);

		if (userNotice.hasNoticeRef()) {
			NoticeReference noticeRef = userNotice.getNoticeRef();
			// Assumes that the DisplayText choice holds an ASN1GenericString; any other value
			// would throw ClassCastException.
			organization = ((ASN1GenericString) noticeRef.getOrganization().get_Object()).getText();
			NoticeNumbers noticeNumbers = noticeRef.getNoticeNumbers();
			for (int i = 0; i < noticeNumbers.size(); i++) {
				this.noticeNumbers.add(noticeNumbers.get(i).getValue());
			}
		}

		if (userNotice.hasExplicitText())
			explicitText = ((ASN1GenericString) userNotice.getExplicitText().get_Object()).getText();
	}

	@Override
	public void toString(StringBuffer s, String indent) {
		s.append(StringTable.decode(2032) + indent + StringTable.decode(12844));

		if (organization != null)
			s.append(indent + StringTable.decode(12870) + organization + StringTable.decode(2032));

		if (noticeNumbers.size() > 0) {
			s.append(indent + StringTable.decode(12885));
			for (Iterator i = noticeNumbers.iterator(); i.hasNext();) {
				BigInteger noticeNumber = (BigInteger) i.next();
				// Numbers are written in hexadecimal, e.g. 255 is shown as ff.
				s.append(indent + StringTable.decode(12902) + noticeNumber.toString(16) + StringTable.decode(2032));
			}
		}

		if (explicitText != null)
			s.append(indent + StringTable.decode(12907) + explicitText + StringTable.decode(12923));

		s.append(indent + StringTable.decode(2270));
	}
}
