/*
 * Directory-backed repository of referenced CRLs: each CRL is written as a file named by the hex
 * of its validated-ID hash, next to a properties index file holding issuer, number, thisUpdate,
 * nextUpdate and that hash. An in-memory map groups those indexes by issuer DN and, within an
 * issuer, orders them by thisUpdate. storeCRL writes both files and updates the map, and
 * getReferencedCRL reads a CRL straight from its hash-named file. getCrlsForCert first scans the
 * directory's index files once, then picks the latest CRL issued strictly before the requested
 * time that is still valid at it.
 */
package br.com.jalvalor.ades.cades;

import strings.StringTable;

import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.misc.MimeType;
import br.com.jalvalor.pkix.etsi.ETSICrlValidatedID;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Sample implementation of referenced CRL repository <br>
 * Stores CRLs in a specified directory, deleting them from the directory
 * can lead to unpredictable behavior: <br>
 * <ul>
 *     <li>cache will not be aware of the file deletion</li>
 *     <li>if more than one process shares the directory each one of will have
 *         it's own cache and will not be aware of CRLs added by the others
 *     </li>
 * </ul>
 */
public class DirectoryReferencedCRLRepository implements IReferencedCRLRepository {

    /**
     * Absolute path of the cache directory; every CRL and index file name is built by appending a
     * separator and a file name to it.
     */
    private String directory;
    /**
     * Set once loadIndexes finishes a full scan, so the directory is read at most once per
     * successful load.
     */
    private boolean loaded = false;
    /**
     * Maps an issuer DN string to a TreeMap keyed by thisUpdate Date whose values are CRLIndex
     * entries.
     */
    private HashMap indexesByIssuer = new HashMap();


    /**
     * Creates a cache based on the directory provided
     * @param directory the directory for caching, if the directory doesn't exists will be created
     * @throws IllegalArgumentException if nor the directory and an attempt to create it fail
     */
    public DirectoryReferencedCRLRepository(File directory) {
        // An existing directory is used as is; otherwise mkdirs must succeed, so a path that
        // exists as a regular file, or cannot be created, is rejected.
        if ((!directory.exists() || !directory.isDirectory()) && !directory.mkdirs())
            throw new IllegalArgumentException(StringTable.get(114499) + directory + StringTable.get(114511));
        this.directory = directory.getAbsolutePath();
    }

