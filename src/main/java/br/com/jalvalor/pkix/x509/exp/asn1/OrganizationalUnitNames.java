package br.com.jalvalor.pkix.x509.exp.asn1;

import br.com.jalvalor.asn1.ASN1SequenceOf;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;

public class OrganizationalUnitNames extends ASN1SequenceOf{
	
	/**
	 * Shared by all instances, and filled by the static block below before any constructor can
	 * run.
	 */
	private static TagMap tagMap = new TagMap();
	
	static {		
		OrganizationalUnitName element = new OrganizationalUnitName();
		element._fillTagMap(tagMap);
	}
	
	public OrganizationalUnitNames() {
		super(tagMap);
	}
	
	public OrganizationalUnitName get(int index) {
		return (OrganizationalUnitName) get_Object(index);
	}
	
	public OrganizationalUnitNames add(String organizationalUnitName) {
		// A null string is stored as a null element rather than rejected.
		OrganizationalUnitName o = (organizationalUnitName != null ? new OrganizationalUnitName(organizationalUnitName) : null);
		add_Object(o);
		return this;
	}
	
	public OrganizationalUnitNames insert(int index, String organizationalUnitName) {
		OrganizationalUnitName o = (organizationalUnitName != null ? new OrganizationalUnitName(organizationalUnitName) : null);
		insert_Object(index, o);
		return this;
	}
	
	public int indexOf(OrganizationalUnitName organizationalUnitName) {
		return indexOf_Object(organizationalUnitName);
	}
	
	public OrganizationalUnitNames remove(OrganizationalUnitName organizationalUnitName) {
		remove_Object(organizationalUnitName);
		return this;
	}
	
	public OrganizationalUnitNames remove(int index) {
		remove_Object(index);
		return this;
	}

	
	public void accept(PKIX1Explicit88Visitor v) throws VisitorException{ v.visit(this); } 
}
