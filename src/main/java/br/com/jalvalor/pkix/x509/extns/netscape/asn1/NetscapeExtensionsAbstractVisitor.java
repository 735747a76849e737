package br.com.jalvalor.pkix.x509.extns.netscape.asn1;

import br.com.jalvalor.asn1.VisitorException;

/**
 * Every visit method does nothing, so a subclass overrides only the element types it cares about
 * and ignores the rest.
 */
public class NetscapeExtensionsAbstractVisitor implements NetscapeExtensionsVisitor {

 public void visit(NetscapeCaPoliceUrl element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeComment element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeBaseUrl element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeCaRevocationUrl element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeRevocationUrl element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeCertRenewalUrl element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeSslServerName element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }

 public void visit(NetscapeCertType element) throws VisitorException{
     // This class implements an abstract visitor. 
     // Users should implement subclasses to customize the visit.
 }
}
