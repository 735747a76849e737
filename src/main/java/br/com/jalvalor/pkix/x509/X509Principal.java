package br.com.jalvalor.pkix.x509;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1BMPString;
import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GenericString;
import br.com.jalvalor.asn1.ASN1IA5String;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1NumericString;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1T61String;
import br.com.jalvalor.asn1.ASN1TeletexString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.ASN1VisibleString;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs9.asn1.PKCS9Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.AttributeTypeAndValue;
import br.com.jalvalor.pkix.x509.exp.asn1.Name;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.exp.asn1.RDNSequence;
import br.com.jalvalor.pkix.x509.exp.asn1.RelativeDistinguishedName;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.x500.X500Principal;

import org.apache.log4j.Category;

/**
 * Representa um Name (Nome Distinto) X.501 como uma lista de itens tipados,
 * implementando Principal.
 * 
 * <br><pre>
           Name ::= CHOICE {
                rdnSequence          RDNSequence
           }

           RDNSequence ::= SEQUENCE OF RelativeDistinguishedName

           RelativeDistinguishedName ::=
                SET SIZE (1..MAX) OF AttributeTypeAndValue

           AttributeTypeAndValue ::= SEQUENCE {
                type                                 AttributeType,
                value                                AttributeValue
           }

           AttributeType ::= OBJECT IDENTIFIER

           AttributeValue ::= ANY

           DirectoryString ::= CHOICE {
                 teletexString           TeletexString (SIZE (1..MAX)),
                 printableString         PrintableString (SIZE (1..MAX)),
                 universalString         UniversalString (SIZE (1..MAX)),
                 utf8String              UTF8String (SIZE (1..MAX)),
                 bmpString               BMPString (SIZE (1..MAX))
           }
 * </pre>
 */
public class X509Principal implements Principal {
    /**
     * Every NameComponent constructor registers itself in these maps, so these two maps must be declared
     * before the component constants below. Otherwise the constants would be built while the maps
     * are still null.
     */
    private static HashMap componentsByOid = new HashMap();
    private static HashMap componentsByName = new HashMap();
    private static final Category logger = Category.getInstance(X509Principal.class.getName());
    public final static int BMP_STRING_TYPE = ASN1Constants.BMP_STRING_TAG.getTagNumber();
    public final static int IA5STRING_TYPE = ASN1Constants.IA5STRING_TAG.getTagNumber();
    public final static int NUMERIC_STRING_TYPE = ASN1Constants.NUMERIC_STRING_TAG.getTagNumber();
    public final static int PRINTABLE_STRING_TYPE = ASN1Constants.PRINTABLE_STRING_TAG.getTagNumber();
    public final static int T61STRING_TYPE = ASN1Constants.T61STRING_TAG.getTagNumber();
    public final static int TELETEX_STRING_TYPE = ASN1Constants.TELETEX_STRING_TAG.getTagNumber();
    public final static int VISIBLE_STRING_TYPE = ASN1Constants.VISIBLE_STRING_TAG.getTagNumber();
    public final static int UTF8_STRING_TYPE = ASN1Constants.UTF8_STRING_TAG.getTagNumber();
    
    /**
     Country Name
     */
    public final static NameComponent COUNTRY_NAME = new NameComponent(StringTable.get(-24905), PKIX1Explicit88Constants.ID_AT_COUNTRYNAME.toString(), new DirectoryStringComponentType(PRINTABLE_STRING_TYPE), PKIX1Explicit88Constants.UB_COUNTRY_NAME_ALPHA_LENGTH);
    /**
     Organization Name
     */
    public final static NameComponent ORGANIZATION_NAME = new NameComponent(StringTable.get(-24903), PKIX1Explicit88Constants.ID_AT_ORGANIZATIONNAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_ORGANIZATION_NAME);
    /**
     Organization Unit Name
     */
    public final static NameComponent ORGANIZATIONAL_UNIT_NAME = new NameComponent(StringTable.get(-24901), PKIX1Explicit88Constants.ID_AT_ORGANIZATIONALUNITNAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_ORGANIZATIONAL_UNIT_NAME);
    /**
     DN Qualifier
     */
    public final static NameComponent DN_QUALIFIER = new NameComponent(StringTable.get(-24898), PKIX1Explicit88Constants.ID_AT_DNQUALIFIER.toString(), new DirectoryStringComponentType(PRINTABLE_STRING_TYPE), PKIX1Explicit88Constants.UB_NAME);
    /**
     State or Province Name
     */
    public final static NameComponent STATE_OR_PROVINCE_NAME = new NameComponent(StringTable.get(-24895), PKIX1Explicit88Constants.ID_AT_STATEORPROVINCENAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_STATE_NAME);
    /**
     Common Name
     */
    public final static NameComponent COMMON_NAME = new NameComponent(StringTable.get(-24892), PKIX1Explicit88Constants.ID_AT_COMMONNAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_COMMON_NAME);
    /**
     Serial Number
     */
    public final static NameComponent SERIAL_NUMBER = new NameComponent(StringTable.get(-24889), PKIX1Explicit88Constants.ID_AT_SERIALNUMBER.toString(), new DirectoryStringComponentType(PRINTABLE_STRING_TYPE), PKIX1Explicit88Constants.UB_SERIAL_NUMBER);
    /**
     Locality Name
     */
    public final static NameComponent LOCALITY_NAME = new NameComponent(StringTable.get(-24876), PKIX1Explicit88Constants.ID_AT_LOCALITYNAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_LOCALITY_NAME);
    /**
     Title
     */
    public final static NameComponent TITLE = new NameComponent(StringTable.get(-24874), PKIX1Explicit88Constants.ID_AT_TITLE.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_TITLE);
    /**
     Surname
     */
    public final static NameComponent SURNAME = new NameComponent(StringTable.get(-24872), PKIX1Explicit88Constants.ID_AT_SURNAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_SURNAME);
    /**
     Given Name
     */
    public final static NameComponent GIVEN_NAME = new NameComponent(StringTable.get(-24869), PKIX1Explicit88Constants.ID_AT_GIVENNAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_NAME);
    /**
     Initials
     */
    public final static NameComponent INITIALS = new NameComponent(StringTable.get(-24859), PKIX1Explicit88Constants.ID_AT_INITIALS.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_NAME);
    /**
     Name
     */
    public final static NameComponent NAME = new NameComponent(StringTable.get(-24850), PKIX1Explicit88Constants.ID_AT_NAME.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_NAME);
    /**
     Generation Qualifier
     */
    public final static NameComponent GENERATION_QUALIFIER = new NameComponent(StringTable.get(-24845), PKIX1Explicit88Constants.ID_AT_GENERATIONQUALIFIER.toString(), new DirectoryStringComponentType(UTF8_STRING_TYPE), PKIX1Explicit88Constants.UB_NAME);
    /**
     Domain Component
     */
    public final static NameComponent DOMAIN_COMPONENT = new NameComponent(StringTable.get(-24834), PKIX1Explicit88Constants.ID_DOMAINCOMPONENT.toString(), new IA5StringComponentType(), PKIX1Explicit88Constants.UB_NAME);
    /**
     Email Address
     */
    public final static NameComponent EMAIL_ADDRESS = new NameComponent(StringTable.get(-24831), PKIX1Explicit88Constants.ID_EMAILADDRESS.toString(), new IA5StringComponentType(), new ASN1Integer(255L));
    /**
     PKCS-9 Unstructured Name
     */
    public final static NameComponent UNSTRUCTURED_NAME = new NameComponent(StringTable.get(-24829), PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDNAME.toString(), new PKCS9StringComponentType(), new ASN1Integer(255L));
    /**
     PKCS-9 Unstructured Address
     */
    public final static NameComponent UNSTRUCTURED_ADDRESS = new NameComponent(StringTable.get(-24812), PKCS9Constants.PKCS_9_AT_UNSTRUCTUREDADDRESS.toString(), new DirectoryStringComponentType(X509Principal.PRINTABLE_STRING_TYPE), new ASN1Integer(255L));
    
