/*
 * Holds a signature production place as four optional parts: city, state or province, postal code
 * and country name. The four-string constructor wraps every argument, so all four parts exist even
 * when a string is null. The no-argument constructor leaves all four null until decodeElement
 * fills them from recognised children. appendElement writes the parts that are present, in that
 * fixed order, under a new element.
 */
package br.com.jalvalor.sdk.xmldsig.xades;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SignatureProductionPlace extends XadesElement
{

	public static String Type = StringDecoder.StringTable.get(102493);
	private City city = null;
	private StateOrProvince stateOrProvince = null;
	private PostalCode postalCode = null;
	private CountryName countryName = null;

	public SignatureProductionPlace()
	{
		super(StringDecoder.StringTable.get(89165), StringDecoder.StringTable.get(89199));
	}

	public SignatureProductionPlace(String city, String stateOrProvince, String postalCode, String countryName)
	{
		super(StringDecoder.StringTable.get(89165), StringDecoder.StringTable.get(89199));
		this.city = new City(city);
		this.stateOrProvince = new StateOrProvince(stateOrProvince);
		this.postalCode = new PostalCode(postalCode);
		this.countryName = new CountryName(countryName);
	}

	@Override
	public void decodeElement(Node node)
	{
		// Assigns the inherited element field. The local variable declared below shadows that
		// field for the rest of the method.
		element = node;
		NodeList nl = node.getChildNodes();
		Node n = null;
		String child = null;
		XadesElement element = null;

		// Unrecognised children are ignored, and a repeated part overrides the earlier one.
		for (int i = 0, count = nl.getLength(); i < count; i++)
		{
			n = nl.item(i);
			child = n.getNodeName();
			element = getProperty(n, child);

			if (element != null)
			{
				if (element.getElementType().equals(City.Type))
				{
					this.city = (City) element;
				}
				else if (element.getElementType().equals(StateOrProvince.Type))
				{
					this.stateOrProvince = (StateOrProvince) element;
				}
				else if (element.getElementType().equals(PostalCode.Type))
				{
					this.postalCode = (PostalCode) element;
				}
				else if (element.getElementType().equals(CountryName.Type))
				{
					this.countryName = (CountryName) element;
				}
			}
		}
	}

	@Override
	public Node appendElement(Node node)
	{
		Element e = null;
		Document doc = null;

		try
		{
			doc = node.getOwnerDocument();

			if (doc == null)
			{ // then the node must be a document
				doc = (Document) node;
			}
			e = createElementInXadesSpace(doc, this);

			// Parts that were never set or decoded (no-argument constructor, or a missing child)
			// are skipped.
			if (city != null)
				city.appendElement(e);
			if (stateOrProvince != null)
				stateOrProvince.appendElement(e);
			if (postalCode != null)
				postalCode.appendElement(e);
			if (countryName != null)
				countryName.appendElement(e);

			// The parent receives the element only after all parts are appended. On any exception
			// the stack trace is printed and null is returned.
			node.appendChild(e);
			element = e;

			return e;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public String getElementType()
	{
		return Type;
	}

	/**
	 * Each getter dereferences its part directly, so it throws NullPointerException when that part
	 * was never set or decoded.
	 */
	public String getCity()
	{
		return city.getCity();
	}

	public String getCountryName()
	{
		return countryName.getCountryName();
	}

	public String getPostalCode()
	{
		return postalCode.getPostalCode();
	}

	public String getStateOrProvince()
	{
		return stateOrProvince.getStateOrProvince();
	}

}