    /**
     * Try to retrieve a suit able CRL
     * @return CRL
     */
    public X509CRLImpl[] getCrlsForCert(X509CertificateImpl certificate, Date validTime) throws ReferencedCRLRepositoryException {
        try {
            // Indexes must be in memory before lookup; a read failure is wrapped in a repository
            // exception.
            loadIndexes();
        } catch (IOException ex) {
            throw new ReferencedCRLRepositoryException(StringTable.get(114802), ex);
        }
        // The issuer is matched by exact string equality between the certificate's issuer name and
        // the issuer DN string recorded from the CRL.
        if (indexesByIssuer.containsKey(certificate.getIssuer().getName())) {
            TreeMap updates = (TreeMap)indexesByIssuer.get(certificate.getIssuer().getName());
            // Example: indexes with thisUpdate Jan 1, Feb 1 and Mar 1 and validTime Feb 15 give
            // the Feb 1 index; validTime exactly Feb 1 gives Jan 1, because the match is strictly
            // earlier.
            CRLIndex idx = (CRLIndex)floorEntry(updates, validTime);
            // The chosen CRL is used only if its nextUpdate is after validTime; otherwise, or when
            // the CRL file is absent, the method falls through to null.
            if (idx != null && idx.getNextUpdate().after(validTime)) {
                // The index's hash value is the same hex name storeCRL used for the CRL file,
                // which links the index to its CRL.
                File crlFile = new File(directory + File.separator + idx.getHashValue() + StringTable.get(114706));
                if (crlFile.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(crlFile);
                        byte crlValue[] = new byte[fis.available()];
                        fis.read(crlValue);
                        fis.close();

                        return new X509CRLImpl[] {new X509CRLImpl(crlValue)};
                    } catch (Exception ex) {
                        throw new ReferencedCRLRepositoryException(StringTable.get(114746), ex);
                    }
                }
            }
        }
        // Null means no CRL for this issuer and time, not an error.
        return null;
    }

    /**
     * Retrieves the referenced CRL from the repository
     * @return The referenced CRL
     */
    public X509CRLImpl getReferencedCRL(ETSICrlValidatedID crlValidatedID) throws ReferencedCRLRepositoryException {
        // The hex form of the validated ID's hash is the file name, matching what storeCRL writes.
        String fileName = BaseConvertion.toHex(crlValidatedID.getHashValue());
        File crlFile = new File(directory + File.separator + fileName + StringTable.get(114706));
        if (crlFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(crlFile);
                byte crlValue[] = new byte[fis.available()];
                fis.read(crlValue);
                fis.close();

                return new X509CRLImpl(crlValue);
            } catch (Exception ex) {
                throw new ReferencedCRLRepositoryException(StringTable.get(114746), ex);
            }
        } else {
            // A missing file raises an exception here, unlike getCrlsForCert, which returns null.
            throw new ReferencedCRLRepositoryException(StringTable.get(114768));
        }
    }

    /**
     * Stores a CRL in the cache
     */
    public void storeCRL(ETSICrlValidatedID crlValidatedID, X509CRLImpl crl) throws ReferencedCRLRepositoryException {
        String fileName = BaseConvertion.toHex(crlValidatedID.getHashValue());
        File crlFile = new File(directory + File.separator + fileName + StringTable.get(114706));
        // An existing CRL file is kept, not overwritten.
        if (!crlFile.exists()) {
            try {
                FileOutputStream fos = new FileOutputStream(crlFile);
                fos.write(crl.getEncoded());
                fos.close();
            } catch (Exception ex) {
                throw new ReferencedCRLRepositoryException(StringTable.get(114711), ex);
            }
        }
        File indexFile = new File(directory + File.separator + fileName + StringTable.get(114741));
        // The index is written and added to the map only when its file is absent, so storing the
        // same CRL twice changes nothing.
        if (!indexFile.exists()) {
            CRLIndex crlIndex = new CRLIndex(crl,  fileName);
            try {
                // FileNotFoundException here means the index file could not be created; storeIndex
                // reports other write failures itself.
                crlIndex.storeIndex(new FileOutputStream(indexFile));
            } catch (FileNotFoundException ex) {
                throw new ReferencedCRLRepositoryException(StringTable.get(114657), ex);
            }
            String issuerDN = crlIndex.getCrlIssuer();
            if (!indexesByIssuer.containsKey(issuerDN))
                indexesByIssuer.put(issuerDN, new TreeMap());
            ((TreeMap)indexesByIssuer.get(issuerDN)).put(crlIndex.getThisUpdate(), crlIndex);
        }
    }

    /**
     * Extracts from a <code>TreeMap</code> the value for the date key that is
     * the closest one strictly before the given date
     * @param treeMap the <code>TreeMap</code> where the search is performed
     * @param key the key that need to be checked
     * @return the lower <code>Object</code> if found, <code>null</code> otherwise
     */
    public static Object floorEntry(TreeMap treeMap, Date key) {
        // Linear scan that keeps the greatest key strictly before the given date; an empty map or
        // no earlier key yields null.
        Date floorKey = null;
        for (Iterator iterator = treeMap.keySet().iterator(); iterator.hasNext();) {
            Date currentKey = (Date)iterator.next();
            if (currentKey.before(key))
                if (floorKey == null)
                    floorKey = currentKey;
                else if (floorKey.before(currentKey))
                    floorKey = currentKey;

        }
        return floorKey != null ? treeMap.get(floorKey) : null;
    }

    /**
     * Scans the cache for CRL indexes will load each one of them
     */
    private void loadIndexes() throws IOException, ReferencedCRLRepositoryException {
        // If an index fails to load, the exception escapes before loaded is set, so entries
        // already added stay and the next call rescans, replacing them under the same keys.
        if (!loaded) {
            File cacheDir = new File(directory);
            File cacheFiles[] = cacheDir.listFiles();
            if (cacheFiles != null) {
                for (int i=0; i<cacheFiles.length; i++) {
                    String extension = MimeType.getExtension(cacheFiles[i].getName());
                    // Only files whose extension matches, ignoring case, are read as indexes; all
                    // other files in the directory are skipped.
                    if (extension.equalsIgnoreCase(StringTable.get(114840))) {
                        CRLIndex crlIndex = new CRLIndex();
                        crlIndex.loadIndex(new FileInputStream(cacheFiles[i]));
                        String issuerDN = crlIndex.getCrlIssuer();
                        if (!indexesByIssuer.containsKey(issuerDN))
                            indexesByIssuer.put(issuerDN, new TreeMap());
                        ((TreeMap)indexesByIssuer.get(issuerDN)).put(crlIndex.getThisUpdate(), crlIndex);
                    }
                }
            }
            loaded = true;
        }
    }

    /**
     * Index entry for each CRL stored in the cache
     */
    class CRLIndex {
        private String crlIssuer;
        private String crlNumber;
        private Date thisUpdate;
        private Date nextUpdate;
        private String hashValue;
        /**
         * One formatter per index, used by both storeIndex and loadIndex, so written dates parse
         * back with the same pattern.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat(StringTable.get(114686));

        public CRLIndex(){
        }

        /**
         * The CRL number is optional and stays null when the CRL has none.
         */
        public CRLIndex(X509CRLImpl crl, String hashValue) {
            this.crlIssuer = crl.getIssuerDN().toString();
            if (crl.getCRLNumber() != null)
                this.crlNumber = crl.getCRLNumber().toString();
            this.thisUpdate = crl.getThisUpdate();
            this.nextUpdate = crl.getNextUpdate();
            this.hashValue = hashValue;
        }

        /**
         * Properties rejects null values and the date formatter rejects a null date, so a null
         * issuer, hash or nextUpdate surfaces as a repository exception.
         */
        public void storeIndex(OutputStream outputStream) throws ReferencedCRLRepositoryException {
            try {
                Properties indexFile = new Properties();
                indexFile.setProperty(StringTable.get(114538), crlIssuer);
                if (crlNumber != null)
                    indexFile.setProperty(StringTable.get(114548), crlNumber);
                indexFile.setProperty(StringTable.get(114568), dateFormat.format(thisUpdate));
                indexFile.setProperty(StringTable.get(114579), dateFormat.format(nextUpdate));
                indexFile.setProperty(StringTable.get(114558), hashValue);
                indexFile.store(outputStream, StringTable.get(114616));
            } catch (Exception ex) {
                throw new ReferencedCRLRepositoryException(StringTable.get(114657), ex);
            }
            // Close errors are ignored once the properties have been written.
            try {outputStream.close(); } catch (Exception ex) {}
        }

        public void loadIndex(InputStream inputStream) throws IOException, ReferencedCRLRepositoryException {
            try {
                Properties indexFile = new Properties();
                indexFile.load(inputStream);
                this.crlIssuer = indexFile.getProperty(StringTable.get(114538));
                this.crlNumber = indexFile.getProperty(StringTable.get(114548));
                this.hashValue = indexFile.getProperty(StringTable.get(114558));
                // A missing date property makes parse fail, and that failure is reported as a
                // repository exception.
                this.thisUpdate = dateFormat.parse(indexFile.getProperty(StringTable.get(114568)));
                this.nextUpdate = dateFormat.parse(indexFile.getProperty(StringTable.get(114579)));
            } catch (Exception ex) {
                throw new ReferencedCRLRepositoryException(StringTable.get(114590), ex);
            }
            try {inputStream.close(); } catch (Exception ex) {}
        }

        public String getCrlIssuer() {
            return crlIssuer;
        }

        public String getCrlNumber() {
            return crlNumber;
        }

        public Date getThisUpdate() {
            return thisUpdate;
        }

        public Date getNextUpdate() {
            return nextUpdate;
        }

        public String getHashValue() {
            return hashValue;
        }
    }

}