    public static final NameComponent[] getRegisteredComponents() {
        // Includes components created at run time for unknown OIDs, not just the constants
        // declared above.
        NameComponent[] items=new NameComponent[componentsByOid.size()];
        componentsByOid.values().toArray(items);
        return items;
    }
    
    /**
     * Usado para saber se uma String contém apenas dígitos e pontos (forma de um OID).
     * @param s
     */
    private static boolean isOidString(String s){
	if(s.length()==0)
	    return false;
	for(int x=0; x< s.length(); x++)
	{
	    char k=s.charAt(x);
	    if( k != '.' && ( k < '0' || k> '9') ){
		return false;
	    }
	}
	return true;
    }
    
    /**
     Item único em um Name (Nome Distinto). Pode ser qualquer um contido no padrão X.509.
     */
    public static class NameItem{
	private static final Category log = Category.getInstance(NameItem.class.getName());
	/**
	 * Nome (descritivo) desse item
	 */
	public final NameComponent comp;
	/**
	 * Valor associado a esse componente.
	 */
	public ASN1GenericString value;
	/**
	 * Valor usado na comparação; para PrintableString, normalizado
	 * (espaços reduzidos e minúsculas).
	 */
	public final String trimmedValue;
	private final int type;
	/**
	 * @param comp buscar nome em {@link X509Principal#getRegisteredComponents}
	 * @param trimmedValue conteúdo equivalente 
	 * @param type representado por uma das constantes *_STRING_TYPE de {@link X509Principal}
	 */
	public NameItem(NameComponent comp, String trimmedValue, int type) {
	    log.info(StringTable.get(-23811));
	    if(log.isDebugEnabled()){
		log.debug(StringTable.get(-23999)+comp+StringTable.get(-23983)+trimmedValue+StringTable.get(-23973)+type);
	    }
	    // Rejects a type that the component's INameComponentType does not list, for example
	    // BMPString for an IA5-only component.
	    if(!comp.getComponentType().isTypeSupported(type)){
		log.warn(StringTable.get(-23964));
		throw new IllegalArgumentException(StringTable.get(-23943));
	    }
	    this.comp=comp;
	    if(!comp.isHex()) {
		log.debug(StringTable.get(-23765)); 
		ASN1GenericString ans=(ASN1GenericString)stringTypes.get(new Integer(type));
		log.debug(StringTable.get(-23740)+ans.getTag());
		// The value must fit the chosen string type's character set. The copy made below keeps the
		// shared prototype unchanged.
		if(!ans.isValid(trimmedValue)){
		    log.warn(StringTable.get(-23709));
		    throw new IllegalArgumentException(StringTable.get(-23671));
		}
		value=(ASN1GenericString)ans.copy();
		value.setText(trimmedValue);
		// Only PrintableString values are normalised: whitespace runs collapse to one space, the
		// ends are trimmed and letters are lowercased. So "  Foo   Bar " compares as "foo bar".
		// Other types compare exactly.
		if(type==X509Principal.PRINTABLE_STRING_TYPE)
		    this.trimmedValue=trim(trimmedValue).toLowerCase();
		else
		    this.trimmedValue=trimmedValue;
		log.debug(StringTable.get(-23879)+this.trimmedValue);
	    }else{
		log.debug(StringTable.get(-23616));
		this.trimmedValue=trimmedValue;
	    }
	    this.type=type;
	    log.info(StringTable.get(-23595));
	}
	/**
	 * Usa o tipo padrão do componente.
	 * @param comp buscar nome em {@link X509Principal#getRegisteredComponents}
	 * @param trimmedValue conteúdo equivalente 
	 */
	public NameItem(NameComponent comp, String trimmedValue) {
	    this(comp, trimmedValue, comp.getComponentType().getDefaultType());
	}
	/**
	 * O tipo é obtido da tag do valor.
	 * @throws IllegalArgumentException caso o valor passado seja de um tipo 
	 * não aceito pelo componente.
	 */
	public NameItem(NameComponent comp, ASN1GenericString value) {
	    log.info(StringTable.get(-24050));
	    // The type comes from the value's own tag. A value decoded from DER therefore keeps the
	    // string type it was encoded with.
	    int type=value.getTag().getTagNumber();
	    if(log.isDebugEnabled()){
		log.debug(StringTable.get(-23999)+comp+StringTable.get(-23983)+value+StringTable.get(-23973)+type);
	    }
	    if(!comp.getComponentType().isTypeSupported(type)){
		log.warn(StringTable.get(-23964));
		throw new IllegalArgumentException(StringTable.get(-23943));
	    }
	    this.comp=comp;
		this.value=value;
		if(type==X509Principal.PRINTABLE_STRING_TYPE)
		    this.trimmedValue=trim(value.getText()).toLowerCase();
		else
		    this.trimmedValue=value.getText();
		log.debug(StringTable.get(-23879)+this.trimmedValue);
	    this.type=type;
	    log.info(StringTable.get(-23864));
	}
	
