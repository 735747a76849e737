/*
 * Identifies an OCSP responder by its distinguished name, built either from a principal or from an
 * ASN.1 responder identifier of the by-name choice. The ASN.1 form is kept as given, or built on
 * first request from the name. A certificate matches when its subject equals the stored name, and
 * equality between responder names compares names alone.
 */
package br.com.jalvalor.pkix.ocsp;

import Strings.StringDecoder;

import br.com.jalvalor.pkix.ocsp.asn1.ResponderID;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.cert.X509Certificate;

public class ResponderName extends ResponderIdentifier {

  /**
   * Null after the principal constructor until getResponderID builds it.
   */
  private ResponderID responderId;
  private X509Principal name;

	public ResponderName(X509Principal name) {
	  if(name == null) {
		throw new IllegalArgumentException(StringDecoder.decode(181616));
	  }
	  // A principal with no components is rejected, so every instance holds a non-empty name.
	  if(name.getComponents().length == 0) {
		throw new IllegalArgumentException(StringDecoder.decode(181645));
	  }

	  this.name = name;
	}

	public ResponderName(ResponderID responderID) throws OCSPEncodingException {
	  if(responderID == null) {
		throw new IllegalArgumentException(StringDecoder.decode(181464));
	  }
	  if(responderID.which() != ResponderID.BY_NAME_INDEX) {
		throw new IllegalArgumentException(StringDecoder.decode(181550));
	  }
	  try{
		this.name = new X509Principal(responderID.getByName());
	  }catch(X509Exception x509e){
		throw new OCSPEncodingException(StringDecoder.decode(181579));
	  }
	  this.responderId = responderID;
	}

	public ResponderID getResponderID() {
	  // Built once and cached, so later calls return the same object.
	  if (this.responderId == null) {
		ResponderID resID = new ResponderID();
		resID.setByName(this.name.getX509Name());
		this.responderId = resID;
	  }
	  return this.responderId;
	}

	public X509Principal getName() {
	  return name;
	}

	protected String _toString() {
	  return new StringBuffer(StringDecoder.decode(181541)).append(this.name).toString();
	}

   public boolean identifyThisCert(X509Certificate cert) {
	 boolean identify = false;
	 try{
		// Other certificate implementations are wrapped so that getSubject is available.
		if (!(cert instanceof X509CertificateImpl)) {
		  cert = new X509CertificateImpl(cert);
		}
		X509Principal subject = ((X509CertificateImpl)cert).getSubject();
		identify = this.name.equals(subject);
	 }catch(Exception e){
		// Does nothing
	 }
	 return identify;
   }

   public String getStringID() {
	 return this.name.getName();
   }

   protected boolean _equals(Object other) {
	 // Only names are compared, so an instance built from a principal equals one built from a
	 // ResponderID with an equal name.
	 return (other instanceof ResponderName) && this.name.equals(((ResponderName) other).getName());
   }
}
