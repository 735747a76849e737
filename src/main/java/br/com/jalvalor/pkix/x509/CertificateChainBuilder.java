/*
 * Indexes certificates by subject name and follows issuer names to assemble certificate chains.
 * add stores each certificate under its subject and keeps the set of client subjects: subjects
 * that no other added certificate names as issuer. getCertificateChain starts at a given subject
 * and follows issuer names through the index, and toString prints the chain for each client
 * subject.
 */
package br.com.jalvalor.pkix.x509;

import StringDecoder.StringTable;

import br.com.jalvalor.license.License;

import java.security.Principal;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

public class CertificateChainBuilder {

	   private static final Category LOG = Category.getInstance(CertificateChainBuilder.class.getName());

	   /**
	    * A later certificate with the same subject replaces an earlier one.
	    */
	   private Map certificatesBySubject = new HashMap();

	   private Set clientSubjects = new HashSet();

	   private Set issuers = new HashSet();

	   public CertificateChainBuilder() {       
	      License.checkSDKJava();
	   }

	   public void add(X509Certificate certificate) {
	      if (LOG.isDebugEnabled()) {
	         LOG.debug(StringTable.get(143392) + certificate.getSubjectDN() + StringTable.get(143255) + certificate.getIssuerDN());
	      }
	      Principal subjectDN = certificate.getSubjectDN();
	      Principal issuerDN = certificate.getIssuerDN();
	      certificatesBySubject.put(subjectDN, certificate);
	      // The removal runs before the subject is added, so a self-issued certificate keeps its
	      // own subject in the client set.
	      clientSubjects.remove(issuerDN);
	      // A subject already named as issuer by an earlier certificate is never added; a subject
	      // named by a later one is removed by the line above.
	      if (! issuers.contains(subjectDN)) {
	         clientSubjects.add(subjectDN);
	         if (LOG.isDebugEnabled()) {
	            LOG.debug(StringTable.get(143420));
	         }
	      }
	      issuers.add(issuerDN);
	   }

	   public Principal[] getClientSubjects() {
	      Principal principalArray[] = new Principal[clientSubjects.size()];
	      clientSubjects.toArray(principalArray);
	      return principalArray;
	   }

	   public X509Certificate[] getCertificateChain(Principal client) {
	      List chain = new ArrayList();
	      Set visited = new HashSet();
	      Principal principal = client;
	      while (true) {
	         if (visited.contains(principal)) {
	            if (LOG.isDebugEnabled()) {
	               LOG.debug(StringTable.get(143275));
	            }
	            break;
	         }
	         
	         if (LOG.isDebugEnabled()) {
	            LOG.debug(StringTable.get(143313) + principal);
	         }
	         visited.add(principal);
	         X509Certificate certificate = (X509Certificate)certificatesBySubject.get(principal);
	         if (certificate != null) {
	            if (LOG.isDebugEnabled()) {
	               LOG.debug(StringTable.get(143364));
	            }
	            chain.add(certificate);
	            principal = certificate.getIssuerDN();
	         }
	         else {
	            if (LOG.isDebugEnabled()) {
	               LOG.debug(StringTable.get(143335));
	            }
	            break;
	         }
	      }

	      X509Certificate[] certs = new X509Certificate[chain.size()];
	      chain.toArray(certs);
	      return certs;
	   }

	   /**
	    * Prints the client and certificate counts, then each client's chain numbered from zero,
	    * with the subject, issuer and serial number of each certificate.
	    */
	   public void toString(StringBuffer buffer, String prefix) {
	      buffer.append(StringTable.get(2032) + prefix + StringTable.get(143169));
	      buffer.append(prefix + StringTable.get(143195) + clientSubjects.size() + StringTable.get(2032));
	      buffer.append(prefix + StringTable.get(143209) + certificatesBySubject.size() + StringTable.get(2032));
	      Iterator itSubjects = clientSubjects.iterator();
	      if (itSubjects.hasNext()) {
	         buffer.append(prefix + StringTable.get(143223));
	      }
	      int counter = 0;
	      while (itSubjects.hasNext()) {
	         buffer.append(prefix + StringTable.get(143233) + counter + StringTable.get(6102));
	         counter++;
	         X509Certificate chain[] = getCertificateChain((Principal)itSubjects.next());
	         for (int i = 0; i < chain.length; i++) {
	            buffer.append(prefix + StringTable.get(143242) + chain[i].getSubjectDN() + StringTable.get(143255) + chain[i].getIssuerDN() + StringTable.get(143264) + chain[i].getSerialNumber() + StringTable.get(2078));
	         }
	      }
	      buffer.append(prefix + StringTable.get(2270));
	   }

	   public String toString() {
	      StringBuffer buffer = new StringBuffer();
	      toString(buffer, "");
	      return buffer.toString();
	   }
}
