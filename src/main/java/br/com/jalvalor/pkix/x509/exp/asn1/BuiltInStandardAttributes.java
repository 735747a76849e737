/*
 * Models a sequence of nine optional attributes and converts it to and from its encoded form
 * through the ASN1Sequence hooks. Sizing, encoding and decoding walk the fields in one fixed
 * order, from country name through organizational unit names. A null field is simply left out. The
 * first two fields are matched by their own types. Each of the last seven is sized, written and
 * matched under one of the shared Tag constants, so the same constant and flag must reach all
 * three steps. Fluent setters, getters, has and remove methods edit the fields, toString renders
 * them, and accept hands the object to a visitor.
 */
package br.com.jalvalor.pkix.x509.exp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

/**
 * Every field is optional, so a freshly built instance sums to a content size of zero.
 */
public class BuiltInStandardAttributes extends ASN1Sequence {
	
	/**
	 * First element. During decoding it is recognised through COUNTRY_NAME_PROTO.hasTag rather
	 * than by a fixed tag constant, and its own _recalculateSize, _encode and _decode take no tag
	 * argument.
	 */
	private CountryName countryName;
	
	/**
	 * Tags for the seven later fields. Each is passed unchanged to recalculateSize, encode and
	 * decode for its field, and decodeContent compares the peeked tag with it by equals.
	 */
	public static final Tag NETWORK_ADDRESS_TAG = new Tag(2, 0);

	public static final Tag TERMINAL_IDENTIFIER_TAG = new Tag(2, 1);

	public static final Tag PRIVATE_DOMAIN_NAME_TAG = new Tag(2, 2);

	public static final Tag ORGANIZATION_NAME_TAG = new Tag(2, 3);

	public static final Tag NUMERIC_USER_IDENTIFIER_TAG = new Tag(2, 4);

	public static final Tag PERSONAL_NAME_TAG = new Tag(2, 5);

	public static final Tag ORGANIZATIONAL_UNIT_NAMES_TAG = new Tag(2, 6);
	
	/**
	 * Prototype instances used only to ask hasTag while decoding. This class never stores them in
	 * a field, so each decoded field gets its own instance.
	 */
	public static final CountryName COUNTRY_NAME_PROTO = new CountryName();
	
	public static final AdministrationDomainName ADMINISTRATION_DOMAIN_NAME_PROTO = new AdministrationDomainName();



	private AdministrationDomainName administrationDomainName;

	/**
	 * Set only by wrapping a BigInteger or long in a new NetworkAddress, never from a
	 * caller-supplied NetworkAddress.
	 */
	private NetworkAddress networkAddress;

	private TerminalIdentifier terminalIdentifier;

	/**
	 * The only field whose recalculateSize, encode and decode calls pass true as the flag; all the
	 * others pass false.
	 */
	private PrivateDomainName privateDomainName;

	private OrganizationName organizationName;

	private NumericUserIdentifier numericUserIdentifier;

	private PersonalName personalName;

	private OrganizationalUnitNames organizationalUnitNames;

