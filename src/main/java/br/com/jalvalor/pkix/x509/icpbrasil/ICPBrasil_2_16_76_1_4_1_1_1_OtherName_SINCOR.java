/*
 * Holds two identifiers, one of up to 12 characters and one of up to 10, as a single X.509
 * otherName. Its value is their padded concatenation inside an OCTET STRING. Each setter trims,
 * checks the length, strips leading zeros and clears encodedValue. getValue rebuilds the combined
 * string from both fields and caches the encoded bytes. decode reverses this by splitting the
 * decoded text at position 12 and passing each part through its setter, turning setter failures
 * into X509Exception. Equality compares encodings, and the hash joins the two stored strings.
 */
package br.com.jalvalor.pkix.x509.icpbrasil;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1PrintableString;
import br.com.jalvalor.asn1.ASN1UTF8String;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.util.Arrays;

public class ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR extends X509OtherName implements Cloneable {

  public static final String OID = "2.16.76.1.4.1.1.1";

     /**
      * The two widths together make 22, the total length decode allows.
      */
     public static final int NUMERO_INSCRICAO_SUSEP_MAX_LENGTH = 12;
     public final static int NUMERO_INSCRICAO_SINCOR_MAX_LENGTH = 10;

     public static final int OCTET_STRING_TYPE = 0;
     public static final int UTF8_STRING_TYPE = 1;
     public static final int PRINTABLE_STRING_TYPE = 2;

     /**
      * Null until getValue builds it; either setter clears it.
      */
     private byte[] encodedValue;

     private String numeroInscricaoSUSEP;

     private String numeroInscricaoSINCOR;

     /**
      * Assigned only in decode; otherwise it stays at the int default 0, the OCTET_STRING_TYPE
      * value.
      */
     private int encodingType;

     public ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR() {
            super(StringTable.get(-9547));
      }

     public ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR(byte[] value) throws X509Exception {
            super(StringTable.get(-9547));
            decode(value);
      }

     /**
      * Builds SUSEP padded to 12 followed by SINCOR padded to 10, e.g. "123" and "45" give
      * "000000000123" + "0000000045". The setters clear encodedValue, so a later set call makes
      * it be built again.
      */
     public byte[] getValue() throws IllegalArgumentException, IllegalStateException {
           StringBuffer buffer = new StringBuffer();

           if (encodedValue != null) {
               return encodedValue;
           }

           // The first field is written first, which is the order decode relies on when it cuts at
           // position 12.
           buffer.append(
                   ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(
                           numeroInscricaoSUSEP, NUMERO_INSCRICAO_SUSEP_MAX_LENGTH, true));

           buffer.append(
                   ICPBrasil_2_16_76_1_3_1_OtherName.completeWithZeros(
                           numeroInscricaoSINCOR, NUMERO_INSCRICAO_SINCOR_MAX_LENGTH, true));

           // Converts with the platform default charset before wrapping.
           ASN1OctetString codado = new ASN1OctetString(buffer.toString().getBytes());
           try {
                 encodedValue = codado.getBytes();
           } catch (Exception erro) {
           }

           return encodedValue;
     }

