package br.com.jalvalor.pkix.x509.attrs;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.exp.asn1.DomainComponent;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.Values;

/**
 * This class represents Domain Components attribute of an X.500 name.
 */
public class DomainComponentAttribute extends X509Attribute
{
	/**
	 * This may be null when built with the no-argument or the unchecked constructor and not yet
	 * decoded.
	 */
	private String domainComponent;

	/* This static block registers the attribute id and class with support
	   for automatic construction from decoders. */
	static
	{
		// Registration runs when the class is loaded, so the class must be loaded before decoding
		// can map this OID to it.
		X509Attribute.registerAttributeType(
			new ASN1ObjectIdentifier(
				PKIX1Explicit88Constants.ID_DOMAINCOMPONENT.getID()),
			new DomainComponentAttribute().getClass());
	}

	public DomainComponentAttribute()
	{
		//Do nothing
	}

	/**
	 * Unlike the other attribute constructors, this one does no null or length check.
	 */
	public DomainComponentAttribute(String _domainComponent)
	{
		this.domainComponent = _domainComponent;
	}

	public String getDomainComponent()
	{
		return this.domainComponent;
	}

	/**
	 * This method decodes the values of this attribute from the <code>Values</code> segment
	 * automatically decoded from <code>Attribute</code> generic segment.
	 */
	@Override
	public void decodeValues(Values values)
			throws DecodingException
	{
		// Only the first value is read. Further values in the set are ignored, and an empty set
		// fails inside values.get(0).
		DomainComponent _DomainComponent = new DomainComponent();
		((ASN1Object) values.get(0)).copyContent(_DomainComponent);
		this.domainComponent = _DomainComponent.getText();
	}

	/**
	 * Returns the value of this attribute type to be used in the
	 * <code>type</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1ObjectIdentifier getAttributeType()
	{
		return new ASN1ObjectIdentifier(
			PKIX1Explicit88Constants.ID_DOMAINCOMPONENT.getID());
	}

	/**
	 * Returns the array of values of this attribute to be used in the
	 * <code>values</code> element of the <code>Attribute</code> generic
	 * segment.
	 */
	@Override
	public ASN1Object[] getAttributeValues()
	{
		// A null domainComponent is passed to setText as is.
		DomainComponent _DomainComponent = new DomainComponent();
		_DomainComponent.setText(this.domainComponent);
		return new ASN1Object[] { _DomainComponent };
	}

	@Override
	protected void toStringValue(StringBuffer stringbuff, String indentStr)
	{
		stringbuff.append(
			StringTable.get(2032) + indentStr + StringTable.get(-29624) + this.domainComponent);
	}

}