	/**
	 * Fornece a forma em String deste item (código e valor escapado)
	 * @return a forma em String deste item 
	 */	
	public String toString() {
	    if(comp==null)
		return "";
	    else{
		if(value==null)
		    return comp.getCode()+StringTable.get(25333)+escape(this.trimmedValue);
		else
		    return comp.getCode()+StringTable.get(25333)+escape(value.getText());
	    }
	}
	public String getTrimmed() {
	    return comp.getCode()+StringTable.get(25333)+escape(this.trimmedValue);
	}
	/**
	 * Não remove acentuação.
	 * @param s cadeia de caracteres à ser preparada
	 * @return cadeia de caracteres preparada para ser comparada
	 */
	public String trim(String s){
	    // This lowercases as well as collapsing whitespace, so calling toLowerCase again
	    // afterwards changes nothing.
	    s=s.trim().toLowerCase();
	    StringBuffer sb=new StringBuffer(s.length());
	    boolean spaced=false;
	    for(int x=0; x<s.length(); x++){
		char c=s.charAt(x);
		if(Character.isWhitespace(c)){
		    if(!spaced)
		    {
			 sb.append(' ');
			 spaced=true;
		    }
		}else{
		    sb.append(c);
		    spaced=false;
		}
	    }
	    return sb.toString();
	}
	/**
	 * Utilizado para saber se dois itens são iguais. Compara o componente,
	 * o tipo e o valor normalizado.
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
	    boolean ans=false;
	    if(obj instanceof NameItem){
		log.debug(StringTable.get(-24153));
		NameItem aux=(NameItem) obj;
		if(log.isDebugEnabled()){
		    log.debug(StringTable.get(-24139)+aux.comp);
		    log.debug(StringTable.get(-24126)+this.comp);
		    log.debug(StringTable.get(-24118)+aux.type);
		    log.debug(StringTable.get(-24105)+this.type);
		    log.debug(StringTable.get(-24097)+aux.trimmedValue);
		    log.debug(StringTable.get(-24076)+this.trimmedValue);
		}
		// Items match only when component code, tag number and normalised value all agree. A
		// PrintableString and a UTF8String with the same text are not equal.
		ans=aux.comp.equals(this.comp)&& aux.type== this.type && aux.trimmedValue.equals(this.trimmedValue);
	    }
	    log.debug(StringTable.get(-24060)+ans);
	    return ans;
	}
	public static final ASN1GenericString getStringType(int type){
	    ASN1GenericString ans=null;
	    ans=(ASN1GenericString)stringTypes.get(new Integer(type));
	    return ans;
	}
    }
    
    /**
     Nome de um atributo. Referencia um valor de item de um {@link X509Principal}.
     */
    public static class NameComponent{
	private String code, oid;
	private boolean hex;
	private INameComponentType componentType;
	private ASN1Integer upperBound;
	private static final UTF8ComponentType defaultComponentType=new UTF8ComponentType(); 
	
	/**
	 * Recupera ou cria um componente desse tipo.
	 * @param code ou OID de um componente 
	 * @return o componente, ou null se o código não for conhecido nem um OID
	 */
	public static NameComponent getInstance(String code){
	    // Lookup is by the exact code string. An OID string not registered yet is created as a
	    // UTF8 component, and the constructor registers it.
	    NameComponent ans=(NameComponent)componentsByName.get(code);
	    if(ans==null) {
		if(isOidString(code)){
		    ans=new NameComponent(code, code, defaultComponentType, PKIX1Explicit88Constants.UB_NAME);
		}
	    }
	    return ans;
	}
	/**
	 * Cria um componente do Nome Distinto e o registra por OID e por código. 
	 * @param code rótulo de sua String
	 * @param oid seu OID
	 * @param componentType detalhes desse tipo de componente
	 * @param upperBound limite de caracteres que um componente desse tipo pode ter 
         */
	private NameComponent(String code, String oid, INameComponentType componentType, ASN1Integer upperBound) {
	    super();
	    this.code=code;
	    this.oid=oid;
	    if(!componentsByOid.containsKey(oid))
		componentsByOid.put(oid, this);
	    componentsByName.put(code, this);
	    this.hex=false;
	    this.componentType=componentType;
	    this.upperBound=upperBound;
	}
	private NameComponent(String code, String oid, boolean hex) {
	    this(code, oid, defaultComponentType, PKIX1Explicit88Constants.UB_NAME);
	    this.hex=hex;
	}
	/**
	 * @return whether the value of this component should be printed in hexadecimal
	 */
	public boolean isHex(){
	    return this.hex;
	}
	public String getCode() {
	    return code;
	}
	public String getOid() {
	    return oid;
	}
	/* (sem Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
	    return StringTable.get(-24932)+code+StringTable.get(-24911)+oid+StringTable.get(2270);
	}
	/* (sem Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
	    return code.hashCode();
	}
	/* (sem Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
	    boolean ans=false;
	    // Components are equal when their codes match. hashCode uses the same code, so the two
	    // stay consistent.
	    if(obj!=null && obj instanceof NameComponent){
		NameComponent aux=(NameComponent)obj;
		ans=aux.code.equals(this.code);
	    }
	    return ans;
	}
	public INameComponentType getComponentType() {
	    return componentType;
	}
	public final ASN1Integer getUpperBound() {
	    return upperBound;
	}
    }
    
    private byte[] encoded;
    private Name name;
    private Integer hash;
    private String string, trimmedString;
    /**
     * Itens ({@link X509Principal.NameItem NameItem}) que compõem o nome.
     */
    private java.util.List items;
    /**
     * Foram buscados todos os componentes do objeto
     */
    private boolean parsed;
    /**
     * Holds one prototype per string tag number. Callers copy it before setting text or decoding,
     * so the shared instances are never filled in.
     */
    private static Map stringTypes=new HashMap();
    static {
	stringTypes.put(new Integer(ASN1Constants.BMP_STRING_TAG.getTagNumber()), new ASN1BMPString());
	stringTypes.put(new Integer(ASN1Constants.IA5STRING_TAG.getTagNumber()), new ASN1IA5String());
	stringTypes.put(new Integer(ASN1Constants.NUMERIC_STRING_TAG.getTagNumber()), new ASN1NumericString());
	stringTypes.put(new Integer(ASN1Constants.PRINTABLE_STRING_TAG.getTagNumber()), new ASN1PrintableString());
	stringTypes.put(new Integer(ASN1Constants.T61STRING_TAG.getTagNumber()), new ASN1T61String());
	stringTypes.put(new Integer(ASN1Constants.TELETEX_STRING_TAG.getTagNumber()), new ASN1TeletexString());
	stringTypes.put(new Integer(ASN1Constants.VISIBLE_STRING_TAG.getTagNumber()), new ASN1VisibleString());
	stringTypes.put(new Integer(ASN1Constants.UTF8_STRING_TAG.getTagNumber()), new ASN1UTF8String());
    }
    
    /**
     * Construtor padrão. 
     */
    public X509Principal() {
	License.checkSDKJava();
	items=new ArrayList();
	parsed=false;
    }
   
