package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

/**
 * Implements ICP Brasil Other Name {2 16 76 1 3 10}.
 * <p>
 * The value holds a serial number left-padded with zeros to 10 characters,
 * optionally followed by the state registration and the municipal registration,
 * each left-padded with zeros to 14 characters.
 * <p>
 * If any of the optional data is informed, both must be informed
 */
public class ICPBrasil_2_16_76_1_3_10_OtherName extends X509OtherName implements Cloneable {

    /**
     * The OID for this Other Name.
     */
    public static final String OID = "2.16.76.1.3.10";

    /**
     * Field widths of the fixed-layout value: 10 + 14 + 14 gives 38 characters when both
     * registrations are present.
     */
    public static final int NUMERO_SERIE_MAX_LENGTH = 10;

    public static final int INSCRICAO_ESTADUAL_MAX_LENGTH = 14;

    public static final int INSCRICAO_MUNICIPAL_MAX_LENGTH = 14;
    
    public static final boolean COMPLETAR_A_ESQUERDA = true;

    /**
     * ICP Brasil other name value encoding is asn1 octet string
     *
     */
    public static final int OCTET_STRING_TYPE = 0;
    /**
     * ICP Brasil other name value encoding is asn1 utf8 string
     *
     */
    public static final int UTF8_STRING_TYPE = 1;
    /**
     * ICP Brasil other name value encoding is asn1 printable string
     *
     */
    public static final int PRINTABLE_STRING_TYPE = 2;


    /**
     * Cached encoding; the setters clear it so getValue re-encodes from the current fields.
     */
    private byte [] encodedValue;

    private String numeroSerie;

    private String inscricaoEstadual;
    private String inscricaoMunicipal;
    
    /**
     * Set only by decode; objects built through the setters keep the default 0, which is
     * OCTET_STRING_TYPE.
     */
    private int encodingType;

    /**
     * Creates the <code>otherName</code> of this type.
     */
    public ICPBrasil_2_16_76_1_3_10_OtherName() {
        super(StringTable.get(-8971));
    }

    /**
     * Creates this OtherName from the specified array of bytes.
     *
     * @param bytes the array of bytes from which the object is decoded.
     *
     * @throws X509Exception thrown in case of any error when trying to
     *         decode the specified array.
     */
    public ICPBrasil_2_16_76_1_3_10_OtherName(byte[] bytes) throws X509Exception {
        this();
        decode(bytes);
    }


    /**
     * @throws IllegalStateException if one of required fields is not set.
     */
    @Override
    public byte[] getValue() throws IllegalArgumentException , IllegalStateException {
        byte [] rv = null;
        ASN1OctetString value = null;

        StringBuffer asn1Str = new StringBuffer(); 

        // A cached or decoded encoding wins over the field values.
        if (encodedValue != null) {
            rv = encodedValue;
        }
        else {
            
            //check if fields are properly set
            if (numeroSerie == null){
                throw new IllegalStateException(StringTable.get(-8956));
            }
            // The two registrations must be both set or both unset; XOR rejects exactly one of
            // them being present.
            if (inscricaoEstadual == null ^ inscricaoMunicipal == null) {
                throw new IllegalStateException(StringTable.get(-8593));
            }
            
            
            // Example: serial "123" becomes "0000000123".
            asn1Str.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(numeroSerie, NUMERO_SERIE_MAX_LENGTH, COMPLETAR_A_ESQUERDA));
            if (inscricaoEstadual != null){ //inscricao estadual optional
            asn1Str.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(inscricaoEstadual, INSCRICAO_ESTADUAL_MAX_LENGTH, COMPLETAR_A_ESQUERDA));
            }
            if (inscricaoMunicipal != null){ //inscricao municipal optional
            asn1Str.append(ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(inscricaoMunicipal, INSCRICAO_MUNICIPAL_MAX_LENGTH, COMPLETAR_A_ESQUERDA));
            }
            
            
            // Uses the platform default charset for the string bytes.
            value = new ASN1OctetString(asn1Str.toString().getBytes());

