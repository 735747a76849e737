/*
 * Wraps an X.509 certificate in an X509CertificateImpl and adds what the SSL code needs: a
 * certificate type derived from the key and signature algorithms, an optional private key, and
 * lookups of single name attributes. Each public constructor builds the wrapped certificate
 * through the key-factory provider named by an SSLProviderConfiguration, or the default one when
 * none is given, and then computes the type. That type decides how setPrivateKey decodes key
 * bytes, and SSLSocket.updateCiphersuites compares it against each cipher suite. Most other
 * methods forward straight to the wrapped certificate.
 */
package br.com.jalvalor.ssl;

import br.com.jalvalor.license.License;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Date;

public class SSLX509Certificate
  implements Serializable
{
  protected static final String SIGALG_MD2RSA = "1.2.840.113549.1.1.2";
  protected static final String SIGALG_MD5RSA = "1.2.840.113549.1.1.4";
  protected static final String SIGALG_SHA1RSA = "1.3.14.3.2.29";
  protected static final String SIGALG_SHA1DSS = "1.2.840.10040.4.3";
  /**
   * Indexes into the boolean array from getKeyUsage, in X.509 key-usage bit order.
   */
  protected static final byte KEYUSAGE_DIGITALSIGNATURE = 0;
  protected static final byte KEYUSAGE_NONREPUDIATION = 1;
  protected static final byte KEYUSAGE_KEYENCIPHERMENT = 2;
  protected static final byte KEYUSAGE_DATAENCIPHERMENT = 3;
  protected static final byte KEYUSAGE_KEYAGREEMENT = 4;
  protected static final byte KEYUSAGE_KEYCERTSIGN = 5;
  protected static final byte KEYUSAGE_CRLSIGN = 6;
  protected static final byte KEYUSAGE_ENCIPHERONLY = 7;
  protected static final byte KEYUSAGE_DECIPHERONLY = 8;
  /**
   * Type codes stored in type. CERTTYPE_NONE is never assigned here; SSLSocket uses it to mark
   * cipher suites that need no certificate.
   */
  public static final byte CERTTYPE_NONE = -1;
  public static final byte CERTTYPE_RSA_SIGN = 1;
  public static final byte CERTTYPE_DSS_SIGN = 2;
  public static final byte CERTTYPE_RSA_FIXED_DH = 3;
  public static final byte CERTTYPE_DSS_FIXED_DH = 4;
  public static final byte CERTTYPE_RSA_EPHEMERAL_DH = 5;
  public static final byte CERTTYPE_DSS_EPHEMERAL_DH = 6;
  /**
   * type is the only non-transient instance field, so default Java serialization writes just this
   * code and carries neither the key, the certificate nor the provider configuration.
   */
  protected byte type;
  protected transient PrivateKey privateKey;
  protected transient X509CertificateImpl certificate;
  protected transient SSLProviderConfiguration providerConf = new SSLProviderConfiguration();

  /**
   * Leaves certificate null and type 0 for a subclass to fill; setType can only run once
   * certificate is set.
   */
  protected SSLX509Certificate() {
    License.checkSDKJava();
  }

  public SSLX509Certificate(X509Certificate paramX509Certificate) throws CertificateException {
    this(paramX509Certificate, null);
  }
  public SSLX509Certificate(X509Certificate paramX509Certificate, SSLProviderConfiguration paramSSLProviderConfiguration) throws CertificateException {
    License.checkSDKJava();
    // A null configuration keeps the default created by the field initializer.
    if (paramSSLProviderConfiguration != null) {
      this.providerConf = paramSSLProviderConfiguration;
    }
    try {
      // X509Exception becomes a CertificateException with only its message; the other two
      // constructors also attach the cause.
      this.certificate = new X509CertificateImpl(paramX509Certificate, this.providerConf.getKeyFactoryProviderName());
    } catch (X509Exception localX509Exception) {
      throw new CertificateException(localX509Exception.getMessage());
    }
    setType();
  }

  public SSLX509Certificate(InputStream paramInputStream) throws CertificateException {
    this(paramInputStream, null);
  }
  public SSLX509Certificate(InputStream paramInputStream, SSLProviderConfiguration paramSSLProviderConfiguration) throws CertificateException {
    License.checkSDKJava();
    if (paramSSLProviderConfiguration != null) {
      this.providerConf = paramSSLProviderConfiguration;
    }
    try {
      ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(1024);
      byte[] arrayOfByte = new byte[1024];
      int i = 0;
      // Reads 1024-byte chunks until read returns end of stream, and leaves the stream open for
      // the caller. Any failure, I/O included, becomes a CertificateException with the original as
      // its cause.
      while ((i = paramInputStream.read(arrayOfByte)) > 0) {
        localByteArrayOutputStream.write(arrayOfByte, 0, i);
      }
      this.certificate = new X509CertificateImpl(localByteArrayOutputStream.toByteArray(), this.providerConf.getKeyFactoryProviderName());
    } catch (Exception localException) {
      localException.printStackTrace();
      CertificateException localCertificateException = new CertificateException(localException.getMessage());
      localCertificateException.initCause(localException);
      throw localCertificateException;
    }
    setType();
  }

  public SSLX509Certificate(byte[] paramArrayOfByte) throws CertificateException {
    this(paramArrayOfByte, null);
  }

  public SSLX509Certificate(byte[] paramArrayOfByte, SSLProviderConfiguration paramSSLProviderConfiguration) throws CertificateException {
    License.checkSDKJava();
    if (paramSSLProviderConfiguration != null) {
      this.providerConf = paramSSLProviderConfiguration;
    }
    try {
      this.certificate = new X509CertificateImpl(paramArrayOfByte, this.providerConf.getKeyFactoryProviderName());
    } catch (X509Exception localX509Exception) {
      localX509Exception.printStackTrace();
      CertificateException localCertificateException = new CertificateException(localX509Exception.getMessage());
      localCertificateException.initCause(localX509Exception);
      throw localCertificateException;
    }
    // setType runs only after certificate is built, since it reads the public key and signature
    // OID from it.
    setType();
  }

  public void saveToDisk(String paramString)
    throws IOException, CertificateException
  {
    // Writes the encoded form from getEncoded, replacing any existing file at that path.
    FileOutputStream localFileOutputStream = new FileOutputStream(paramString);

    localFileOutputStream.write(getEncoded());
    localFileOutputStream.close();
  }

  protected void setType()
  {
    String sigAlgOID = this.certificate.getSigAlgOID();
    String keyAlgorithm = this.certificate.getPublicKey().getAlgorithm();

    // The key algorithm is matched against two names. The first gives CERTTYPE_RSA_SIGN. The
    // second gives RSA_FIXED_DH when the signature OID is one of three listed values, and
    // DSS_FIXED_DH otherwise. Any other key algorithm falls through to CERTTYPE_DSS_SIGN.
    if (keyAlgorithm.equals(I.I_2.I(1078))) {
      this.type = CERTTYPE_RSA_SIGN;
    } else if (keyAlgorithm.equals(I.I_2.I(26154))) {
      if ((sigAlgOID.equals(I.I_2.I(192341))) || (sigAlgOID.equals(I.I_2.I(192362))) || (sigAlgOID.equals(I.I_2.I(192383))))
        this.type = CERTTYPE_RSA_FIXED_DH;
      else
        this.type = CERTTYPE_DSS_FIXED_DH; 
    }
    else {
      this.type = CERTTYPE_DSS_SIGN;
    }
  }
  public byte getType() {
    return this.type;
  }
  /**
   * Null until setPrivateKey is called; fixed-DH certificates always keep it null.
   */
  public PrivateKey getPrivateKey() {
    return this.privateKey;
  }

  public void setPrivateKey(PrivateKey paramPrivateKey)
  {
    this.privateKey = paramPrivateKey;
  }

  public void setPrivateKey(byte[] paramArrayOfByte)
    throws InvalidKeySpecException, NoSuchAlgorithmException, NoSuchProviderException
  {
    // Fixed-DH types never hold a private key: the bytes are ignored and the key is cleared. The
    // branch depends on type, so this works only on a fully constructed instance.
    if ((this.type == CERTTYPE_RSA_FIXED_DH) || (this.type == CERTTYPE_DSS_FIXED_DH))
    {
      this.privateKey = null;
    } else {
      // Other types decode PKCS#8 bytes. RSA_SIGN gets a factory for one algorithm name and every
      // remaining type gets one for another, both created through the provider configuration.
      PKCS8EncodedKeySpec localPKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(paramArrayOfByte);
      KeyFactory localKeyFactory = null;
      if (this.type == CERTTYPE_RSA_SIGN)
        localKeyFactory = this.providerConf.getRecreatePrvKey().createKeyFactory(I.I_2.I(1078));
      else {
        localKeyFactory = this.providerConf.getRecreatePrvKey().createKeyFactory(I.I_2.I(25570));
      }
      this.privateKey = localKeyFactory.generatePrivate(localPKCS8EncodedKeySpec);
    }
  }

  public String getSubjectDNValue(String paramString) {
    String str = null;
    // Null when the attribute name is not recognised or the DN cannot be parsed.
    str = getDNValue(getSubjectDN().getName(), paramString);

    return str;
  }

  public String getIssuerDNValue(String paramString) {
    String str = null;
    str = getDNValue(getIssuerDN().getName(), paramString);

    return str;
  }

  private String getDNValue(String dn, String attributeName) {
    String str = null;
    try {
      // The DN string is parsed again on every call. Six attribute names are recognised
      // case-insensitively, each giving the first value of its attribute, and any other name
      // yields null. A null attributeName throws inside the try, so it is logged and null is
      // returned.
      X509Principal localX509Principal = new X509Principal(dn);

      if (attributeName.equalsIgnoreCase(I.I_2.I(192328)))
        str = localX509Principal.getFirst(X509Principal.COMMON_NAME);
      else if (attributeName.equalsIgnoreCase(I.I_2.I(192331)))
        str = localX509Principal.getFirst(X509Principal.ORGANIZATIONAL_UNIT_NAME);
      else if (attributeName.equalsIgnoreCase(I.I_2.I(192334)))
        str = localX509Principal.getFirst(X509Principal.ORGANIZATION_NAME);
      else if (attributeName.equalsIgnoreCase(I.I_2.I(192336)))
        str = localX509Principal.getFirst(X509Principal.LOCALITY_NAME);
      else if (attributeName.equalsIgnoreCase(I.I_2.I(192338)))
        str = localX509Principal.getFirst(X509Principal.STATE_OR_PROVINCE_NAME);
      else if (attributeName.equalsIgnoreCase(I.I_2.I(115124)))
        str = localX509Principal.getFirst(X509Principal.COUNTRY_NAME);
    }
    catch (Exception localException) {
      Log.println(Log.EXCEPTION, localException.getMessage());
    }
    return str;
  }

  public void checkValidity()
    throws CertificateException, CertificateNotYetValidException
  {
    // Checks against the current time by delegating to the wrapped certificate.
    this.certificate.checkValidity();
  }
  public void checkValidity(Date paramDate) throws CertificateExpiredException, CertificateNotYetValidException {
    this.certificate.checkValidity(paramDate);
  }
  public int getVersion() {
    return this.certificate.getVersion();
  }
  public BigInteger getSerialNumber() {
    return this.certificate.getSerialNumber();
  }

  public String getSerialNumberString() {
    // Each byte of the two's-complement encoding becomes unpadded lowercase hex, and the bytes are
    // joined by a separator. Example: 4096 gives bytes 0x10, 0x00 and so "10", separator, "0". 255
    // gives 0x00, 0xFF because of the sign byte, and so "0", separator, "ff".
    byte[] arrayOfByte = getSerialNumber().toByteArray();
    String str = "";
    for (int i = 0; i < arrayOfByte.length; i++) {
      if (i > 0) {
        str = str + I.I_2.I(1359);
      }
      str = str + Integer.toHexString(arrayOfByte[i] & 0xFF);
    }
    return str;
  }

  public Principal getIssuerDN() {
    return this.certificate.getIssuerDN();
  }
  public Principal getSubjectDN() {
    return this.certificate.getSubjectDN();
  }
  public Date getNotBefore() {
    return this.certificate.getNotBefore();
  }
  public Date getNotAfter() {
    return this.certificate.getNotAfter();
  }
  public byte[] getTBSCertificate() throws CertificateEncodingException {
    return this.certificate.getTBSCertificate();
  }
  public byte[] getSignature() {
    return this.certificate.getSignature();
  }
  public String getSigAlgName() {
    return this.certificate.getSigAlgName();
  }
  public String getSigAlgOID() {
    return this.certificate.getSigAlgOID();
  }
  public byte[] getSigAlgParams() {
    return this.certificate.getSigAlgParams();
  }
  public boolean[] getIssuerUniqueID() {
    return this.certificate.getIssuerUniqueID();
  }
  public boolean[] getSubjectUniqueID() {
    return this.certificate.getSubjectUniqueID();
  }
  public boolean[] getKeyUsage() {
    return this.certificate.getKeyUsage();
  }
  public int getBasicConstraints() {
    return this.certificate.getBasicConstraints();
  }
  public PublicKey getPublicKey() {
    return this.certificate.getPublicKey();
  }
  /**
   * Equality delegates to the wrapped certificate. hashCode also delegates, so equal instances
   * hash alike.
   */
  public boolean equals(Object paramObject) {
    if ((paramObject instanceof SSLX509Certificate)) {
      return this.certificate.equals(((SSLX509Certificate)paramObject).certificate);
    }
    return false;
  }
  public int hashCode() {
    return this.certificate.hashCode();
  }
  public String toString() {
    return this.certificate.toString();
  }

  public void verify(PublicKey paramPublicKey, String paramString) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
  {
    this.certificate.verify(paramPublicKey, paramString);
  }

  public void verify(PublicKey paramPublicKey) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException
  {
    this.certificate.verify(paramPublicKey);
  }

  public byte[] getEncoded() throws CertificateEncodingException {
    return this.certificate.getEncoded();
  }

  public String[] toArrayString() {
    // Eleven fixed slots. If a getter throws, the error is logged and the slots not yet filled
    // stay null.
    String[] arrayOfString = new String[11];
    try {
      arrayOfString[0] = (I.I_2.I(192071) + getVersion() + I.I_2.I(192078));
      arrayOfString[1] = I.I_2.I(192091);
      arrayOfString[2] = "";
      // Slot 2 is built the same way as getSerialNumberString.
      byte[] arrayOfByte = getSerialNumber().toByteArray();
      for (int i = 0; i < arrayOfByte.length; i++) {
        if (i > 0) {
          arrayOfString[2] += I.I_2.I(1359);
        }
        arrayOfString[2] += Integer.toHexString(arrayOfByte[i] & 0xFF);
      }

      arrayOfString[3] = (getPublicKey().getAlgorithm() + I.I_2.I(192106));
      // Slot 4 is left as an empty line.
      arrayOfString[4] = "";
      arrayOfString[5] = I.I_2.I(192123);
      arrayOfString[6] = getSubjectDN().getName();
      arrayOfString[7] = I.I_2.I(192152);
      arrayOfString[8] = getIssuerDN().getName();
      arrayOfString[9] = (I.I_2.I(192165) + getNotBefore() + I.I_2.I(192177));
      arrayOfString[10] = (I.I_2.I(192181) + getNotAfter());
    } catch (Exception localException) {
      Log.println(Log.ERROR, localException.getMessage());
    }
    return arrayOfString;
  }

  public String getString() {
    String[] arrayOfString = toArrayString();
    String str = "";
    for (int i = 0; i < arrayOfString.length; i++) {
      // Appends each slot followed by a separator; null slots left by a failed toArrayString
      // appear as the text null.
      str = str + arrayOfString[i] + I.I_2.I(192068);
    }
    return str;
  }

  public X509Certificate toX509Certificate() {
    // Returns the same wrapped object this instance holds, not a new one.
    return this.certificate;
  }
}