     /**
      * Trims before the length check, so surrounding spaces do not count toward 12. Leading zeros
      * are removed afterward, so "000123" is stored as "123".
      */
     public void setNumeroInscricaoSUSEP(String numeroInscricaoSUSEP) {
           if (numeroInscricaoSUSEP == null) {
               throw new IllegalArgumentException(StringTable.get(-9212));
           }

           String tmpValue = numeroInscricaoSUSEP.trim();
           if (tmpValue.length() > NUMERO_INSCRICAO_SUSEP_MAX_LENGTH) {
               throw new IllegalArgumentException(StringTable.get(-9173));
           }

           this.numeroInscricaoSUSEP = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmpValue);
           this.encodedValue = null;
     }

     public String getNumeroInscricaoSUSEP() {
           return this.numeroInscricaoSUSEP;
     }

     /**
      * Same steps as the first setter with a limit of 10. For example, "0000000045" is stored as
      * "45".
      */
     public void setNumeroInscricaoSINCOR(String numeroInscricaoSINCOR) {
           if (numeroInscricaoSINCOR == null) {
               throw new IllegalArgumentException(StringTable.get(-9309));
           }

           String tmpValue = numeroInscricaoSINCOR.trim();
           if (tmpValue.length() > NUMERO_INSCRICAO_SINCOR_MAX_LENGTH) {
               throw new IllegalArgumentException(StringTable.get(-9269));
           }
           this.numeroInscricaoSINCOR = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(tmpValue);
           this.encodedValue = null;
     }

     public String getNumeroInscricaoSINCOR() {
           return this.numeroInscricaoSINCOR;
     }

     protected boolean equalsOtherName(X509OtherName other) {
         return (other instanceof ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR) &&
                           (Arrays.equals(this.getValue(), other.getValue()));
     }

     /**
      * Returns 0 unless both fields are set. Joining without a separator makes "12"+"3" and
      * "1"+"23" hash alike. That is acceptable, because equal hashes need not mean equal values.
      */
     protected int otherNameValueHashCode() {
            int valor = 0;

            if (numeroInscricaoSUSEP == null || numeroInscricaoSINCOR == null) {
                  return valor;
            }

            return (this.numeroInscricaoSUSEP + this.numeroInscricaoSINCOR).hashCode();
     }

     /**
      * A field that is still null is appended as the text "null" by StringBuffer.
      */
     protected void otherNameValueToString(StringBuffer buffer, String indent) {
            buffer
            .append(StringTable.get(2032) + indent + StringTable.get(-9362))
            .append(this.numeroInscricaoSUSEP)
            .append(StringTable.get(2078));

            buffer
            .append(StringTable.get(2032) + indent + StringTable.get(-9336))
            .append(this.numeroInscricaoSINCOR)
            .append(StringTable.get(2078));
      }

     /**
      * For example, "000000000123" followed by "0000000045" splits into "000000000123" and
      * "0000000045". Those parts are stored as "123" and "45". The first parser that succeeds sets
      * encodingType.
      */
     protected void decode(byte[] value) throws X509Exception {
            byte[] codificado = null;
            int pos = 0;

            // Accepts OCTET STRING, UTF8String or PrintableString encodings, in that order
            ASN1OctetString parser = new ASN1OctetString();
            try {
                parser.decode(value);
                codificado = parser.getByteArray();
                encodingType = OCTET_STRING_TYPE;
            } catch (Exception e) {
              ASN1UTF8String utf8 = null;
              try {
                utf8 = new ASN1UTF8String();
                utf8.decode(value);
                codificado = utf8.getText().getBytes();
                encodingType = UTF8_STRING_TYPE;
              } catch (DecodingException e1) {
                ASN1PrintableString printableString = null;
                try {
                  printableString = new ASN1PrintableString();
                  printableString.decode(value);
                  codificado = printableString.getText().getBytes();
                  encodingType = PRINTABLE_STRING_TYPE;
                } catch (DecodingException errado) {
                  throw new X509Exception(StringTable.get(21147));
                }
              }
            }

            if (codificado == null) {
                throw new X509Exception(StringTable.get(20544));
            }

            String octetString = new String(codificado);

            // Only an upper limit is enforced on the whole text, matching the two field widths
            // combined.
            if (octetString.length() > 22) {
                throw new X509Exception(StringTable.get(20544));
            }

            // The first 12 characters hold the SUSEP number, the rest the SINCOR number
            String numSUSEP = octetString.substring(pos, pos += NUMERO_INSCRICAO_SUSEP_MAX_LENGTH);
            numSUSEP = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(numSUSEP);

            // Any setter failure becomes X509Exception with a message for that field; the original
            // exception is not attached as a cause.
            try {
                  this.setNumeroInscricaoSUSEP(numSUSEP);
            } catch (Exception e) {
                  throw new X509Exception(StringTable.get(-9529));
            }

            // Everything after position 12 is the second field. The 22-character limit already
            // ensures it has at most 10 characters, so the setter's length check passes.
            String numSINCOR = octetString.substring(pos);
            numSINCOR = ICPBrasil_2_16_76_1_3_1_OtherName.removeLeadingZeros(numSINCOR);

            try {
                  this.setNumeroInscricaoSINCOR(numSINCOR);
            } catch (Exception e) {
                  throw new X509Exception(StringTable.get(-9446));
            }
      }

     /**
      * Copies both fields and shares the encodedValue array with the original.
      */
     public Object clone() {
            ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR enderecoSINCOR =
                  new ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR();
            enderecoSINCOR.numeroInscricaoSUSEP = this.numeroInscricaoSUSEP;
            enderecoSINCOR.numeroInscricaoSINCOR = this.numeroInscricaoSINCOR;
         enderecoSINCOR.encodedValue = this.encodedValue;
            return enderecoSINCOR;
     }


     /**
      * Binds the constructors' StringTable key to this class in X509OtherName's registry.
      */
     public static void register() {
       X509OtherName.registerOtherName(StringTable.get(-9547), ICPBrasil_2_16_76_1_4_1_1_1_OtherName_SINCOR.class);
     }

     public int getEncodingType() {
       return this.encodingType;
     }
}