    /** Cria um X509Principal a partir da sua forma codificada (DER).
     * @param encoding bytes de um Name
     */
    public X509Principal(byte[] encoding) throws X509Exception {
	// Keeps the caller's byte array as the encoding cache, so getEncoded returns these same bytes
	// until a change resets them.
	this.encoded=encoding;
	decodeName();
	parseItems();
	this.parsed=true;
    }
    private void decodeName() throws X509Exception {
	name=new Name();
	try{
	    name.decode(this.encoded);
	}catch(DecodingException e){
	    throw new X509Exception(e);
	}
    }
    
   
    /** Cria um X509Principal a partir do seu objeto X.501
     * @param name
     */
    public X509Principal(Name name) throws X509Exception {
	this.name=name;
	parseItems();
	this.parsed=true;
    }
    
    /**
     * Version of X509Principal constructor that does not perform parsing.
     * @param items
     */
    public X509Principal(NameItem[] items) {
	this.items=new ArrayList();
	this.parsed = false;
	for(int x=0; x<items.length; x++){
	    this.items.add(items[x]);
	}
    }
    /**
     * Cria um X509Principal a partir de sua forma em String
     * @param dn nome distinto em forma de String
     */
    public X509Principal(String dn) throws X509Exception {
        this(dn, false);
    }
    
    /**
     * @param dn nome distinto em forma de String
     * @param simple se true, os valores não têm os escapes removidos e os itens
     * são adicionados em ordem inversa
     */
    public X509Principal(String dn, boolean simple) throws X509Exception {
	logger.info(StringTable.get(-24215));
	items=new ArrayList();
	if(simple)
	    parseSimple(dn);
	else
	    parseDn(dn);
	// Items added through add() have already cleared the caches, so name and encoding are built
	// lazily from the items.
	this.parsed=false;
	logger.info(StringTable.get(-24185));
    }
    /**
     * @param principal
     */
    public X509Principal(Principal principal) throws X509Exception{
	if(principal instanceof X509Principal){
	    X509Principal aux=(X509Principal)principal;
	    // A fresh decode from the other principal's encoding gives this object its own items list
	    // instead of sharing one.
	    this.encoded=aux.getEncoded();
	    decodeName();
	    parseItems();
	    this.parsed=aux.parsed;
	}else{
	    if(principal instanceof X500Principal){
		X500Principal x500=(X500Principal)principal;
		X509Principal aux=new X509Principal(x500.getEncoded());
		this.encoded=aux.getEncoded();
		decodeName();
		parseItems();
		this.parsed=aux.parsed;
	    }else{
		this.items=new ArrayList();
		this.parseSimple(principal.getName());
		this.parsed = false;
	    }
	}
    }
    
    public synchronized Name getX509Name(){
	try{
	    ensureName();
	}catch(X509Exception e){
	    Debug.assertTrue(false, StringTable.get(280500)+e);
	}
	return this.name;
    }
    
    /**
     * Fornece a forma codificada (DER) do nome.
     */
    public synchronized byte[] getEncoded() throws X509Exception{
	ensureEncoded();
	return this.encoded;
    }
    
    /**
     * Adiciona um item e descarta a cache da codificação do nome
     * @param item
     */
    public void add(NameItem item){
	logger.info(StringTable.get(-24455)); 
	if(logger.isDebugEnabled()){
	    logger.debug(StringTable.get(-24419)+item);
	}
	items.add(item);
	reset();
	logger.info(StringTable.get(-24400)); 
    }
    
    public void add(int i, NameItem item){
	items.add(i, item);
	reset();
    }
    
    public void add(NameComponent comp, String value){
	add(new NameItem(comp, value));
    }
    
    public void add(NameComponent comp, String value, int type){
	add(new NameItem(comp, value, type));
    }
    
    public void add(int i, NameComponent comp, String value){
	add(i, new NameItem(comp, value));
    }
    
    public void add(int i, NameComponent comp, String value, int type){
	add(i, new NameItem(comp, value, type));
    }
    
    /**
     * Remove um item desse nome 
     * @param comp
     * @param value
     * @return se esse item realmente estava nesse nome.
     */
    public boolean remove(NameComponent comp, String value){
	NameItem item = new NameItem(comp, value);
	boolean ans=items.remove(item);
	reset();
	return ans;
    }
    /**
     * Remove um item desse nome 
     * @param item
     * @return se esse item realmente estava nesse nome.
     */
    public boolean remove(NameItem item){
	boolean ans=items.remove(item);
	reset();
	return ans;
    }

    public void removeAll(){
	items.clear();
	reset();
    }
    
    public NameComponent[] getComponents(){
	NameComponent[] ans=new NameComponent[items.size()];
        for(int x=0; x<items.size(); x++){
            ans[x]=((NameItem)items.get(x)).comp;
        }
	return ans;
    }
    
    /**
     * Garantia de que o objeto retornado não será alterado por um terceiro (já que 
     * os objetos neles contidos são imutáveis).
     */
    public NameItem[] getNameItems(){
	// Returns a fresh array. Changing it does not change this name's item list.
	NameItem[] ans=new NameItem[items.size()];
	ans=(NameItem[])items.toArray(ans);
	return ans;
    }
    
    public String[] getAll(NameComponent nc){
	List aux=new ArrayList();
	for(int x=0; x<items.size(); x++){
	    NameItem item=(NameItem)items.get(x);
	    if(item.comp.equals(nc))
		aux.add(item.value==null ? item.trimmedValue : item.value.getText());
	}
	String[] ans=new String[aux.size()];
	aux.toArray(ans);
	return ans;
    }
    
    public String getFirst(NameComponent nc){
	for(int x=0; x<items.size(); x++){
	    NameItem item=(NameItem)items.get(x);
	    if(item.comp.equals(nc))
		return item.value==null ? item.trimmedValue : item.value.getText();
	}
	return null;
    }
    
    /** Fornece a forma em String do objeto
     * @return uma forma em String do objeto
     */
    public synchronized String toString() {
	try {
	    ensureStrings();
	} catch (X509Exception e) {
	    logger.error(StringTable.get(-24519),e);
	    return StringTable.get(-24488);
	}
	return string;
    }
    /**
     * @see java.security.Principal#getName()
     */
    public String getName() {
	return toString();
    }
    /**
     * Fornece a forma em String do objeto usando os valores normalizados
     * de cada item ({@link NameItem#trimmedValue}).
     */
    public synchronized String getTrimmedName() {
	try {
	    ensureStrings();
	} catch (X509Exception e) {
	    logger.error(StringTable.get(-24519),e);
	    return StringTable.get(-24488);
	}
	return trimmedString;
    }
    