            try {
                encodedValue = value.getBytes();
            } catch (Exception e) {
                //must never occur
            } finally {
                // If encoding throws, the cache stays null and null is returned.
                rv = encodedValue;
            }
        }

        return rv;
    }


    /**
     * Sets NumeroSerie. It must be defined and have at most 10 characters.
     *
     * @param numeroSerie
     */
    public void setNumeroSerie(String numeroSerie){
        //must be defined
        if ( (numeroSerie == null) || (numeroSerie.length() == 0) ){
            throw new IllegalArgumentException(StringTable.get(-8674));
        }
        //max length
        if (numeroSerie.length() > NUMERO_SERIE_MAX_LENGTH){
            throw new IllegalArgumentException(StringTable.get(-8642));
        }

        this.numeroSerie = numeroSerie;
        encodedValue = null;
    }

 

    public String getNumeroSerie() {
        return numeroSerie;
    }


    /**
     * Sets InscricaoEstadual. It must be defined and have at most 14 characters.
     *
     * @param value
     */
    public void setInscricaoEstadual (String value){
        //must be defined
        if ( (value == null) || (value.length() == 0) ){
            throw new IllegalArgumentException(StringTable.get(-8767));
        }
        //max length
        if (value.length() > INSCRICAO_ESTADUAL_MAX_LENGTH){
            throw new IllegalArgumentException(StringTable.get(-8729));
        }       
        
        this.inscricaoEstadual = value;
        encodedValue = null;
    }



    public String getInscricaoEstadual() {
        return inscricaoEstadual;
    }
    
    
    /**
     * Sets InscricaoMunicipal. It must be defined and have at most 14 characters.
     *
     * @param value
     */
    public void setInscricaoMunicipal (String value){
        //must be defined
        if ( (value == null) || (value.length() == 0) ){
            throw new IllegalArgumentException(StringTable.get(-8862));
        }
        //max length
        if (value.length() > INSCRICAO_MUNICIPAL_MAX_LENGTH){
            throw new IllegalArgumentException(StringTable.get(-8823));
        }
        
        this.inscricaoMunicipal = value;
        encodedValue = null;
    }



    public String getInscricaoMunicipal() {
        return inscricaoMunicipal;
    }


    @Override
    protected boolean equalsOtherName(X509OtherName other) {
        byte [] thisValue = null;
        byte [] otherValue = null;

        boolean areEquals = false;
        if (other instanceof ICPBrasil_2_16_76_1_3_10_OtherName) {
            // Compares the encoded bytes, so the fields are padded before comparison and getValue
            // may throw IllegalStateException for incomplete objects.
            thisValue = getValue();
            otherValue = other.getValue();
            areEquals = Arrays.equals(thisValue, otherValue);
        }
        return areEquals;
    }

    @Override
    protected int otherNameValueHashCode() {
        int hash = 0;

        if (numeroSerie != null) {
          hash = numeroSerie.hashCode();
        }
        if (inscricaoEstadual != null) {
          // Reached only when the state registration is set; the municipal one is then assumed
          // non-null, as the pair rule requires.
          hash += inscricaoEstadual.hashCode() + inscricaoMunicipal.hashCode();
        }

        return hash;
    }

    @Override
    protected void otherNameValueToString(StringBuffer sb, String indentation) {

      
      if (numeroSerie == null){
          throw new IllegalStateException(StringTable.get(-8956));
      }
      
      // Throws above without a serial, matching the rule enforced by getValue.
      sb.append(StringTable.get(2032) + indentation + StringTable.get(-8926)).append(numeroSerie).append(StringTable.get(2078));

      if (inscricaoEstadual != null && inscricaoMunicipal != null) {
        sb.append(indentation + StringTable.get(-8907)).append(inscricaoEstadual).append(StringTable.get(2078));
        sb.append(indentation + StringTable.get(-8885)).append(inscricaoMunicipal).append(StringTable.get(2078));
      }
    }
    
    
    @Override
    protected void decode(byte[] rawData) throws X509Exception {
        byte[] bb = null;

        ASN1OctetString os = null;
        ASN1PrintableString ps = null;
        ASN1UTF8String us = null;


        // Tries an octet string first, then a UTF8String, then a PrintableString; the first
        // decoder that succeeds sets encodingType.
        os = new ASN1OctetString();
        try {
            os.decode(rawData);
            bb = os.getByteArray();
            encodingType = OCTET_STRING_TYPE;
        } catch (Exception ex) {
            try {
                us = new ASN1UTF8String();
                us.decode(rawData);
                bb = us.getText().getBytes();
                encodingType = UTF8_STRING_TYPE;
            } catch (DecodingException e) {
              try {
                  ps = new ASN1PrintableString();
                  ps.decode(rawData);
                  bb = ps.getText().getBytes();
                  encodingType = PRINTABLE_STRING_TYPE;
              } catch (DecodingException e2) {
                  throw new X509Exception(StringTable.get(21147));
              }
            }
        }

        if (bb == null) {
            throw new X509Exception(StringTable.get(20544));
        }

        String str = new String(bb);

        // At least the 10-character serial must be present.
        if (str.length() < NUMERO_SERIE_MAX_LENGTH){
            throw new X509Exception(StringTable.get(20544));
        }

        int beginIndex = 0;//(first entry is 0)
        int endIndex = 0; //exclusive
        String tmp;
        
        
        //numero de serie (sempre tera esse campo)
        beginIndex = endIndex;
        endIndex += NUMERO_SERIE_MAX_LENGTH;
        tmp = str.substring(beginIndex, endIndex);
        numeroSerie = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmp); 

        //inscricao estadual e municipal (28 chars)(opcional)
        
        if (str.length() - endIndex >= INSCRICAO_MUNICIPAL_MAX_LENGTH + INSCRICAO_ESTADUAL_MAX_LENGTH){

            beginIndex = endIndex;
            endIndex += INSCRICAO_ESTADUAL_MAX_LENGTH;
            
            tmp = str.substring(beginIndex, endIndex);
            inscricaoEstadual=ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmp);
            
            beginIndex = endIndex;
            endIndex += INSCRICAO_MUNICIPAL_MAX_LENGTH;
            
            tmp = str.substring(beginIndex, endIndex);
            inscricaoMunicipal=ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmp);
        }      
    }

  @Override
  public Object clone(){
      // The cached encoding and encodingType are not copied, so the clone re-encodes from its
      // fields.
      ICPBrasil_2_16_76_1_3_10_OtherName result = new ICPBrasil_2_16_76_1_3_10_OtherName();
      result.numeroSerie = this.numeroSerie;
      result.inscricaoEstadual = this.inscricaoEstadual;
      result.inscricaoMunicipal = this.inscricaoMunicipal;
      
      return result;
  }

  
  //to automatically register this other name
  public static void register(){
    // Registers under the same OID string the constructor passes to the superclass.
    X509OtherName.registerOtherName(StringTable.get(-8971), ICPBrasil_2_16_76_1_3_10_OtherName.class);
  }

  /**
   * Returns the ASN.1 encoding type for ICP Brasil other name value.
   * While setting values, ICP Brasil other name value is encoded in asn1 octet encoding.
   *
   * @return The encoding type to use in encoding ICP Brasil other name value.
   */
  public int getEncodingType() {
      return encodingType;
  }

}