	@Override
	protected void recalculateContentSize(Encoder encoder) 
	{
		// Content size is the plain sum of the present fields' sizes. For example, fields of 4, 6
		// and 9 bytes give 19, and absent fields add nothing.
		int contentSize = 0;
		if (this.countryName != null)
		{
			// Locking the child keeps its size recomputation and the following get_Size read
			// together with respect to any other code that locks the same object.
			synchronized (this.countryName) {
				this.countryName._recalculateSize(encoder);
				contentSize += this.countryName.get_Size();
			}
		}
		if (this.administrationDomainName != null)
		{
			synchronized (this.administrationDomainName) {
				this.administrationDomainName._recalculateSize(encoder);
				contentSize += this.administrationDomainName.get_Size();
			}
		}
		if (this.networkAddress != null)
		{
			synchronized (this.networkAddress) {
				// Tag and flag here must match the ones encodeContent and decodeContent use for
				// this field, or the computed length would not describe the bytes written.
				this.networkAddress.recalculateSize(encoder, false, NETWORK_ADDRESS_TAG);
				contentSize += this.networkAddress.get_Size();
			}
		}
		if (this.terminalIdentifier != null)
		{
			synchronized (this.terminalIdentifier) {
				this.terminalIdentifier.recalculateSize(encoder, false, TERMINAL_IDENTIFIER_TAG);
				contentSize += this.terminalIdentifier.get_Size();
			}
		}
		if (this.privateDomainName != null)
		{
			synchronized (this.privateDomainName) {
				// Passes true, as encodeContent and decodeContent also do for this field.
				this.privateDomainName.recalculateSize(encoder, true, PRIVATE_DOMAIN_NAME_TAG);
				contentSize += this.privateDomainName.get_Size();
			}
		}
		if (this.organizationName != null)
		{
			synchronized (this.organizationName) {
				this.organizationName.recalculateSize(encoder, false, ORGANIZATION_NAME_TAG);
				contentSize += this.organizationName.get_Size();
			}
		}
		if (this.numericUserIdentifier != null)
		{
			synchronized (this.numericUserIdentifier) {
				this.numericUserIdentifier.recalculateSize(encoder, false, NUMERIC_USER_IDENTIFIER_TAG);
				contentSize += this.numericUserIdentifier.get_Size();
			}
		}
		if (this.personalName != null)
		{
			synchronized (this.personalName) {
				this.personalName.recalculateSize(encoder, false, PERSONAL_NAME_TAG);
				contentSize += this.personalName.get_Size();
			}
		}
		if (this.organizationalUnitNames != null)
		{
			synchronized (this.organizationalUnitNames) {
				this.organizationalUnitNames.recalculateSize(encoder, false, ORGANIZATIONAL_UNIT_NAMES_TAG);
				contentSize += this.organizationalUnitNames.get_Size();
			}
		}
		// Stored once, after every present child has refreshed its own size.
		set_ContentSize(contentSize);
	}

	@Override
	protected void encodeContent(Encoder encoder) throws EncodingException {
		// Present fields are written in the same order recalculateContentSize summed them, so the
		// content size set there matches the bytes produced here.
		if (this.countryName != null)
		{
			this.countryName._encode(encoder);
		}

		if (this.administrationDomainName != null)
		{
			this.administrationDomainName._encode(encoder);
		}

		if (this.networkAddress != null)
		{
			this.networkAddress.encode(encoder, false, NETWORK_ADDRESS_TAG);
		}

		if (this.terminalIdentifier != null)
		{
			this.terminalIdentifier.encode(encoder, false, TERMINAL_IDENTIFIER_TAG);
		}

		if (this.privateDomainName != null)
		{
			this.privateDomainName.encode(encoder, true, PRIVATE_DOMAIN_NAME_TAG);
		}

		if (this.organizationName != null)
		{
			this.organizationName.encode(encoder, false, ORGANIZATION_NAME_TAG);
		}

		if (this.numericUserIdentifier != null)
		{
			this.numericUserIdentifier.encode(encoder, false, NUMERIC_USER_IDENTIFIER_TAG);
		}

		if (this.personalName != null)
		{
			this.personalName.encode(encoder, false, PERSONAL_NAME_TAG);
		}

		if (this.organizationalUnitNames != null)
		{
			this.organizationalUnitNames.encode(encoder, false, ORGANIZATIONAL_UNIT_NAMES_TAG);
		}

	}