    /**
     * Rebuilds bytes from a hex string. An odd-length string gets its first digit as a byte of its
     * own: "c024142" becomes 0C 02 41 42. An empty string gives an empty array.
     */
    private static byte[] hexToBytes(String str){
	int n=str.length();
	if(n==0)
	    return new byte[0];
	// For n digits this allocates ceil(n/2) bytes, so 7 digits give 4 bytes.
	byte[] ans=new byte[(n >> 1) + ((n & 1) == 1 ? 1:0)];
	int offset=0, idx=0;
	if((n & 1) == 1){
	    ans[idx++]=(byte)Integer.parseInt(str.substring(0, 1), 16);
	    offset++;
	}
	while(idx<ans.length){
	    ans[idx++]=(byte)Integer.parseInt(str.substring(offset, offset+2), 16);
	    offset+=2;
	}
	return ans;
    }
    /**
     * RFC 4514: the value of an attribute named by a dotted OID is '#' and the hex of its BER
     * encoding (this class writes it without the '#'). Returns the hex digits, or null when the
     * value is not hex, so hexToBytes never meets other text.
     */
    private static String hexValue(String atv){
	String hex=atv.length()>0 && atv.charAt(0)=='#' ? atv.substring(1) : atv;
	for(int x=0; x<hex.length(); x++){
	    if(Character.digit(hex.charAt(x), 16)<0)
		return null;
	}
	return hex;
    }
    /**
     * Monta o Name a partir dos itens
     */
    private synchronized void buildName(){
	RDNSequence seq=new RDNSequence();
	Iterator iter=this.items.iterator();
	this.name=new Name();
	name.setRdnSequence(seq);
	while(iter.hasNext()){
	    NameItem item=(NameItem)iter.next();
	    NameComponent comp=item.comp;
	    // Each item becomes its own single-member RDN, in list order. Multi-valued RDNs read by
	    // parseItems are flattened, and after a rebuild they come back as separate RDNs.
	    RelativeDistinguishedName rdn=new RelativeDistinguishedName();
	    AttributeTypeAndValue atav=new AttributeTypeAndValue();
	    atav.setType(comp.getOid());
            byte[] codedValue;
	    // Hex components hold no ASN1GenericString, so the raw bytes are rebuilt from
	    // trimmedValue. Other components are encoded from their typed value.
	    if(comp.isHex()){
		codedValue=hexToBytes(item.trimmedValue);
            }else{
               try{
                   codedValue=item.value.getBytes();    
               }catch(EncodingException e){
                   throw new RuntimeException(StringTable.get(280523)+e);
               }
	    }
	    ASN1Any value=new ASN1Any();
	    value.setByteArray(codedValue);
	    atav.setValue(value);
	    rdn.add(atav);
	    seq.add(rdn);
	}
    }
    
    private synchronized void ensureName() throws X509Exception{
	if(this.name==null)
	    buildName();
    }
    
    /**
     * If encoding fails the error is only logged. encoded stays null and the failure will be met
     * again on the next call.
     */
    private synchronized void ensureEncoded()throws X509Exception{
	if(encoded==null){
	    ensureName();
	    try{
		encoded=name.getBytes();
	    }catch(EncodingException e){
		logger.error(StringTable.get(-24519), e);
	    }
	}
    }
    
    /**
     * Builds both the display form and the normalised form in one pass, joining items in list
     * order.
     */
    private synchronized void ensureStrings() throws X509Exception{
	if(string==null){
	    if(logger.isDebugEnabled()){
		logger.debug(StringTable.get(-24782));
	    }
	    StringBuffer sb=new StringBuffer(200);
	    StringBuffer trimmedSb=new StringBuffer(200);
	    Iterator iter=items.iterator();
	    if(iter.hasNext()){
		NameItem item=(NameItem)iter.next();
		sb.append(item);
		trimmedSb.append(item.getTrimmed());
	    }
	    while(iter.hasNext()){
		NameItem item=(NameItem)iter.next();
		sb.append(StringTable.get(-24761)+item);
		trimmedSb.append(StringTable.get(-24761)+item.getTrimmed());
	    }
	    string=sb.toString();
	    trimmedString=trimmedSb.toString();
	    if(logger.isDebugEnabled()){
		logger.debug(StringTable.get(-24759)+sb+StringTable.get(-24732)+trimmedSb);
	    }
	}
    }
    
    /**
     * The hash comes from the normalised string, so items that are equal under NameItem.equals
     * give the same hash.
     */
    private synchronized void ensureHash() throws X509Exception{
	if(hash==null){
	    ensureStrings();
	    hash=new Integer(trimmedString.hashCode());
	}
    }
    
    /**
     * Decodifica o valor de um atributo como um dos tipos de String conhecidos
     * @param value
     * @throws X509Exception
     */
    private static ASN1GenericString decodeValue(ASN1Any value) throws X509Exception{
	byte[] encoded=value.getByteArray();
	Decoder dec=new Decoder(encoded, 0, encoded.length);
	try{
	    dec.decodeElementHeader();
	}catch(DecodingException e){
	    throw new X509Exception(StringTable.get(-24661), e);
	}
	Tag tag;
	try{
	    tag=dec.getLastTag();
	}catch(DecodingException e){
	    throw new X509Exception(StringTable.get(-24661), e);
	}
	// The tag is read first so that the matching prototype can be copied. Tags with no entry in
	// stringTypes are rejected.
	ASN1GenericString ans=(ASN1GenericString)stringTypes.get(new Integer(tag.getTagNumber()));
	if(ans==null)
	    throw new X509Exception(StringTable.get(-24633)+tag);
	ans=(ASN1GenericString)ans.copy();
	try{
	    ans.decode(encoded);
	}catch(DecodingException e){
	    throw new X509Exception(StringTable.get(-24610), e);
	}
	return ans;
    }
    
    /**
     * Adiciona um item a partir de um atributo; tipos desconhecidos são tratados como hexadecimais
     * @param atav
     * @throws X509Exception
     */
    private void addAttribute(AttributeTypeAndValue atav)throws X509Exception{
	String atype=atav.getType().toString();
	NameComponent comp=(NameComponent)componentsByOid.get(atype);
	if(comp==null){
	    // Building a NameComponent registers it in both global maps. Every unknown OID met while
	    // parsing therefore stays visible through getRegisteredComponents and componentsByName
	    // afterwards.
	    comp=new NameComponent(atype, atype, true);
	    logger.warn(StringTable.get(-24686)+atype);
	}
	if(comp.isHex()){
	    // Unknown attribute types keep their whole encoded value, tag and length included, as a
	    // hex string. For bytes 0C 02 41 42 the result is "c024142", because BigInteger drops the
	    // leading zero nibble.
	    String valor=new BigInteger(1, atav.getValue().getByteArray()).toString(16);
	    NameItem item=new NameItem(comp, valor);
	    items.add(item);
	}else{
	    ASN1GenericString value=decodeValue(atav.getValue());
	    
	    NameItem item=new NameItem(comp, value);
	    items.add(item);
	}
    }
    
