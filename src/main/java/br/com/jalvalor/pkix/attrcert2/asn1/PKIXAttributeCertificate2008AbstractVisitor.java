/*
 * Walks an attribute certificate's structure depth-first, so subclasses can override only the node
 * types they care about. Each visit method either does nothing, for leaf types, or calls accept
 * with this visitor on child nodes, which brings control back into another visit method. Optional
 * children are visited only when the matching has* check says they are present. Choice types
 * descend only for the alternative handled in their switch, and list-like nodes visit their
 * elements in index order. A subclass that overrides a container's visit must call super.visit to
 * keep descending below it.
 */
package br.com.jalvalor.pkix.attrcert2.asn1;

import br.com.jalvalor.asn1.VisitorException;

public class PKIXAttributeCertificate2008AbstractVisitor implements PKIXAttributeCertificate2008Visitor
{
   
   public void visit(Attributes node) throws VisitorException
   {
      //n達o faz nada
   }
    
   /**
    * The two has* checks keep accept from being called on absent optional fields. Each present
    * field is visited in turn, base certificate ID before object digest info.
    */
   public void visit(V2Form node) throws VisitorException
   {
      if(node.hasBaseCertificateID())
         node.getBaseCertificateID().accept(this);
      
      if(node.hasObjectDigestInfo())
         node.getObjectDigestInfo().accept(this);
   }
    
   public void visit(SvceAuthInfo node) throws VisitorException
   {
      //n達o faz nada
   }
    
   public void visit(Attrs node) throws VisitorException
   {
      //n達o faz nada
   }
    
   public void visit(ValuesElement node) throws VisitorException
   {
      //nada a fazer
      node.which();
   }
    
   /**
    * targetCertificate is visited without a presence check, so it is treated as required.
    * certDigestInfo is optional and is visited only when present.
    */
   public void visit(TargetCert node) throws VisitorException
   {
      node.getTargetCertificate().accept(this);
      
      if(node.hasCertDigestInfo())
         node.getCertDigestInfo().accept(this);
   }
    
   public void visit(ACClearAttrs node) throws VisitorException
   {
      node.getAttrs().accept(this);
   }
    
   public void visit(Clearance node) throws VisitorException
   {
      node.getClassList().accept(this);
      
      if(node.hasSecurityCategories())
         node.getSecurityCategories().accept(this);
   }
    
   public void visit(AAControls node) throws VisitorException
   {
      if(node.hasPermittedAttrs())
         node.getPermittedAttrs().accept(this);
      
      if(node.hasExcludedAttrs())
         node.getExcludedAttrs().accept(this);
   }
    
   public void visit(AttCertValidityPeriod node) throws VisitorException
   {
      //n達o faz nada

   }
    
   /**
    * Descends into the five listed components in this fixed order: version, holder, issuer,
    * validity period, then attributes. An overriding visitor sees callbacks in that sequence.
    */
   public void visit(AttributeCertificateInfo node) throws VisitorException
   {
      node.getVersion().accept(this);
      node.getHolder().accept(this);
      node.getIssuer().accept(this);
      node.getAttrCertValidityPeriod().accept(this);
      node.getAttributes().accept(this);
   }
    
   /**
    * which() reports the alternative this Target holds. Only TARGET_CERT_INDEX leads to a deeper
    * visit; any other alternative stops the traversal at this node.
    */
   public void visit(Target node) throws VisitorException
   {
      switch(node.which())
      {
      case Target.TARGET_CERT_INDEX:
         node.getTargetCert().accept(this);
         break;
      }

   }
    
   public void visit(Holder node) throws VisitorException
   {
      if(node.hasBaseCertificateID())
         node.getBaseCertificateID().accept(this);

      if(node.hasObjectDigestInfo())
         node.getObjectDigestInfo().accept(this);
   }
    
   public void visit(RoleSyntax node) throws VisitorException
   {
      //nada a fazer
   }
    
   /**
    * Visits elements in index order from 0 to size-1. An empty Targets produces no callbacks. The
    * same pattern is used for Values, SecurityCategories and ProxyInfo.
    */
   public void visit(Targets node) throws VisitorException
   {
      int size = node.size();
      for(int i = 0; i < size; i++) {
         node.get(i).accept(this);
      }            
    }
    
   public void visit(SecurityCategory node) throws VisitorException
   {
      //nada a fazer
   }
    
   /**
    * Only the V2FORM_INDEX alternative descends further, into the V2Form's optional fields; any
    * other issuer alternative ends here.
    */
   public void visit(AttCertIssuer node) throws VisitorException
   {
      switch(node.which())
      {
      case AttCertIssuer.V2FORM_INDEX:
         node.getV2Form().accept(this);
         break;
      }
   }
    
   public void visit(ClassList node) throws VisitorException
   {
      //nada a fazer
   }
    
   public void visit(Values node) throws VisitorException
   {
      int size = node.size();
      for(int i = 0; i < size; i++) {
         node.get(i).accept(this);
      }
   }
    
   public void visit(ObjectDigestInfo node) throws VisitorException
   {
      //nada a fazer
   }
   
   public void visit(AttCertVersion node) throws VisitorException
   {
      //nada a fazer
   }
    
   public void visit(IetfAttrSyntax node) throws VisitorException
   {      
      node.getValues().accept(this);
   }
    
   public void visit(SecurityCategories node) throws VisitorException
   {
      int size = node.size();
      for(int i = 0; i < size; i++) {
         node.get(i).accept(this);
      }      
   }
    
   public void visit(ProxyInfo node) throws VisitorException
   {
      int size = node.size();
      for(int i = 0; i < size; i++) {
         node.get(i).accept(this);
      }
   }
    
   public void visit(AttrSpec node) throws VisitorException
   {
      //nada a fazer
   }
    
   public void visit(IssuerSerial node) throws VisitorException
   {
      //nada a fazer
   }
    
   /**
    * Root of the walk: calling accept on an AttributeCertificate reaches this method, which
    * continues only into acinfo.
    */
   public void visit(AttributeCertificate node) throws VisitorException
   {
      node.getAcinfo().accept(this);
   }

}
