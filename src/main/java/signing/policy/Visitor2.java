/*
 * One visit overload per type in this group; each class's accept calls visit(this), so the
 * overload chosen matches the concrete type.
 */
package signing.policy;

import br.com.jalvalor.asn1.VisitorException;

public interface Visitor2
{
  public void visit (SigningPolicyRegistry elmt) throws VisitorException;
  public void visit (SigningPolicyList elmt) throws VisitorException;
  public void visit (SigningPolicy elmt) throws VisitorException;
  public void visit (Version2 elmt) throws VisitorException;
}
