package br.com.jalvalor.pkix.x509.imp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Choice;
import br.com.jalvalor.asn1.ASN1ChoiceElementInfo;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.TagMap;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.ORAddress;

/**
 * ASN1 GeneralName.
 */
public class GeneralName extends ASN1Choice {
  /**
   * Context-specific tags 0 to 8 for each GeneralName alternative; each must stay distinct, since
   * the tag map built below picks the alternative from the tag read.
   */
  public static final Tag OTHER_NAME_TAG = new Tag(2, 0);
  public static final Tag RFC_822NAME_TAG = new Tag(2, 1);
  public static final Tag DNSNAME_TAG = new Tag(2, 2);
  public static final Tag X400ADDRESS_TAG = new Tag(2, 3);
  public static final Tag DIRECTORY_NAME_TAG = new Tag(2, 4);
  public static final Tag EDI_PARTY_NAME_TAG = new Tag(2, 5);
  public static final Tag UNIFORM_RESOURCE_IDENTIFIER_TAG = new Tag(2, 6);
  public static final Tag IPADDRESS_TAG = new Tag(2, 7);
  public static final Tag REGISTERED_ID_TAG = new Tag(2, 8);


  /**
   * Alternative indexes passed to set_Object and returned by which(); each must equal the position
   * of the matching entry in _info and the index given to fillTagMap.
   */
  public static final int OTHER_NAME_INDEX = 0;
  public static final int RFC_822NAME_INDEX = 1;
  public static final int DNSNAME_INDEX = 2;
  public static final int X400ADDRESS_INDEX = 3;
  public static final int DIRECTORY_NAME_INDEX = 4;
  public static final int EDI_PARTY_NAME_INDEX = 5;
  public static final int UNIFORM_RESOURCE_IDENTIFIER_INDEX = 6;
  public static final int IPADDRESS_INDEX = 7;
  public static final int REGISTERED_ID_INDEX = 8;

   /**
    * One entry per alternative, filled in the static block below in index order; the array size of
    * 9 must grow if an alternative is added.
    */
   public  static final ASN1ChoiceElementInfo[] _info;
    static {
        _info=new ASN1ChoiceElementInfo[9];  
    }

  /**
   * Maps an incoming tag to an alternative index; shared by every instance and filled once, when
   * the class loads.
   */
  private static TagMap tagMap60 = new TagMap();

    static {
            // Each alternative registers its tag with the index it is selected by; the
            // ASN1ChoiceElementInfo on the following line must use the same explicit flag and tag.
            new AnotherName().fillTagMap(tagMap60,false, OTHER_NAME_TAG,OTHER_NAME_INDEX);
     _info[OTHER_NAME_INDEX]=new ASN1ChoiceElementInfo(false, OTHER_NAME_TAG);

            new ASN1IA5String().fillTagMap(tagMap60,false, RFC_822NAME_TAG,RFC_822NAME_INDEX);
     _info[RFC_822NAME_INDEX]=new ASN1ChoiceElementInfo(false, RFC_822NAME_TAG);

            new ASN1IA5String().fillTagMap(tagMap60,false, DNSNAME_TAG,DNSNAME_INDEX);
     _info[DNSNAME_INDEX]=new ASN1ChoiceElementInfo(false, DNSNAME_TAG);

            new ORAddress().fillTagMap(tagMap60,false, X400ADDRESS_TAG,X400ADDRESS_INDEX);
     _info[X400ADDRESS_INDEX]=new ASN1ChoiceElementInfo(false, X400ADDRESS_TAG);

            // Only directoryName is registered with the flag set to true, unlike every other
            // alternative here.
            new Name().fillTagMap(tagMap60,true, DIRECTORY_NAME_TAG,DIRECTORY_NAME_INDEX);
     _info[DIRECTORY_NAME_INDEX]=new ASN1ChoiceElementInfo(true, DIRECTORY_NAME_TAG);

            new EDIPartyName().fillTagMap(tagMap60,false, EDI_PARTY_NAME_TAG,EDI_PARTY_NAME_INDEX);
     _info[EDI_PARTY_NAME_INDEX]=new ASN1ChoiceElementInfo(false, EDI_PARTY_NAME_TAG);

            new ASN1IA5String().fillTagMap(tagMap60,false, UNIFORM_RESOURCE_IDENTIFIER_TAG,UNIFORM_RESOURCE_IDENTIFIER_INDEX);
     _info[UNIFORM_RESOURCE_IDENTIFIER_INDEX]=new ASN1ChoiceElementInfo(false, UNIFORM_RESOURCE_IDENTIFIER_TAG);

            new ASN1OctetString().fillTagMap(tagMap60,false, IPADDRESS_TAG,IPADDRESS_INDEX);
     _info[IPADDRESS_INDEX]=new ASN1ChoiceElementInfo(false, IPADDRESS_TAG);

            new ASN1ObjectIdentifier().fillTagMap(tagMap60,false, REGISTERED_ID_TAG,REGISTERED_ID_INDEX);
     _info[REGISTERED_ID_INDEX]=new ASN1ChoiceElementInfo(false, REGISTERED_ID_TAG);
}


