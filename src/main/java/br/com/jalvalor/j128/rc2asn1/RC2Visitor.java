/*
 * Double-dispatch target for the RC2 ASN.1 nodes; RC2CBCParameter.accept calls visit(this), which
 * selects the matching overload.
 */
package br.com.jalvalor.j128.rc2asn1;

import br.com.jalvalor.asn1.VisitorException;

public interface RC2Visitor 
{

  public void visit(IV aIv) throws VisitorException;

  public void visit(RC2CBCParameter aRc2CBCParameter) throws VisitorException;

  public void visit(RC2VersionParams aRc2VersionParams) throws VisitorException;

}
