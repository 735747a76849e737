package br.com.jalvalor.pkix.cms2004.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1PrototypeSelector;
import br.com.jalvalor.asn1.ASN1SetOf;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

/**
 * CMS v2004 SignerInfos SET.
 */
public class SignerInfos extends ASN1SetOf {
	

	/**
	 * Static, so a single selector is shared by every SignerInfos.
	 */
	private static ASN1PrototypeSelector prototypeSelector =
		new ASN1PrototypeSelector() {
			// One SignerInfo prototype, created with the selector and returned for every tag,
			// because each member of this set has the same type.
			ASN1Object signerInfo = new SignerInfo();
			@Override
			public ASN1Object select(Tag tag) {
				return signerInfo;
			}
			@Override
			public String getDescription() {
				return StringTable.decode(84289);
			}
			
		};
	
	/** Creates an empty object. */
	public SignerInfos() {
		super(prototypeSelector);
	}


	/**
	 * Gets the SignerInfo member at position <code>index</code>.
	 *
	 * @param index the member index
	 * @return the SignerInfo member at position <code>index</code>
	 */
	public SignerInfo get(int index) {
		return (SignerInfo)get_Object(index);
	}
	

	/**
	 * Adds a SignerInfo member.
	 *
	 * @param member the member value
	 * @return this {@link SignerInfos} instance
	 */
	public SignerInfos add(SignerInfo member) {
		add_Object(member);
		return this;
	}

	/**
	 * Removes a given SignerInfo member.
	 *
	 * @param member the SignerInfo member to be removed
	 * @return this {@link SignerInfos} instance
	 */
	public SignerInfos remove(SignerInfo member) {
		remove_Object(member);
		return this;
	}
	
	/**
	 * Removes a SignerInfo member at a given index.
	 *
	 * @param index the member index
	 * @return this {@link SignerInfos} instance
	 */
	public SignerInfos remove(int index) {
		remove_Object(index);
		return this;
	}

	/**
	 * Returns the index of a given SignerInfo member.
	 *
	 * @param member the SignerInfo member to look for
	 * @return the index of the given SignerInfo member
	 */
	public int indexOf (SignerInfo member) {
		return indexOf_Object(member);
	}


	/**
	* Accepts a visitor.
	* 
	* @param visitor the visitor to be called back
	* @exception VisitorException
	*/
public void accept(CryptographicMessageSyntax2004Visitor visitor) throws VisitorException {
		visitor.visit(this);
}

}
