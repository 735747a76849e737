/*
 * Keeps CRL point records in memory, keyed by CRL identifier, alongside a map of shared values
 * keyed by shared-value id so that points carrying the same id end up holding one merged object.
 * updateCRL stores a point and then swaps its shared value for that merged instance. deleteCRL
 * drops the point, and drops its shared value only when no remaining point still holds an equal
 * one. getIdentifiers builds point records from a certificate's CRL distribution points only to
 * read their identifiers, and never stores them. Every method that touches either map is
 * synchronized on the instance.
 */
package br.com.jalvalor.sdk.crl;

import StringDecoder.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.extns.X509CRLDistributionPointsExtension;
import br.com.jalvalor.pkix.x509.imp.X509DistributionPoint;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.sdk.bundle.SDKResourceBundle;
import br.com.jalvalor.sdk.crl.exceptions.CRLPointInfoException;
import br.com.jalvalor.sdk.crl.exceptions.CRLRepositoryException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class InMemoryCRLRepository implements ICRLRepository {
    /**
     * CRL identifier to CRLPointInfo; storing a point whose identifier is already present replaces
     * the earlier record.
     */
    HashMap crlsByIdentifier = new HashMap();
    /**
     * Shared-value id to the one CRLSharedValue instance kept for that id.
     */
    Map sharedValues = new HashMap();

    public InMemoryCRLRepository() throws IOException, CRLPointInfoException {
        // Runs on every construction, so the check inside registerProvider is what keeps the
        // provider from being added more than once.
        this.registerProvider();
    }

    public synchronized CRLPointInfo getCRL(String identifier) throws CRLRepositoryException {
        try {
            // Yields null when no point has this identifier.
            CRLPointInfo info = (CRLPointInfo)this.crlsByIdentifier.get(identifier);
            return info;
        } catch (Exception e) {
            throw new CRLRepositoryException(SDKResourceBundle.getInstance().getString(StringTable.decode(235499)), e);
        }
    }

    public synchronized void updateCRL(CRLPointInfo crl) throws CRLRepositoryException {
        try {
            String identifier = crl.getCrlIdentifier();
            this.crlsByIdentifier.put(identifier, crl);
            // The point is already in the map at this step, so a failure while merging (for
            // example a null shared value) still leaves it stored, although the call throws.
            crl.setSharedValue(this.mergeSharedValue(crl.getSharedValue()));
        } catch (Exception e) {
            throw new CRLRepositoryException(SDKResourceBundle.getInstance().getString(StringTable.decode(235484)), e);
        }

    }

    /**
     * The first value seen for an id is stored as is. Later values with that id are merged into
     * the stored one and are not themselves kept, so the caller must use the returned instance.
     */
    private CRLSharedValue mergeSharedValue(CRLSharedValue sharedValue) throws CRLRepositoryException {
        try {
            String id = sharedValue.getId();
            CRLSharedValue existing = (CRLSharedValue)this.sharedValues.get(id);
            if (existing != null) {
                existing.merge(sharedValue);
            } else {
                this.sharedValues.put(id, sharedValue);
                existing = sharedValue;
            }

            return existing;
        } catch (Exception e) {
            throw new CRLRepositoryException(SDKResourceBundle.getInstance().getString(StringTable.decode(235484)), e);
        }
    }

    private void registerProvider() {
        // A provider is added only when the lookup by name finds none, so repeated construction
        // does not register duplicates.
        if (Security.getProvider(StringTable.decode(-28461)) == null) {
            Security.addProvider(new J128());
        }

    }

    public synchronized void reload() throws CRLRepositoryException {
    }

    public synchronized String[] identifiers() {
        // The array is a copy of the keys at call time and does not follow later updates or
        // deletes.
        return (String[])this.crlsByIdentifier.keySet().toArray(new String[0]);
    }

    public synchronized int size() {
        return this.crlsByIdentifier.size();
    }

    public synchronized void deleteCRL(CRLPointInfo crlPointInfo) {
        String crlIdentifier = crlPointInfo.getCrlIdentifier();
        this.crlsByIdentifier.remove(crlIdentifier);
        // Example: points A and B share shared-value id S. Deleting A keeps S because B still
        // holds an equal value, and deleting B then removes S.
        if (crlPointInfo.getSharedValue() != null) {
            boolean found = false;
            Iterator it = this.crlsByIdentifier.values().iterator();

            while(it.hasNext()) {
                CRLPointInfo info = (CRLPointInfo)it.next();
                if (crlPointInfo.getSharedValue().equals(info.getSharedValue())) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                this.sharedValues.remove(crlPointInfo.getSharedValue().getId());
            }
        }

    }

    public synchronized String[] getIdentifiers(X509CertificateImpl certificate) {
        try {
            // createPointInfos returns null when the certificate has no distribution points, so
            // reading its length fails here and the catch below answers with an empty array, as it
            // does for any other failure.
            CRLPointInfo[] points = this.createPointInfos(certificate);
            String[] ids = new String[points.length];

            for(int i = 0; i < ids.length; ++i) {
                ids[i] = points[i].getCrlIdentifier();
            }

            return ids;
        } catch (Exception e) {
            return new String[0];
        }
    }

    /**
     * Builds one unstored CRLPointInfo per distribution point from that point's full name and the
     * certificate issuer, in the extension's order.
     */
    private CRLPointInfo[] createPointInfos(X509CertificateImpl certificate) throws NoSuchAlgorithmException, URISyntaxException, MalformedURLException, UnsupportedEncodingException {
        if (!certificate.getExtensions().hasExtension(X509CRLDistributionPointsExtension.OID)) {
            return null;
        } else {
            X509CRLDistributionPointsExtension publicExt = (X509CRLDistributionPointsExtension)certificate.getExtensions().getExtension(X509CRLDistributionPointsExtension.OID);
            X509DistributionPoint[] distPoints = publicExt.getDistributionPoints();
            if (distPoints != null && distPoints.length != 0) {
                CRLPointInfo[] pointInfo = new CRLPointInfo[distPoints.length];

                for(int i = 0; i < distPoints.length; ++i) {
                    X509GeneralName[] names = distPoints[i].getFullName().getNames();
                    CRLPointInfo info = new CRLPointInfo();
                    info.setPointNames(names, certificate.getIssuer());
                    pointInfo[i] = info;
                }

                return pointInfo;
            } else {
                return null;
            }
        }
    }

    public synchronized CRLSharedValue getCRLSharedValue(String id) {
        return (CRLSharedValue)this.sharedValues.get(id);
    }

    /**
     * Every instance hashes to the same value and, by equals below, is equal to every other
     * instance, so all repositories count as one key in hash-based collections.
     */
    public int hashCode() {
        return InMemoryCRLRepository.class.getName().hashCode();
    }

    public boolean equals(Object obj) {
        return obj != null && obj instanceof InMemoryCRLRepository;
    }
}
