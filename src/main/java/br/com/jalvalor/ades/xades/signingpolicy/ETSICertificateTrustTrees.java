/*
 * Keeps an ordered list of trust points for a signing policy. The list is built from the policy's
 * JAXB trust-trees element or filled by hand, and it is written back through each point's toJaxb.
 * addCertTrustPoint skips duplicates by ETSICertTrustPoint equality, which compares only
 * certificates. getIssuer walks the points in insertion order and returns the first anchor
 * certificate whose subject and key match the given certificate's issuer and signature, or null if
 * none does.
 */
package br.com.jalvalor.ades.xades.signingpolicy;

import br.com.jalvalor.ades.cades.signingpolicy.ETSISignaturePolicyException;
import strings.StringTable;

import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateTrustPointType;
import br.com.jalvalor.ades.xades.signingpolicy.jaxb.CertificateTrustTreesType;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ETSICertificateTrustTrees {
	private List certTrustPoints;

	/**
	 * Entries from the parsed element are added without the duplicate check that addCertTrustPoint
	 * applies.
	 */
	ETSICertificateTrustTrees(CertificateTrustTreesType certificateTrustTrees) throws ETSISignaturePolicyException{
		this.certTrustPoints = new ArrayList();
		List list = certificateTrustTrees.getCertificateTrustPoint();
		for (int i=0; i<list.size(); i++){
			ETSICertTrustPoint trustPoint = new ETSICertTrustPoint((CertificateTrustPointType)list.get(i));
			certTrustPoints.add(trustPoint);
		}
	}

	public ETSICertificateTrustTrees(){
		this.certTrustPoints = new ArrayList();
	}

	public void addCertTrustPoint(ETSICertTrustPoint certTrustPoint){
		if (certTrustPoint==null){
			throw new IllegalArgumentException(StringTable.get(67505)); 
		}
		if (!certTrustPoints.contains(certTrustPoint)){
			certTrustPoints.add(certTrustPoint);
		}
	}

	public void removeCertTrustPoint(ETSICertTrustPoint certTrustPoint){
		certTrustPoints.remove(certTrustPoint);
	}

	public CertificateTrustTreesType getCertificateTrustTrees() throws ETSISignaturePolicyException{
		CertificateTrustTreesType ret = new CertificateTrustTreesType();
		List list = ret.getCertificateTrustPoint();
		for(int i=0; i<certTrustPoints.size(); i++){
			ETSICertTrustPoint trustPoint = (ETSICertTrustPoint)certTrustPoints.get(i);
			list.add(trustPoint.toJaxb());
		}
		return ret;
	}

	public List getCertTrustPoints(){
		return Collections.unmodifiableList(this.certTrustPoints);
	}

	/**
	 * Returns a new array of anchor certificates in list order.
	 */
	public X509CertificateImpl[] getTrustPoints(){
		X509CertificateImpl[] ret = new X509CertificateImpl[certTrustPoints.size()];
		for(int i=0; i<certTrustPoints.size(); i++){
			ETSICertTrustPoint trustTree = (ETSICertTrustPoint)certTrustPoints.get(i);
			ret[i] = trustTree.getTrustPoint();
		}
		return ret;
	}

	public X509CertificateImpl getIssuer(X509CertificateImpl issuee){
		Iterator it = certTrustPoints.iterator();
		while(it.hasNext()){
			ETSICertTrustPoint trustTree = (ETSICertTrustPoint)it.next();
			if(trustTree.isIssuedBy(issuee)){
				return trustTree.getTrustPoint();
			}
		}
		return null;
	}
}