    @Override
	protected void decodeContent(Decoder decoder, int decodedLength) throws DecodingException  {

        // End position of this sequence's content. For example, starting at position 100 with
        // decodedLength 10 gives 110, and decoding stops once the decoder reaches it.
        int tmp = decoder.getPosition() + decodedLength;

        // The position test applies only when decodedLength is non-negative. With a negative
        // length, only an END_OF_CONTENT_TAG ahead ends the content. Checking before the first
        // field also handles an empty sequence, leaving every field null.
        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG))  {
        	this.countryName = null;
            this.administrationDomainName = null;
            this.networkAddress = null;
            this.terminalIdentifier =null;
            this.privateDomainName = null;
            this.organizationName = null;
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }
        
        // A field already holding an instance is reused and decoded into. If the next tag does not
        // match, the field is cleared and, since nothing was consumed, the same tag is offered to
        // the next field.
        if (COUNTRY_NAME_PROTO.hasTag(decoder.peekTag())){
			if (this.countryName == null)
			{
				this.countryName = new CountryName();
			}
			this.countryName._decode(decoder);
        } else {
        	this.countryName = null;
        }

        // The end check is repeated after every field because the content may stop after any of
        // them; each repeat nulls only the fields not yet reached.
        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.administrationDomainName = null;
            this.networkAddress = null;
            this.terminalIdentifier =null;
            this.privateDomainName = null;
            this.organizationName = null;
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }
        
        if (ADMINISTRATION_DOMAIN_NAME_PROTO.hasTag(decoder.peekTag())){
			if (this.administrationDomainName == null)
			{
				this.administrationDomainName = new AdministrationDomainName();
			}
			this.administrationDomainName._decode(decoder);
        } else {
        	this.administrationDomainName = null;
        }

        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.networkAddress = null;
            this.terminalIdentifier =null;
            this.privateDomainName = null;
            this.organizationName = null;
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }

        // From here on, fields are matched by equality with their fixed tag constants rather than
        // by a prototype's hasTag.
        if (decoder.peekTag().equals(NETWORK_ADDRESS_TAG)){
			if (this.networkAddress == null)
			{
				this.networkAddress = new NetworkAddress();
			}
			this.networkAddress.decode(decoder, false, NETWORK_ADDRESS_TAG);
        } else {
        	this.networkAddress = null;
        }

        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.terminalIdentifier =null;
            this.privateDomainName = null;
            this.organizationName = null;
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }

        if (decoder.peekTag().equals(TERMINAL_IDENTIFIER_TAG)){
			if (this.terminalIdentifier == null)
			{
				this.terminalIdentifier = new TerminalIdentifier();
			}
			this.terminalIdentifier.decode(decoder, false, TERMINAL_IDENTIFIER_TAG);
        } else {
        	this.terminalIdentifier = null;
        }

        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.privateDomainName = null;
            this.organizationName = null;
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }

        if (decoder.peekTag().equals(PRIVATE_DOMAIN_NAME_TAG)){
			if (this.privateDomainName == null)
			{
				this.privateDomainName = new PrivateDomainName();
			}
			// Decoded with the true flag, matching encodeContent and recalculateContentSize for
			// this field.
			this.privateDomainName.decode(decoder, true, PRIVATE_DOMAIN_NAME_TAG);
        } else {
        	this.privateDomainName = null;
        }

        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.organizationName = null;
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }

        if (decoder.peekTag().equals(ORGANIZATION_NAME_TAG)){
			if (this.organizationName == null)
			{
				this.organizationName = new OrganizationName();
			}
			this.organizationName.decode(decoder, false, ORGANIZATION_NAME_TAG);
        } else {
        	this.organizationName = null;
        }

        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.numericUserIdentifier = null;
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }

        if (decoder.peekTag().equals(NUMERIC_USER_IDENTIFIER_TAG)){
			if (this.numericUserIdentifier == null)
			{
				this.numericUserIdentifier = new NumericUserIdentifier();
			}
			this.numericUserIdentifier.decode(decoder, false, NUMERIC_USER_IDENTIFIER_TAG);
        } else {
        	this.numericUserIdentifier = null;
        }

        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.personalName = null;
            this.organizationalUnitNames = null;
            return;
        }

        if (decoder.peekTag().equals(PERSONAL_NAME_TAG)){
			if (this.personalName == null)
			{
				this.personalName = new PersonalName();
			}
			this.personalName.decode(decoder, false, PERSONAL_NAME_TAG);
        } else {
        	this.personalName = null;
        }

        // A trace: if content ends right after the personal name, only organizationalUnitNames is
        // still unset and is cleared here.
        if ((decodedLength >= 0 && decoder.getPosition() >= tmp)
                || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.organizationalUnitNames = null;
            return;
        }

        // Last field, so no end-of-content check follows it.
        if (decoder.peekTag().equals(ORGANIZATIONAL_UNIT_NAMES_TAG)){
			if (this.organizationalUnitNames == null)
			{
				this.organizationalUnitNames = new OrganizationalUnitNames();
			}
			this.organizationalUnitNames.decode(decoder, false, ORGANIZATIONAL_UNIT_NAMES_TAG);
        } else {
        	this.organizationalUnitNames = null;
        }
		
	}

	@Override
	public void toString(String prefix, StringBuffer buffer) {
		// Appends a header, then for each field in encoding order either a label plus the field's
		// own rendering, indented by prefix and a StringTable indent string and ended by a
		// newline, or a separate StringTable entry when the field is null.
		buffer.append(prefix + StringTable.get(7013));
		if (this.countryName != null)
        {
			buffer.append(prefix + StringTable.get(7048));
			this.countryName.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7065));
        }
		if (this.administrationDomainName != null)
        {
			buffer.append(prefix + StringTable.get(7088));
			this.administrationDomainName.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7119));
        }
		if (this.networkAddress != null)
        {
			buffer.append(prefix + StringTable.get(7155));
			this.networkAddress.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7175));
        }
		if (this.terminalIdentifier != null)
        {
			buffer.append(prefix + StringTable.get(7201));
			this.terminalIdentifier.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7225));
        }
		if (this.privateDomainName != null)
        {
			buffer.append(prefix + StringTable.get(7255));
			this.privateDomainName.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7279));
        }
		if (this.organizationName != null)
        {
			buffer.append(prefix + StringTable.get(7308));
			this.organizationName.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7330));
        }
		if (this.numericUserIdentifier != null)
        {
			buffer.append(prefix + StringTable.get(7358));
			this.numericUserIdentifier.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7386));
        }
		if (this.personalName != null)
        {
			buffer.append(prefix + StringTable.get(7419));
			this.personalName.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7437));
        }
		if (this.organizationalUnitNames != null)
        {
			buffer.append(prefix + StringTable.get(7461));
			this.organizationalUnitNames.toString(prefix + StringTable.get(5110), buffer);
            buffer.append('\n');
        }else{
        	buffer.append(prefix + StringTable.get(7491));
        }
	}
	
	/**
	 * Accepts null, which has the same effect as removeCountryName. Like every setter and remove
	 * method here, it returns this so calls can be chained.
	 */
	public BuiltInStandardAttributes setCountryName(CountryName countryName)
	{
		this.countryName = countryName;
		return this;
	}
	
	public CountryName getCountryName()
	{
		return this.countryName;
	}
	
	public boolean hasCountryName()
	{
		return this.countryName != null;
	}

	public BuiltInStandardAttributes removeCountryName()
	{
		this.countryName = null;
		return this;
	}

	public BuiltInStandardAttributes setAdministrationDomainName(AdministrationDomainName administrationDomainName)
	{
		this.administrationDomainName = administrationDomainName;
		return this;
	}
	
	public AdministrationDomainName getAdministrationDomainName()
	{
		return this.administrationDomainName;
	}
	
	public boolean hasAdministrationDomainName()
	{
		return this.administrationDomainName != null;
	}

	public BuiltInStandardAttributes removeAdministrationDomainName()
	{
		this.administrationDomainName = null;
		return this;
	}

	/**
	 * Builds a new NetworkAddress from the value on each call, replacing any earlier instance
	 * rather than updating it.
	 */
	public BuiltInStandardAttributes setNetworkAddress(BigInteger networkAddress)
	{
		this.networkAddress = new NetworkAddress(networkAddress);
		return this;
	}
	/**
	 * Same as the BigInteger overload but taking a primitive long.
	 */
	public BuiltInStandardAttributes setNetworkAddress(long networkAddress)
	{
		this.networkAddress = new NetworkAddress(networkAddress);
		return this;
	}
	
	public NetworkAddress getNetworkAddress()
	{
		return this.networkAddress;
	}
	
	public boolean hasNetworkAddress()
	{
		return this.networkAddress != null;
	}

	public BuiltInStandardAttributes removeNetworkAddress()
	{
		this.networkAddress = null;
		return this;
	}

	public BuiltInStandardAttributes setTerminalIdentifier(String terminalIdentifier)
	{
		// A null string clears the field instead of being wrapped, so this also acts as
		// removeTerminalIdentifier.
		this.terminalIdentifier = terminalIdentifier != null ? new TerminalIdentifier(terminalIdentifier) : null;
		return this;
	}
	public TerminalIdentifier getTerminalIdentifier()
	{
		return this.terminalIdentifier;
	}
	
	public boolean hasTerminalIdentifier()
	{
		return this.terminalIdentifier != null;
	}

	public BuiltInStandardAttributes removeTerminalIdentifier()
	{
		this.terminalIdentifier = null;
		return this;
	}

	public BuiltInStandardAttributes setPrivateDomainName(PrivateDomainName privateDomainName)
	{
		this.privateDomainName = privateDomainName;
		return this;
	}
	public PrivateDomainName getPrivateDomainName()
	{
		return this.privateDomainName;
	}
	
	public boolean hasPrivateDomainName()
	{
		return this.privateDomainName != null;
	}

	public BuiltInStandardAttributes removePrivateDomainName()
	{
		this.privateDomainName = null;
		return this;
	}

	public BuiltInStandardAttributes setOrganizationName(String organizationName)
	{
		// As with setTerminalIdentifier, null clears the field rather than wrapping an empty
		// value.
		this.organizationName = organizationName != null ? new OrganizationName(organizationName) : null;
		return this;
	}
	public OrganizationName getOrganizationName()
	{
		return this.organizationName;
	}
	
	public boolean hasOrganizationName()
	{
		return this.organizationName != null;
	}

	public BuiltInStandardAttributes removeOrganizationName()
	{
		this.organizationName = null;
		return this;
	}

	public BuiltInStandardAttributes setNumericUserIdentifier(BigInteger numericUserIdentifier)
	{
		// Always wraps the value in a fresh NumericUserIdentifier, replacing any earlier instance.
		this.numericUserIdentifier = new NumericUserIdentifier(numericUserIdentifier);
		return this;
	}
	public BuiltInStandardAttributes setNumericUserIdentifier(long numericUserIdentifier)
	{
		this.numericUserIdentifier = new NumericUserIdentifier(numericUserIdentifier);
		return this;
	}
	
	public NumericUserIdentifier getNumericUserIdentifier()
	{
		return this.numericUserIdentifier;
	}
	
	public boolean hasNumericUserIdentifier()
	{
		return this.numericUserIdentifier != null;
	}

	public BuiltInStandardAttributes removeNumericUserIdentifier()
	{
		this.numericUserIdentifier = null;
		return this;
	}

	public BuiltInStandardAttributes setPersonalName(PersonalName personalName)
	{
		this.personalName = personalName;
		return this;
	}
	public PersonalName getPersonalName()
	{
		return this.personalName;
	}
	
	public boolean hasPersonalName()
	{
		return this.personalName != null;
	}

	public BuiltInStandardAttributes removePersonalName()
	{
		this.personalName = null;
		return this;
	}

	public BuiltInStandardAttributes setOrganizationalUnitNames(OrganizationalUnitNames organizationalUnitNames)
	{
		this.organizationalUnitNames = organizationalUnitNames;
		return this;
	}
	public OrganizationalUnitNames getOrganizationalUnitNames()
	{
		return this.organizationalUnitNames;
	}
	
	public boolean hasOrganizationalUnitNames()
	{
		return this.organizationalUnitNames != null;
	}

	public BuiltInStandardAttributes removeOrganizationalUnitNames()
	{
		this.organizationalUnitNames = null;
		return this;
	}

	/**
	 * Double dispatch: the visit overload chosen at compile time is the one for
	 * BuiltInStandardAttributes.
	 */
	public void accept(PKIX1Explicit88Visitor visitor) throws VisitorException {
		visitor.visit(this);		
	}

}