  /** Create an instance of GeneralName */
  public GeneralName() {
    // All instances share the static tag map and info table, so neither may be changed per
    // instance.
    super(tagMap60, _info);
  }

  /** Set otherName member
   * @param _name The otherName member
   * @return Self
   */
  public GeneralName setOtherName(AnotherName _name) {
    // Null is refused so that a selected alternative always holds a value.
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(8159));
    }

    set_Object(OTHER_NAME_INDEX, _name);
    return this;
  }

  /** Get otherName member
   * @return The otherName member
   */
  public AnotherName getOtherName() {
    // Returns whatever alternative is selected, so the cast fails with ClassCastException unless
    // isOtherName() is true; the same holds for every getter below.
    return (AnotherName)get_Object();
  }

  /** Check if otherName member is selected
   * @return true id otherName member is selected
   */
  public boolean isOtherName() {
    return which() == OTHER_NAME_INDEX;
  }

  /** Set rfc822Name member
   * @param _name The rfc822Name member
   * @return Self
   */
  public GeneralName setRfc822Name(String _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(8123));
    }

    // The null branch of this test can never run, because null was rejected just above.
    set_Object(RFC_822NAME_INDEX, (_name != null ? new ASN1IA5String(_name) : null));
    return this;
  }

  /** Get rfc822Name member
   * @return The rfc822Name member
   */
  public ASN1IA5String getRfc822Name() {
    // The result is an ASN1IA5String wrapping the text given to setRfc822Name, not a String.
    return (ASN1IA5String)get_Object();
  }

  /** Check if rfc822Name member is selected
   * @return true id rfc822Name member is selected
   */
  public boolean isRfc822Name() {
    return which() == RFC_822NAME_INDEX;
  }

  /** Set dNSName member
   * @param _name The dNSName member
   * @return Self
   */
  public GeneralName setDNSName(String _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(8090));
    }

    set_Object(DNSNAME_INDEX, (_name != null ? new ASN1IA5String(_name) : null));
    return this;
  }

  /** Get dNSName member
   * @return The dNSName member
   */
  public ASN1IA5String getDNSName() {
    // Valid only when isDNSName() is true; otherwise the cast fails.
    return (ASN1IA5String)get_Object();
  }

  /** Check if dNSName member is selected
   * @return true id dNSName member is selected
   */
  public boolean isDNSName() {
    return which() == DNSNAME_INDEX;
  }

  /** Set x400Address member
   * @param _name The x400Address member
   * @return Self
   */
  public GeneralName setX400Address(ORAddress _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(8053));
    }

    set_Object(X400ADDRESS_INDEX, _name);
    return this;
  }

  /** Get x400Address member
   * @return The x400Address member
   */
  public ORAddress getX400Address() {
    return (ORAddress)get_Object();
  }

  /** Check if x400Address member is selected
   * @return true id x400Address member is selected
   */
  public boolean isX400Address() {
    return which() == X400ADDRESS_INDEX;
  }

  /** Set directoryName member
   * @param _name The directoryName member
   * @return Self
   */
  public GeneralName setDirectoryName(Name _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(8014));
    }

    set_Object(DIRECTORY_NAME_INDEX, _name);
    return this;
  }

  /** Get directoryName member
   * @return The directoryName member
   */
  public Name getDirectoryName() {
    return (Name)get_Object();
  }

  /** Check if directoryName member is selected
   * @return true id directoryName member is selected
   */
  public boolean isDirectoryName() {
    return which() == DIRECTORY_NAME_INDEX;
  }

  /** Set ediPartyName member
   * @param _name The ediPartyName member
   * @return Self
   */
  public GeneralName setEdiPartyName(EDIPartyName _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7976));
    }

    set_Object(EDI_PARTY_NAME_INDEX, _name);
    return this;
  }

  /** Get ediPartyName member
   * @return The ediPartyName member
   */
  public EDIPartyName getEdiPartyName() {
    return (EDIPartyName)get_Object();
  }

  /** Check if ediPartyName member is selected
   * @return true id ediPartyName member is selected
   */
  public boolean isEdiPartyName() {
    return which() == EDI_PARTY_NAME_INDEX;
  }

  /** Set uniformResourceIdentifier member
   * @param _name The uniformResourceIdentifier member
   * @return Self
   */
  public GeneralName setUniformResourceIdentifier(String _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7925));
    }

    // The text is stored as an IA5String under tag 6, with no parsing or checking of its form.
    set_Object(UNIFORM_RESOURCE_IDENTIFIER_INDEX, (_name != null ? new ASN1IA5String(_name) : null));
    return this;
  }

  /** Get uniformResourceIdentifier member
   * @return The uniformResourceIdentifier member
   */
  public ASN1IA5String getUniformResourceIdentifier() {
    return (ASN1IA5String)get_Object();
  }

  /** Check if uniformResourceIdentifier member is selected
   * @return true id uniformResourceIdentifier member is selected
   */
  public boolean isUniformResourceIdentifier() {
    return which() == UNIFORM_RESOURCE_IDENTIFIER_INDEX;
  }

  /** Set iPAddress member
   * @param _name The iPAddress member
   * @return Self
   */
  public GeneralName setIPAddress(ASN1OctetString _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7890));
    }

    set_Object(IPADDRESS_INDEX, _name);
    return this;
  }

  /** Set iPAddress member
   * @param _name The iPAddress member
   * @return Self
   */
  public GeneralName setIPAddress(byte _name[]) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7890));
    }

    // Each setIPAddress overload wraps its input in an ASN1OctetString, and all of them select
    // index 7.
    set_Object(IPADDRESS_INDEX, new ASN1OctetString(_name));
    return this;
  }

  /** Set iPAddress member
   * @param _name The iPAddress member
   * @return Self
   */
  public GeneralName setIPAddress(ASN1Object _name) throws EncodingException {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7890));
    }

    // Built from an ASN1Object and declared to throw EncodingException, unlike the other
    // setIPAddress overloads.
    set_Object(IPADDRESS_INDEX, new ASN1OctetString(_name));
    return this;
  }

  /** Set iPAddress member
   * @param _name The iPAddress member
   * @return Self
   */
  public GeneralName setIPAddress(ByteSource _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7890));
    }

    set_Object(IPADDRESS_INDEX, new ASN1OctetString(_name));
    return this;
  }

  /** Get iPAddress member
   * @return The iPAddress member
   */
  public ASN1OctetString getIPAddress() {
    return (ASN1OctetString)get_Object();
  }

  /** Check if iPAddress member is selected
   * @return true id iPAddress member is selected
   */
  public boolean isIPAddress() {
    return which() == IPADDRESS_INDEX;
  }

  /** Set registeredID member
   * @param _name The registeredID member
   * @return Self
   */
  public GeneralName setRegisteredID(ASN1ObjectIdentifier _name) {
    if (_name == null) {
      throw new IllegalArgumentException(StringTable.get(7852));
    }

    // A new identifier is built from the argument's ID, so the stored value is a separate object
    // from the argument.
    set_Object(REGISTERED_ID_INDEX, new ASN1ObjectIdentifier(_name.getID()));
    return this;
  }

  /** Set registeredID member
   * @param _arcs The registeredID member
   * @return Self
   */
  public GeneralName setRegisteredID(int _arcs[]) {
    if (_arcs == null) {
      throw new IllegalArgumentException(StringTable.get(7852));
    }

    set_Object(REGISTERED_ID_INDEX, new ASN1ObjectIdentifier(_arcs));
    return this;
  }

  /** Set registeredID member
   * @param _arcs The registeredID member
   * @return Self
   */
  public GeneralName setRegisteredID(ASN1ObjectIdentifier _oid, int[] _arcs) {
    if ((_oid == null || _arcs == null)) {
      throw new IllegalArgumentException(StringTable.get(7852));
    }

    // Builds the identifier from the base _oid together with the arcs in _arcs.
    set_Object(REGISTERED_ID_INDEX, new ASN1ObjectIdentifier(_oid, _arcs));
    return this;
  }

  /** Set registeredID member
   * @param _id The registeredID member
   * @return Self
   */
  public GeneralName setRegisteredID(String _id) throws NumberFormatException {
    if (_id == null) {
      throw new IllegalArgumentException(StringTable.get(7852));
    }

    // Declared to throw NumberFormatException, which signals a badly formed dotted identifier
    // string.
    set_Object(REGISTERED_ID_INDEX, new ASN1ObjectIdentifier(_id));
    return this;
  }

  /** Set registeredID member
   * @param _id The registeredID member
   * @return Self
   */
  public GeneralName setRegisteredID(ASN1ObjectIdentifier _oid, String _id) throws NumberFormatException {
    if ((_oid == null || _id == null)) {
      throw new IllegalArgumentException(StringTable.get(7852));
    }

    // Builds the identifier from the base _oid together with the dotted string in _id.
    set_Object(REGISTERED_ID_INDEX, new ASN1ObjectIdentifier(_oid, _id));
    return this;
  }

  /** Get registeredID member
   * @return The registeredID member
   */
  public ASN1ObjectIdentifier getRegisteredID() {
    return (ASN1ObjectIdentifier)get_Object();
  }

  /** Check if registeredID member is selected
   * @return true id registeredID member is selected
   */
  public boolean isRegisteredID() {
    return which() == REGISTERED_ID_INDEX;
  }

  /**
   * Double dispatch to the overload of the visitor that takes GeneralName.
   */
  public void accept(PKIX1Implicit88Visitor v) throws VisitorException {
    v.visit(this);
  }
}