    private synchronized void parseItems() throws X509Exception{
	//esse teste so será verdadeiro na primeira vez que eh chamado
	if(items==null){
	    if(logger.isDebugEnabled()){
		logger.debug(StringTable.get(-24721));
	    }
	    RDNSequence rdns=name.getRdnSequence();
	    items=new ArrayList();
	    // An empty RDN sequence leaves an empty items list and no error.
	    if(rdns==null || rdns.size()==0)
		return;
	    for(int x=0; x<rdns.size(); x++){
		RelativeDistinguishedName rdn=rdns.get(x);
		for(int y=0; y<rdn.size(); y++){
		    addAttribute(rdn.get(y));
		}
	    }
	    logger.debug(StringTable.get(-24703));
	}
    }
    
    /**
     * Para evitar o descarte em massa quando ocorre uma altera&ccedil;ao 
     * pontual (descarta a cache da seq&uuml;encia DER) 
     */
    private synchronized void reset(){
	name=null;
	encoded=null;
	string=null;
	trimmedString=null;
	hash=null;
	parsed=false;
    }
    
    /**
     * Interpreta o nome removendo os escapes dos valores
     * @param dn
     * @throws X509Exception
     */
    private void parseDn(String dn) throws X509Exception{
	logger.info(StringTable.get(-24362));
	if(logger.isDebugEnabled()){
	    logger.debug(StringTable.get(-24334)+dn);
	}
	Debug.checkParam(dn!=null, StringTable.get(22281));
	String aux=dn.trim();
	int start=0, eq, comma;
	while(start<aux.length()){
	    eq=aux.indexOf('=', start);
	    comma=aux.indexOf(',', start);
	    // Only a comma directly preceded by a backslash is skipped, which lets a value like
	    // "a\\,b" stay in one item.
	    while(comma>0 && aux.charAt(comma-1)=='\\')
		comma=aux.indexOf(',', comma+1);
	    if(comma<0)
		comma=aux.length();
	    // Each item must contain '=' before its ending comma. "CN" or ",CN=x" fail here, with the
	    // offset of the item start in the message.
	    if(eq<0 || eq>=comma)
		throw new X509Exception(StringTable.get(-24327)+aux+StringTable.get(-24292)+start);
	    String att="";
	    if(eq>start)
		att=aux.substring(start, eq).trim().toUpperCase();
	    String atv="";
	    if(eq<comma-1)
		atv=aux.substring(eq+1, comma).trim();
	    // Unlike parseSimple, values here are unescaped and items are added in the order written.
	    atv=removeEscapeCharacters(atv);
	    NameComponent comp=(NameComponent)componentsByName.get(att);
	    if(comp==null){
                try{
                    // The ASN1ObjectIdentifier is built only as a check. A string that fails to
                    // parse leaves comp null, which is reported just below.
                    new ASN1ObjectIdentifier(att);
                    // An attribute given as a dotted OID becomes a hex component. Its value must
                    // then be hex digits, because buildName feeds it to hexToBytes; other text is
                    // refused below.
                    comp=new NameComponent(att, att, true);
                }catch(NumberFormatException e){
                    //somente parse o componente
                }
            }
	    if(comp==null)
		throw new X509Exception(StringTable.get(-24327)+aux+StringTable.get(-24292)+start+StringTable.get(-24273)+att+StringTable.get(1729));
	    if(comp.isHex() && (atv=hexValue(atv))==null)
		throw new X509Exception(StringTable.get(-24327)+aux+StringTable.get(-24292)+start);
	    add(comp, atv);
	    start=comma+1;
	}
	logger.info(StringTable.get(-24245));
    }
    
    /**
     * Aplica escapes ao valor: espaços iniciais e finais e os caracteres especiais.
     */
    private static String escape(String in){
	final String itoEscape=StringTable.get(-24792);
	String ans;
	char data[]=in.toCharArray();
	StringBuilder sb=new StringBuilder(2*in.length());
	int first, last;
	//false enquanto nao tiver chego a primeira coisa diferente de espaço
	for(first=0; first<data.length && Character.isWhitespace(data[first]); first++){
	    //n faz nada
	}
	for(last=data.length-1; last>=0 && Character.isWhitespace(data[last]); last--){
	    //n faz nada aqui
	}
	for(int x=0; x<data.length; x++){
	    char k=data[x];
	    if(x<first || x> last || itoEscape.indexOf(k)>=0){
		sb.append('\\');
	    }
	    sb.append(k);
	}
	ans=sb.toString();
	return ans;
    }
    
    /**
     * Remove aspas e escapes (inclusive sequências hexadecimais) de um valor.
     */
    public static String removeEscapeCharacters(String in){
	//remove espaços em excesso
	char[] data=in.toCharArray();
	//desconsidera espaços iniciais
	int x=0, last=data.length;
	for(; x<last && Character.isWhitespace(data[x]); x++){
	    //n faz nada
	}
	//desconsidera possíveis espaços finais
	for(; x<last && Character.isWhitespace(data[last-1]); last--){
	    //n faz nada aqui
	}
	//verificar se nao foi desconsiderado a possivel ultima escape
	if(last!=data.length && x<last && data[last-1]=='\\'){
	    last++;
	}
	//se estive tudo em branco, retornar vazio
	if(x>=last) return "";
	//se tiver relevante entre aspas desconsiderar
	if(data[x]=='"' && data[last-1]=='"'){
	    x++; last--;
	}
	StringBuilder sb=new StringBuilder(last-x);
	int wascaped=-1;
	/*
	 desde o primeiro caractere valido
	 até o ultimo, inclusive 
	 */
	for(int y=x; y<last; y++){
	    // A backslash followed by a non-alphanumeric character keeps that character literally. A
	    // backslash followed by a letter or digit starts one or more \XX hex escapes.
	    if(data[y]=='\\' && y+1<last){
		if(!Character.isLetterOrDigit(data[y+1])){
		    y++;
		    sb.append(data[y]);
		    // Records where an escaped character sits, so the final trim below can tell an escaped
		    // trailing space from a plain one.
		    wascaped=y;
		}else{
		    // Consecutive \XX escapes are gathered into one byte array so that multi-byte
		    // characters decode together. For "\\C3\\A9" that is two bytes and one call.
		    byte[] bytes=unescapeBytes(data, y, last);
		    // An escape such as "\\G1" yields no bytes and is rejected here. Without this check
		    // the loop below would not advance.
		    if(bytes.length<=0){
			throw new IllegalArgumentException(StringTable.get(-24584)+in+StringTable.get(-24548));
		    }
		    try{
			String aux=new String(bytes, StringTable.get(-24589));
			sb.append(aux);
		    }catch(UnsupportedEncodingException e){
			//manter a sequencia parseada somente
		    }
		    //cada byte ocupa tres caracteres (\XX)
		    y+=bytes.length*3-1;
		}
	    }else{
		sb.append(data[y]);
	    }
	}
	int len=sb.length();
	// A single trailing whitespace left after unescaping is removed, unless that space was itself
	// escaped at the very end of the value.
	if(len>0 && Character.isWhitespace(sb.charAt(len-1)) && wascaped!=last-1){
	    sb.setLength(len-1);
	}
	return sb.toString();
    }
    
