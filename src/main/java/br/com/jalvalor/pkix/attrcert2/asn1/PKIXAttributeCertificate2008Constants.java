package br.com.jalvalor.pkix.attrcert2.asn1;

import StringDecoder.StringTable;

import br.com.jalvalor.asn1.ASN1ObjectIdentifier;
import br.com.jalvalor.pkix.x509.exp.asn1.PKIX1Explicit88Constants;
import br.com.jalvalor.pkix.x509.imp.asn1.PKIX1Implicit88Constants;

/**
 * Object identifiers are built by appending arcs to a parent identifier, so each one depends on
 * its parent constant being initialized first in this class or in the referenced constants
 * classes.
 */
public class PKIXAttributeCertificate2008Constants {

  public final static ASN1ObjectIdentifier ID_AT_CLEARANCE = new ASN1ObjectIdentifier(StringTable.get(8381));

  public final static ASN1ObjectIdentifier ID_AT_ROLE = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_AT, StringTable.get(8390));

  /**
   * ID_ACA must stay declared above the identifiers built from it, because static fields
   * initialize in textual order and a later declaration would still be null here.
   */
  public final static ASN1ObjectIdentifier ID_ACA = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PKIX, StringTable.get(5536));

  public final static ASN1ObjectIdentifier ID_ACA_ENCATTRS = new ASN1ObjectIdentifier(PKIXAttributeCertificate2008Constants.ID_ACA, StringTable.get(5523));

  // Id for a Charging Identity:
  public final static ASN1ObjectIdentifier ID_ACA_CHARGINGIDENTITY = new ASN1ObjectIdentifier(PKIXAttributeCertificate2008Constants.ID_ACA, StringTable.get(5525));

  // Id for an Access Identity:
  public final static ASN1ObjectIdentifier ID_ACA_ACCESSIDENTITY = new ASN1ObjectIdentifier(PKIXAttributeCertificate2008Constants.ID_ACA, StringTable.get(5512));

  // Id for a Proxy Information extension:
  public final static ASN1ObjectIdentifier ID_PE_AC_PROXYING = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5536));

  // Id for a Target Information extension:
  public final static ASN1ObjectIdentifier ID_CE_TARGETINFORMATION = new ASN1ObjectIdentifier(PKIX1Implicit88Constants.ID_CE, StringTable.get(8393));

  // Id for No Rev Avail extension:
  public final static ASN1ObjectIdentifier ID_CE_NOREVAVAIL = new ASN1ObjectIdentifier(PKIX1Implicit88Constants.ID_CE, StringTable.get(8396));

  // Id for Attribute Certificate Controls extension:
  public final static ASN1ObjectIdentifier ID_PE_AACONTROLS = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5523));

  // Id for an Authentication Information Control Attribute:
  public final static ASN1ObjectIdentifier ID_ACA_AUTHENTICATIONINFO = new ASN1ObjectIdentifier(PKIXAttributeCertificate2008Constants.ID_ACA, StringTable.get(5510));

  // Id for Audit Identity extension:
  public final static ASN1ObjectIdentifier ID_PE_AC_AUDITIDENTITY = new ASN1ObjectIdentifier(PKIX1Explicit88Constants.ID_PE, StringTable.get(5566));

  // Id for a Group Attribute:
  public final static ASN1ObjectIdentifier ID_ACA_GROUP = new ASN1ObjectIdentifier(PKIXAttributeCertificate2008Constants.ID_ACA, StringTable.get(5566));
}
