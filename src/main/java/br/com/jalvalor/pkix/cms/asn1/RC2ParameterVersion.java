/*
 * An ASN.1 integer type that adds only visitor dispatch. Its constructors forward a long or a
 * BigInteger to ASN1Integer.
 */
package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class RC2ParameterVersion extends ASN1Integer{
  public RC2ParameterVersion(){
  }

  public RC2ParameterVersion(long _l){
    super(_l);
  }

  public RC2ParameterVersion(BigInteger _val){
    super(_val);
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

}