    /**
     * Converte uma sequência de escapes hexadecimais (\XX) em bytes.
     * @param data
     * @param start
     * @param end
     * @return os bytes lidos até o primeiro caractere que não forma um escape
     */
    private static byte[] unescapeBytes(char[] data, int start, int end){
	// Sized for the most escapes that fit: 7 characters give room for 2 bytes. It is cut down
	// below to the count actually read.
	byte ans[]=new byte[(end-start)/3];
	int ppm=0, first, second;
	// Stops at the first character that is not a backslash, or at the first pair that is not two
	// hex digits. Bytes read before that point are kept.
	for(int x=start; x+2<end; x++){
	    if(data[x]!='\\'){
		break;
	    }
	    x++;
	    first=Character.digit(data[x], 16);
	    x++;
	    second=Character.digit(data[x], 16);
	    if(first<0 || second<0){
		break;
	    }
	    ans[ppm]=(byte)((first<<4)+second);
	    ppm++;
	}
	if(ppm!=ans.length){
	    byte[] nAns=new byte[ppm];
	    System.arraycopy(ans, 0, nAns, 0, ppm);
	    ans=nAns;
	}
	return ans;
    }

    /**
     * Interpreta o nome sem remover escapes, adicionando os itens em ordem inversa
     * @param dn
     * @throws X509Exception
     */
    private void parseSimple(String dn) throws X509Exception{
	ArrayList parsedItems=new ArrayList();
	logger.info(StringTable.get(-24362));
	if(logger.isDebugEnabled()){
	    logger.debug(StringTable.get(-24334)+dn);
	}
	Debug.checkParam(dn!=null, StringTable.get(22281));
	String aux=dn.trim();
	int start=0, eq, comma;
	while(start<aux.length()){
	    eq=aux.indexOf('=', start);
	    comma=aux.indexOf(',', start);
	    // Unlike parseDn, backslashes are not treated specially here. Every comma ends an item.
	    if(comma<0)
		comma=aux.length();
	    if(eq<0 || eq>=comma)
		throw new X509Exception(StringTable.get(-24327)+aux+StringTable.get(-24292)+start);
	    String att="";
	    if(eq>start)
		att=aux.substring(start, eq).trim().toUpperCase();
	    String atv="";
	    if(eq<comma-1)
		atv=aux.substring(eq+1, comma).trim();
	    NameComponent comp=(NameComponent)componentsByName.get(att);
	    if(comp==null){
                try{
                    new ASN1ObjectIdentifier(att);
                    comp=new NameComponent(att, att, true);
                }catch(NumberFormatException e){
                    //somente parse o componente
                }
            }
	    if(comp==null)
		throw new X509Exception(StringTable.get(-24327)+aux+StringTable.get(-24292)+start+StringTable.get(-24273)+att+StringTable.get(1729));
	    if(comp.isHex() && (atv=hexValue(atv))==null)
		throw new X509Exception(StringTable.get(-24327)+aux+StringTable.get(-24292)+start);
	    parsedItems.add(new NameItem(comp, atv));
	    start=comma+1;
	}
	// Items are added from last to first, so "C=BR,CN=x" is stored as CN then C.
	for(int x=parsedItems.size()-1; x>=0; x--){
	    add((NameItem)parsedItems.get(x));
	}
	logger.info(StringTable.get(-24245));
    }

    /* (sem Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
	if(obj == this)
	    return true;
        // An X500Principal is converted through its DER encoding. If conversion fails, obj stays
        // as it was and can still be handled by the Principal branch below.
        if(obj instanceof X500Principal){
            try {
                obj = new X509Principal(((X500Principal)obj).getEncoded());
            } catch(X509Exception e) {
                //  nao faz nada
            }
        }
	if(obj instanceof X509Principal){
	    try{
		X509Principal aux=(X509Principal)obj;
		// When both sides hold an encoding, the bytes alone decide equality and the item
		// comparison is skipped.
		if(this.encoded!=null && aux.encoded!=null)
		    return Arrays.equals(this.encoded, aux.encoded);
		if(this.items==null || this.items.size()==0 || aux.items==null || aux.items.size()==0){
		    aux.parseItems();
		    this.parseItems();
		}
		// Items are compared pairwise in order, so the same items in a different order are not
		// equal.
		if(items.size()==aux.items.size()){
		    Iterator iter1=items.iterator();
		    Iterator iter2=aux.items.iterator();
		    boolean ans=true;
		    while(iter1.hasNext()){
			NameItem ni1=(NameItem)iter1.next();
			NameItem ni2=(NameItem)iter2.next();
			if(!ni1.equals(ni2)){
			    ans=false;
			    break;
			}
		    }
		    return ans;
		}else{
		    return false;
		}
	    }catch(X509Exception e){
		//se der erro ao converter para objetos, eles n podem ser iguais
		return false;
	    }
	}
        // Any other Principal is reparsed from its getName string in simple mode and then
        // compared.
        if(obj instanceof Principal){
            try{
                return equals(new X509Principal((Principal)obj));
            }catch(X509Exception e){
		
            }
        }
	return false;
    }
    /* (sem Javadoc)
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
	try{
	    ensureHash();
	}catch(X509Exception e){
		// Falls back to identity hash only when the strings cannot be built.
		return super.hashCode();
	}
	return hash.intValue();
    }

    /**
     * Fornece a forma String reversa do Nome Distinto
     * mas util para procurar atributos espec&iacute;ficos na 
     * alguma compara&ccedil;&atilde;o posicional
     * 
     * @return forma String reversa do Nome Distinto
     */
    public synchronized String getReversedName(){
	// Joins the items from last to first, using the same separator as toString.
	StringBuffer sb=new StringBuffer(200);
	if(items.size()>0)
	    sb.append(items.get(items.size()-1));
	for(int x=items.size()-2; x>=0; x--)
	    sb.append(StringTable.get(-24761)+items.get(x));
	return sb.toString();
    }
    /**
     * Verifica se a forma String desse nome come&ccedil;a com a de outro Principal.
     */
    public boolean isSubNameOf(Principal other){
        String aux1=toString();
        String aux2=other.toString();
        if(aux1.length()<aux2.length()){
            return false;
        }
        // This is a case-insensitive prefix test on the string forms. "CN=ab" counts as a sub-name
        // of "CN=a".
        return aux1.substring(0, aux2.length()).equalsIgnoreCase(aux2);
    }
    /**
     * The content of a DirectoryString shall be encoded according to one of these CHOICE type:
     * <ul>
     * <li>(BMPString) 30 --- 2 byte unicode</li>
     * <li>(UTF8String) 12</li>
     * <li>(VisibleString) 26</li>
     * <li>(PrintableString) 19</li>
     * <li>(TeletexString) 20</li>
     * </ul>
     * This implementation will only select to one of the specific encoding as preferable.
     */
    private static class DirectoryStringComponentType implements INameComponentType{
	/**
	 * Supported tags for DirectoryString components. Any default given must be one of these, or
	 * setDefaultType throws.
	 */
	private int[] supportedTypes={
                BMP_STRING_TYPE, PRINTABLE_STRING_TYPE, 
                T61STRING_TYPE, VISIBLE_STRING_TYPE, 
                UTF8_STRING_TYPE
        };
	private int defaultType;
	public DirectoryStringComponentType(int defaultType) {
	    this.setDefaultType(defaultType);
	}
	public int[] getSupportedTypes() {
	    return supportedTypes;
	}
	public boolean isTypeSupported(int type) {
	    for(int x=0; x<supportedTypes.length; x++)
		if(type==supportedTypes[x])
		    return true;
	    return false;
	}
	public boolean isTypeSupported(ASN1Object asn1StringType) {
	    return isTypeSupported(asn1StringType.getTag().getTagNumber());
	}
	
