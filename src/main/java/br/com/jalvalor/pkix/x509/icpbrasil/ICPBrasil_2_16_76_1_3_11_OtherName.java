package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

/**
 * ICP Brasil Other Name {2 16 76 1 3 11} holding a SIGEPE register number
 * of at most 10 digits, left-padded with zeros when encoded.
 */
public class ICPBrasil_2_16_76_1_3_11_OtherName extends X509OtherName implements
    Cloneable
{

  public static final String OID = "2.16.76.1.3.11";

  public static final int SIGEPE_MAX_LENGTH = 10;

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

  private int encodingType;

  private String cadastroUnico;

  private byte[] cachedValue;

  /**
   * Creates the <code>otherName</code> of type <i>ICP-Brasil SIGEPE</i>.
   */
  public ICPBrasil_2_16_76_1_3_11_OtherName()
  {
    super(StringTable.get(-9117));
  }

  /**
   * Creates an ICP-Brasil SIGEPE OtherName from the specified array of bytes.
   * 
   * @param bytes
   *          the array of bytes from which the object is decoded.
   * 
   * @throws X509Exception
   *           thrown in case of any error when trying to decode the specified
   *           array.
   */
  public ICPBrasil_2_16_76_1_3_11_OtherName(byte[] bytes) throws X509Exception
  {
    this();
    decode(bytes);
  }

  /**
   * Sets SIGEPE. Separators (such as dashes, points, spaces, etc) are
   * removed from the string; the remaining value must have at most 10
   * characters and be a non-negative number. Leading zeros are removed.
   * 
   * @param cadastroUnico the SIGEPE
   */
  public void setCadastroUnico(String cadastroUnico)
  {
    if (cadastroUnico != null)
    {
        // Separators are removed before the length check, so "12.345-6" counts as 7 characters.
        cadastroUnico = Validadores.removeSeparators(cadastroUnico);

        if ( cadastroUnico.length() > SIGEPE_MAX_LENGTH )
        {
            throw new IllegalArgumentException(StringTable.get(-9035));
        }
    }

    // Null or blank input skips numeric validation and is passed on for zero stripping.
    if ( cadastroUnico != null && ((cadastroUnico = cadastroUnico.trim()).length() > 0) )
    {
        try {
            // parseLong also rejects non-digits, reported with the same message as an over-long
            // value.
            if ( Long.parseLong(cadastroUnico) < 0 )
            {
                throw new IllegalArgumentException(StringTable.get(-9011));
            }
        }
        catch ( NumberFormatException nfe )
        {
            throw new IllegalArgumentException(StringTable.get(-9035), nfe);
        }

    }
    this.cadastroUnico = ICPBrasil_2_16_76_1_3_1_OtherName
        .removeLeadingZeros(cadastroUnico);
    // Invalidates the cached encoding so getValue rebuilds it from the new value.
    this.cachedValue = null;
  }

 
  public String getCadastroUnico()
  {
    return cadastroUnico;
  }

  @Override
  public byte[] getValue()
  {
    byte[] rv = null;
    String tmp = null;
    if (cachedValue != null)
    {
      rv = cachedValue;
    }
    else
    {
      // Example: "4567" is encoded as "0000004567".
      tmp = ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(cadastroUnico,
                    SIGEPE_MAX_LENGTH, ICPBrasil_2_16_76_1_3_10_OtherName.COMPLETAR_A_ESQUERDA);

      // Uses the platform default charset for the string bytes.
      ASN1OctetString value = new ASN1OctetString(tmp
          .getBytes());

      try
      {
        cachedValue = value.getBytes();
      }
      catch (Exception e)
      {
        // must never occur
      }
      finally
      {
        rv = cachedValue;
      }
    }

    return rv;
  }

  @Override
  protected boolean equalsOtherName(X509OtherName other)
  {
    byte[] thisValue = null;
    byte[] otherValue = null;

    boolean areEquals = false;
    if (other instanceof ICPBrasil_2_16_76_1_3_11_OtherName)
    {
      thisValue = this.getValue();
      otherValue = other.getValue();
      areEquals = Arrays.equals(thisValue, otherValue);
    }
    return areEquals;
  }

  @Override
  protected int otherNameValueHashCode()
  {
    int hash = 0;

    if (cadastroUnico == null)
    {
      hash = 0;
    }
    else
    {
      hash = cadastroUnico.hashCode();
    }

    return hash;
  }

  @Override
  protected void otherNameValueToString(StringBuffer sb, String indentation)
  {
    String tmp = null;
    if (cadastroUnico != null && cadastroUnico.length() > 0)
    {
      tmp = cadastroUnico;
    }
    else
    {
      tmp = StringTable.get(-10567);
    }

    sb.append(StringTable.get(2032) + indentation + StringTable.get(-9053)).append(tmp).append(StringTable.get(2078)); 
  }

  @Override
  protected void decode(byte[] rawData) throws X509Exception
  {
    byte[] bb = null;

    ASN1OctetString os = null;
    ASN1PrintableString ps = null;

    // Only octet and printable strings are accepted here; UTF8String is not tried.
    os = new ASN1OctetString();
    try
    {
      os.decode(rawData);
      bb = os.getByteArray();
      encodingType = OCTET_STRING_TYPE;
    }
    catch (Exception ex)
    {
      try
      {
        ps = new ASN1PrintableString();
        ps.decode(rawData);
        bb = ps.getText().getBytes();
        encodingType = PRINTABLE_STRING_TYPE;
      }
      catch (DecodingException e2)
      {
        throw new X509Exception(StringTable.get(21147));
      }
    }

    if (bb == null)
    {
      throw new X509Exception(StringTable.get(-9102));
    }

    String str = new String(bb);

    // Goes through the setter, so decoded data gets the same separator, length and numeric checks
    // and can throw IllegalArgumentException instead of X509Exception.
    setCadastroUnico(ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(str));

  }

  @Override
  public Object clone()
  {
	  ICPBrasil_2_16_76_1_3_11_OtherName result = new ICPBrasil_2_16_76_1_3_11_OtherName();
    result.cadastroUnico = this.cadastroUnico;
    // The cached encoding is shared with the clone rather than rebuilt; encodingType is not
    // copied.
    result.cachedValue = this.cachedValue;

    return result;
  }

  public static void register()
  {
    X509OtherName.registerOtherName(StringTable.get(-9117),
                                    ICPBrasil_2_16_76_1_3_11_OtherName.class);
  }

  /**
   * Returns the ASN.1 encoding type for ICP Brasil other name value. While
   * setting values from other encodings, ICP Brasil other name value is
   * encoded in asn1 octet encoding. But while creating a new "empty" object
   * (without any values maybe setted before decoding), it will be in the
   * default value which is <code>OCTET_STRING_TYPE</code> for ICP Brasil
   * other name value.
   * 
   * @return The encoding type to use in encoding ICP Brasil other name value.
   */
  public int getEncodingType()
  {
    return encodingType;
  }

}
