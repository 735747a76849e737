/*
 * Keeps RC2ParameterVersion's integer behaviour unchanged. Overriding accept hands this object to
 * the visitor under its own type.
 */
package br.com.jalvalor.pkix.cms.asn1;

import br.com.jalvalor.asn1.VisitorException;

import java.math.BigInteger;

public class RC2wrapParameter extends RC2ParameterVersion{
  public RC2wrapParameter(){
  }

  public RC2wrapParameter(long _l){
    super(_l);
  }

  public RC2wrapParameter(BigInteger _val){
    super(_val);
  }

  public void accept(CryptographicMessageSyntaxVisitor _v) throws VisitorException{
    _v.visit(this);
  }

}