	/**
	 * Also runs from the constructor, so an unsupported default fails when the component constants
	 * are built.
	 */
	public void setDefaultType(int defaultType) {
	    if(!isTypeSupported(defaultType)){
		throw new IllegalArgumentException(StringTable.get(-23548));
	    }
	    this.defaultType=defaultType;
	}
	public int getDefaultType() {
	    return defaultType;
	}
    }
    /**
     * The content of a PKCS9String shall be encoded according to one of these CHOICE type:
     * <ul>
     * <li>(IA5String) 22 --- 1 byte 7-bit ASCII</li>
     * <li>(BMPString) 30 --- 2 byte unicode</li>
     * <li>(PrintableString) 19 --- letters, numbers, basic punctuation</li>
     * <li>(TeletexString) 20 --- 8 bit, multiple char sets</li>
     * <li>(VisibleString) 26 --- 7 bit ASCII</li>
     * <li>(UTF8String) 12</li>
     * </ul>
     * This implementation will select IA5String as preferable in areas where a
     * fixed content type cannot be guaranteed.
     */
    private static class PKCS9StringComponentType implements INameComponentType{
	private int[] supportedTypes={
	    IA5STRING_TYPE,
	    BMP_STRING_TYPE,
	    PRINTABLE_STRING_TYPE,
	    T61STRING_TYPE,
	    VISIBLE_STRING_TYPE,
	    UTF8_STRING_TYPE
	};
	public PKCS9StringComponentType() {
	}
	public int[] getSupportedTypes() {
	    return supportedTypes;
	}
	public boolean isTypeSupported(int type) {
	    for(int x=0; x<supportedTypes.length; x++)
		if(type==supportedTypes[x])
		    return true;
	    return false;
	}
	public boolean isTypeSupported(ASN1Object asn1StringType) {
	    return isTypeSupported(asn1StringType.getTag().getTagNumber());
	}
	/**
	 * The default is fixed at IA5String, and calls to change it are ignored.
	 */
	public void setDefaultType(int defaultType) {
	}
	public int getDefaultType() {
	    return IA5STRING_TYPE;
	}
    }
    /**
     * Component type that accepts only IA5String.
     */
    private static class IA5StringComponentType implements INameComponentType{
	private int[] supportedTypes={IA5STRING_TYPE};
	public IA5StringComponentType() {
	}
	public int[] getSupportedTypes() {
	    return supportedTypes;
	}
	public boolean isTypeSupported(int type) {
	    return type==IA5STRING_TYPE;
	}
	public boolean isTypeSupported(ASN1Object asn1StringType) {
	    return isTypeSupported(asn1StringType.getTag().getTagNumber());
	}
	/**
	 * Only IA5String is accepted, so the default cannot change.
	 */
	public void setDefaultType(int defaultType) {
	}
	public int getDefaultType() {
	    return IA5STRING_TYPE;
	}
    }
    
    /* Component type that accepts only TeletexString.
     */
    private static class TeletexStringComponentType implements INameComponentType{
	private int[] supportedTypes = { TELETEX_STRING_TYPE };
	public TeletexStringComponentType() {
	}
	public int[] getSupportedTypes() {
	    return supportedTypes;
	}
	public boolean isTypeSupported(int type) {
	    return type == TELETEX_STRING_TYPE;
	}
	public boolean isTypeSupported(ASN1Object asn1StringType) {
	    return isTypeSupported(asn1StringType.getTag().getTagNumber());
	}
	public void setDefaultType(int defaultType) {
	}
	public int getDefaultType() {
	    return TELETEX_STRING_TYPE;
	}
    }
    
    private static class PrintableStringComponentType implements INameComponentType{
	private int[] supportedTypes={PRINTABLE_STRING_TYPE};
	public PrintableStringComponentType() {
	}
	public int[] getSupportedTypes() {
	    return supportedTypes;
	}
	public boolean isTypeSupported(int type) {
	    return type==PRINTABLE_STRING_TYPE;
	}
	public boolean isTypeSupported(ASN1Object asn1StringType) {
	    return isTypeSupported(asn1StringType.getTag().getTagNumber());
	}
	public void setDefaultType(int defaultType) {
	}
	public int getDefaultType() {
	    return PRINTABLE_STRING_TYPE;
	}
    }
    private static class UTF8ComponentType implements INameComponentType{
	private int[] supportedTypes={UTF8_STRING_TYPE};
	public UTF8ComponentType() {
	}
	public int[] getSupportedTypes() {
	    return supportedTypes;
	}
	public boolean isTypeSupported(int type) {
	    return type==UTF8_STRING_TYPE;
	}
	public boolean isTypeSupported(ASN1Object asn1StringType) {
	    return isTypeSupported(asn1StringType.getTag().getTagNumber());
	}
	public void setDefaultType(int defaultType) {
	}
	public int getDefaultType() {
	    return UTF8_STRING_TYPE;
	}
    }
    
}
