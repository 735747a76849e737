/*
 * Provides a default RC2Visitor that does nothing at IV leaves and descends into the children of
 * composite nodes, so subclasses override only the visits they need.
 */
package br.com.jalvalor.j128.rc2asn1;

import br.com.jalvalor.asn1.VisitorException;

public class RC2AbstractVisitor implements RC2Visitor 
{

  public void visit(IV aIv) throws VisitorException 
  {
  }

  public void visit(RC2CBCParameter aRc2CBCParameter)
      throws VisitorException 
  {
    // Only the alternative reported by which() is visited; any other index leaves this visit
    // empty.
    switch (aRc2CBCParameter.which()) 
    {
      case RC2CBCParameter.IV_INDEX:
        aRc2CBCParameter.getIv().accept(this);
        break;
      case RC2CBCParameter.PARAMS_INDEX:
        aRc2CBCParameter.getParams().accept(this);
        break;
    }
  }

  public void visit(RC2VersionParams aRc2VersionParams)
      throws VisitorException 
  {
    aRc2VersionParams.getIv().accept(this);
  }

}
