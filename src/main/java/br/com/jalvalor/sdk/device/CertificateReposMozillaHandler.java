/*
 * Opens the Mozilla JSS CryptoManager over an NSS profile database and logs into one of three
 * kinds of token: the internal key-storage token, tokens whose name contains "Builtin", or
 * external PKCS#11 tokens. It then reads certificates, nicknames and keys from them, rebuilding
 * each certificate from its DER encoding as an X509CertificateImpl. The load methods start cm
 * through initCryptoManager, log into a token and make it the thread token. On systems other than
 * Windows they also create a "Mozilla-JSS" KeyStore. The query methods then read cm directly, so
 * cm must be set first. They share the passwordCallback and keyStorePassword fields. A colon in a
 * nickname is read as "token:label", and the text before it picks the external token to search.
 */
package br.com.jalvalor.sdk.device;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.mozilla.jss.CertDatabaseException;
import org.mozilla.jss.CryptoManager;
import org.mozilla.jss.InitializationValues;
import org.mozilla.jss.JSSProvider;
import org.mozilla.jss.KeyDatabaseException;
import org.mozilla.jss.NotInitializedException;
import org.mozilla.jss.crypto.AlreadyInitializedException;
import org.mozilla.jss.crypto.CryptoStore;
import org.mozilla.jss.crypto.CryptoToken;
import org.mozilla.jss.crypto.ObjectNotFoundException;
import org.mozilla.jss.crypto.TokenException;
import org.mozilla.jss.pkcs11.PK11Module;
import org.mozilla.jss.pkcs11.PK11Token;
import org.mozilla.jss.util.IncorrectPasswordException;
import org.mozilla.jss.util.PasswordCallback;

/**
 * Holds one CryptoManager reference per instance. Because NSS can be initialized only once in a
 * JVM, several instances end up sharing the same underlying CryptoManager through
 * CryptoManager.getInstance().
 */
public class CertificateReposMozillaHandler{
    
    public final static long PROFILE_DIR_NOT_FOUND_EXCEPTION = 101;    
    public final static long TOKEN_IS_NOT_INITIALIZED = 102;
    /**
     * Null until initCryptoManager or the two-argument constructor sets it. Every query method
     * dereferences it directly, so a load or init call must come first.
     */
    protected CryptoManager cm = null;
    /**
     * Left empty until a database directory is chosen. In that case initCryptoManager() fills in
     * user.home/sdk-web/Mozilla. initCryptoManager(String, PasswordCallback) and
     * createNewUserDatabase overwrite it with their dbDir.
     */
    protected String userProfileDir = "";
    /**
     * Reset to null at the start of every loadMyCerts overload. It is assigned only on the
     * non-Windows branches, so after a Windows load it stays null.
     */
    protected KeyStore keyStoreForMy = null;
    /**
     * Reset to null by both loadRootCACerts overloads and filled only on their non-Windows
     * branches, the same way as keyStoreForMy.
     */
    protected KeyStore keyStoreForCA = null;
    /**
     * Filled from the os.name system property. Every branch in the load methods and in
     * getCACertificates tests it with a substring match, so "Windows 10" and "Windows XP" both
     * count as Windows.
     */
    protected String osname = "";
    protected String osversion = "";
    /**
     * Every constructor sets it to "Mozilla", so the Mozilla side of each load branch is the one
     * taken.
     */
    protected String osbrowser = "";
    /**
     * Used to log into the internal store when not null, and always for external-token logins in
     * findCertificateInExternalToken and findPrivateKeyInTheExternalToken. Methods that read
     * keyStorePassword build their own callback instead.
     */
    protected PasswordCallback passwordCallback = new DefaultGUIPasswordCallbackForMozilla();
    /**
     * Set only by loadMyCerts(char[], boolean). When it is non-null, the external-token listing
     * methods and retrieveAliasFromCertificate log in with a JSSPasswordCallback over it instead
     * of the GUI callback.
     */
    protected char[] keyStorePassword = null;
    
    /**
     * Does not start the CryptoManager; the first load or initCryptoManager call does.
     * Security.addProvider returns -1 and changes nothing when a provider with the same name is
     * already installed, so building several instances does not stack providers.
     */
    public CertificateReposMozillaHandler() {
        
        osname=System.getProperty("os.name");
        osversion=System.getProperty("os.version");
        osbrowser="Mozilla";
        
        Security.addProvider(new JSSProvider());
    }

    /**
     * Starts the CryptoManager right away with the default profile directory. The callback is
     * stored first so later internal-store logins use it. Note that initCryptoManager itself
     * installs the GUI callback on cm.
     */
    public CertificateReposMozillaHandler(PasswordCallback passwordCallback) {
        
        try{
            osname=System.getProperty("os.name");
            osversion=System.getProperty("os.version");
            osbrowser="Mozilla";
        
            Security.addProvider(new JSSProvider());

            this.passwordCallback=passwordCallback;
            
            initCryptoManager();
            
        }catch(CryptoDeviceException ex){
        }
    }

    /**
     * Adopts an already initialized CryptoManager instead of calling CryptoManager.initialize. The
     * given callback becomes both the field value and the callback installed on that manager.
     */
    public CertificateReposMozillaHandler(CryptoManager cryptoManager, PasswordCallback passwordCallback) {
        
        try{
            osname=System.getProperty("os.name");
            osversion=System.getProperty("os.version");
            osbrowser="Mozilla";
        
            Security.addProvider(new JSSProvider());
            this.passwordCallback=passwordCallback;
            
            initCryptoManager(cryptoManager, this.passwordCallback);
                        
        }catch(CryptoDeviceException ex){
        }
    }
    
    /**
     * Looks the provider up by its registered name. Security.getProvider returns null when no
     * provider of that name is installed.
     */
    public Provider getProvider() {
        Provider provider = Security.getProvider("Mozilla-JSS");
        return provider;
    }

    /**
     * Runs loadMyCerts() and then loadRootCACerts(). Because the second call switches the thread
     * token to a builtin token, or to the internal crypto token, that token is the one left
     * selected afterwards.
     */
    public void loadAllCerts() throws CryptoDeviceException {
        loadMyCerts();
        loadRootCACerts();
    }

    /**
     * Starts cm if needed, logs into the internal key-storage token and makes it the thread token.
     * Off Windows it then creates and loads keyStoreForMy. Example: os.name "Mac OS X" matches
     * neither "Windows" nor "Linux"/"Unix", so it takes the final else branch, which does the same
     * work as the Linux branch.
     */
    public void loadMyCerts() throws CryptoDeviceException {
        keyStoreForMy=null;
        
        try {
            
            if(osname.contains("Windows")){
                
                if(osbrowser.contains("Mozilla")){
                
                    // Does nothing once cm is set, so repeated loads reuse the same manager.
                    initCryptoManager();
                    
                    // Must run after initCryptoManager because it reads cm. It prompts for a
                    // password through passwordCallback, or through the GUI callback when that
                    // field is null.
                    setCryptoManagerForInternalStore();
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
                // The Windows path ends here, before any KeyStore is created or loaded.
                return;
            }
            if(osname.contains("Linux") || osname.contains("Unix")){
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForInternalStore();

                    // Passes a fresh JSSProvider instance directly. The other load overloads
                    // instead find the provider by name among the installed ones.
                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS", new JSSProvider());
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }else{
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForInternalStore();

                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS", new JSSProvider());
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
            }

            // KeyStore.load allows a null stream, so no external data is read here. The store
            // works against the JSS token state set up above.
            keyStoreForMy.load(null, null);
        
        }catch(NoSuchAlgorithmException ex) {
            throw new CryptoDeviceException(ex);
        }catch(IOException ex) {
            throw new CryptoDeviceException(ex);
        }catch(CertificateException ex) {
            throw new CryptoDeviceException(ex);
        }catch(KeyStoreException ex) {
        }
        
    }

    /**
     * Follows the same per-OS steps as loadMyCerts(). The only difference is that the store is
     * loaded from the supplied LoadStoreParameter.
     */
    public void loadMyCerts(KeyStore.LoadStoreParameter param) throws CryptoDeviceException {
        keyStoreForMy=null;
        
        try {
            
            if(osname.contains("Windows")){
                
                if(osbrowser.contains("Mozilla")){
                
                    initCryptoManager();
                    
                    setCryptoManagerForInternalStore();
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
                return;
            }
            if(osname.contains("Linux") || osname.contains("Unix")){
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForInternalStore();
                    
                    // Resolves "Mozilla-JSS" among the installed providers. The constructor's
                    // Security.addProvider call is what makes it available.
                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }else{
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForInternalStore();

                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
            }

            // Reached only on the non-Windows branches, where keyStoreForMy has just been
            // assigned.
            keyStoreForMy.load(param);
        
        }catch(NoSuchAlgorithmException ex) {
            throw new CryptoDeviceException(ex);
        }catch(IOException ex) {
            throw new CryptoDeviceException(ex);
        }catch(CertificateException ex) {
            throw new CryptoDeviceException(ex);
        }catch(KeyStoreException ex) {
        }
        
    }

    /**
     * Stores the password for later external-token logins before any token work starts. With
     * inExternalOnly true the internal token is not logged into, so the thread token stays
     * whatever an earlier call selected.
     */
    public void loadMyCerts(char[] password, boolean inExternalOnly) throws CryptoDeviceException {
        keyStoreForMy=null;
        // Keeps the caller's array itself, not a copy. getMyCertificatesAliasFromExternalToken,
        // getMyCertificatesFromExternalTokens, getMyCertificatesFromToken and
        // retrieveAliasFromCertificate all read it later.
        keyStorePassword=password;
        
        try {
            if(osname.contains("Windows")){
                
                if(osbrowser.contains("Mozilla")){
                
                    initCryptoManager();
                    
                    // With inExternalOnly true this login is skipped, and no password prompt for
                    // the internal store appears.
                    if(!inExternalOnly) setCryptoManagerForInternalStore();
                    
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
                return;
            }
            if(osname.contains("Linux") || osname.contains("Unix")){
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    if(!inExternalOnly) setCryptoManagerForInternalStore();

                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }else{
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    if(!inExternalOnly) setCryptoManagerForInternalStore();

                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS");
                    
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }

            // The same password given to the KeyStore is the one already stored in
            // keyStorePassword.
            keyStoreForMy.load(null, password);
        
        }catch(NoSuchAlgorithmException ex) {
            throw new CryptoDeviceException(ex);
        }catch(IOException ex) {
            throw new CryptoDeviceException(ex);
        }catch(CertificateException ex) {
            throw new CryptoDeviceException(ex);
        }catch(KeyStoreException ex) {
        }
    }

    /**
     * Only the Windows branch passes the password to the internal-store login. There it is wrapped
     * in a JSSPasswordCallback. The other branches log in through passwordCallback and use the
     * password only for keyStoreForMy.load.
     */
    public void loadMyCerts(InputStream stream, char[] password) throws CryptoDeviceException {
        keyStoreForMy=null;
        
        try {
            
            if(osname.contains("Windows")){
                
                if(osbrowser.contains("Mozilla")){
                
                    initCryptoManager();
                    
                    // Runs the char[] overload, which initializes the token password from this
                    // value when none is set yet and then logs in with it.
                    setCryptoManagerForInternalStore(password);
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
                return;
            }
            if(osname.contains("Linux") || osname.contains("Unix")){
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForInternalStore();
                    
                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }else{
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();

                    setCryptoManagerForInternalStore();
                    
                    keyStoreForMy=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }

            // Both stream and password reach the KeyStore only on the non-Windows branches.
            keyStoreForMy.load(stream, password);
        
        }catch(NoSuchAlgorithmException ex) {
            throw new CryptoDeviceException(ex);
        }catch(IOException ex) {
            throw new CryptoDeviceException(ex);
        }catch(CertificateException ex) {
            throw new CryptoDeviceException(ex);
        }catch(KeyStoreException ex) {
        }
        
    }

    /**
     * Same per-OS shape as loadMyCerts(), but it selects the builtin root token with
     * setCryptoManagerForBuiltinStore and fills keyStoreForCA.
     */
    public void loadRootCACerts() throws CryptoDeviceException {
        keyStoreForCA=null;
        
        try {
            
            if(osname.contains("Windows")){
                
                if(osbrowser.contains("Mozilla")){
                
                    initCryptoManager();
                    
                    // Logs into each "Builtin" token through the GUI callback. If none exists, it
                    // selects the internal crypto token.
                    setCryptoManagerForBuiltinStore();
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
                return;
            }
            if(osname.contains("Linux") || osname.contains("Unix")){
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForBuiltinStore();

                    keyStoreForCA=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }else{
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForBuiltinStore();

                    keyStoreForCA=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }

            // Reached only off Windows; keyStoreForCA was assigned just above.
            keyStoreForCA.load(null, null);
        
        }catch(NoSuchAlgorithmException ex) {
            throw new CryptoDeviceException(ex);
        }catch(IOException ex) {
            throw new CryptoDeviceException(ex);
        }catch(CertificateException ex) {
            throw new CryptoDeviceException(ex);
        }catch(KeyStoreException ex) {
        }
        
    }

    public void loadRootCACerts(InputStream in, char[] password) throws CryptoDeviceException {
        keyStoreForCA=null;
        
        try {
            
            if(osname.contains("Windows")){
                
                if(osbrowser.contains("Mozilla")){
                
                    initCryptoManager();
                    
                    setCryptoManagerForBuiltinStore();
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
                return;
            }
            if(osname.contains("Linux") || osname.contains("Unix")){
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForBuiltinStore();

                    keyStoreForCA=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }else{
                
                if(osbrowser.contains("Mozilla")){
                    
                    initCryptoManager();
                    
                    setCryptoManagerForBuiltinStore();

                    keyStoreForCA=KeyStore.getInstance("Mozilla-JSS");
                }else{
                    throw new CryptoDeviceException("The OS is not supported!");
                }
                
            }

            keyStoreForCA.load(null, null);
            
        }catch(NoSuchAlgorithmException ex) {
            throw new CryptoDeviceException(ex);
        }catch(IOException ex) {
            throw new CryptoDeviceException(ex);
        }catch(CertificateException ex) {
            throw new CryptoDeviceException(ex);
        }catch(KeyStoreException ex) {
        }
        
    }

    /**
     * Keeps the permanent certificates that have a private key reachable through the current
     * thread token. Example: three permanent certificates where only one has a key give a list of
     * one.
     */
    public Collection<? extends Certificate> getMyCertificates() throws CryptoDeviceException {
        
        List<X509Certificate> certificates = new ArrayList();
        
        try{
            
            // Returns the certificates stored permanently in the open databases and tokens.
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getPermCerts();

            for(int i=0;i<certs.length;i++){
                PrivateKey prvKey = null;
                
                try {
                    // findPrivKeyByCert signals a missing key with ObjectNotFoundException.
                    // Catching it leaves prvKey null, which drops this certificate from the
                    // result.
                    prvKey = cm.findPrivKeyByCert(certs[i]);
                }catch(ObjectNotFoundException ex){
                }
                
                // only certificates with a matching private key are returned
                if(prvKey!=null){
                    // Re-parses the DER bytes into the SDK's certificate type. A parse failure
                    // raises X509Exception and aborts the whole listing instead of skipping this
                    // entry.
                    X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                    certificates.add(x509);
                }
            }
            
            return certificates;

        } catch (TokenException ex) {
            throw new CryptoDeviceException(ex);
        } catch (CertificateEncodingException ex) {
            throw new CryptoDeviceException(ex);
        } catch (X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * With false this is exactly getMyCertificates(). With true every permanent certificate is
     * returned, whether or not a key is found, and no key lookup is done.
     */
    public Collection<? extends Certificate> getMyCertificates(boolean withoutPrivateKeyToo) throws CryptoDeviceException {
        
        if(!withoutPrivateKeyToo) return getMyCertificates();
        
        List<X509Certificate> certificates = new ArrayList();
        
        try{
            
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getPermCerts();

            for(int i=0;i<certs.length;i++){
                
                X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                certificates.add(x509);
            }
            
            return certificates;

        } catch (CertificateEncodingException ex) {
            throw new CryptoDeviceException(ex);
        } catch (X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Drops permanent certificates whose basic-constraints extension has the CA flag set.
     * Certificates without that extension count as end-entity, because isCACertificate returns
     * false for them.
     */
    public Collection<? extends Certificate> getEndEntityCertificates() throws CryptoDeviceException {
        
        List<X509Certificate> certificates = new ArrayList();

        try{
            
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getPermCerts();

            for(int i=0;i<certs.length;i++){
                X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                // The cast holds because x509 was created as an X509CertificateImpl on the line
                // above.
                if(!isCACertificate((X509CertificateImpl) x509)) certificates.add(x509);
            }
            
            return certificates;

        } catch (CertificateEncodingException ex) {
            throw new CryptoDeviceException(ex);
        } catch (X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Returns every permanent certificate with no key or CA filter, the same set as
     * getMyCertificates(true).
     */
    public Collection<? extends Certificate> getClientCertificates() throws CryptoDeviceException {
        
        List<X509Certificate> certificates = new ArrayList();

        try{
            
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getPermCerts();

            for(int i=0;i<certs.length;i++){
                X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                certificates.add(x509);
            }
            
            return certificates;

        } catch (CertificateException ex) {
            throw new CryptoDeviceException(ex);
        } catch (X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Looks the nickname up in cm first. If cm reports it missing, the external tokens are
     * searched. Example: "CardA:Sign" not found in cm leads to a search of the external tokens
     * whose name contains "CardA".
     */
    public Certificate getMyCertificate(String aliasToMatch) throws CryptoDeviceException {
        
        X509Certificate x509 = null;

        try{
            
            org.mozilla.jss.crypto.X509Certificate cert = cm.findCertByNickname(aliasToMatch);
            
            // A null lookup result is passed on as null without searching the external tokens.
            if(cert==null){
                return null;
            }else{
                x509 = new X509CertificateImpl(cert.getEncoded());
                
                return x509;
            }

        } catch (ObjectNotFoundException ex) {
            
            // This path returns the token's own certificate object cast to X509Certificate, not a
            // re-encoded X509CertificateImpl, and may return null.
            x509 = findCertificateInExternalToken(aliasToMatch);
            
            return x509;
            
        } catch (TokenException ex) {
            throw new CryptoDeviceException(ex);
        } catch (CertificateEncodingException ex) {
            throw new CryptoDeviceException(ex);
        } catch (X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Gathers nicknames of permanent certificates whose private key can be found. A colon nickname
     * is looked up in its named external token. A plain nickname is looked up through cm, falling
     * back to the external tokens. With no permanent certificates, or none with a key, the method
     * lists the external tokens' keyed certificates instead.
     */
    public Enumeration<String> getMyCertificatesAlias() throws CryptoDeviceException {
        
        List<String> aliases = new ArrayList<String>();

        try{
            
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getPermCerts();
            
            // No permanent certificates means nothing can match here, so the external-token
            // listing answers the whole call.
            if(certs==null || certs.length==0) return getMyCertificatesAliasFromExternalToken();

            for(int i=0;i<certs.length;i++){
                
                PrivateKey prvKey = null;
                
                String alias = certs[i].getNickname();
                
                // Certificates without a nickname cannot be returned as aliases and are skipped.
                if(alias==null) continue;
                
                // a "token:" prefix in the nickname means the key lives in an external token
                int pos=alias.indexOf(":");
                if(pos>=0){
                    try {
                        // Any failure in the external search, such as a wrong password or a
                        // missing key, counts as "no key" and only drops this certificate.
                        prvKey = findPrivateKeyInTheExternalToken(certs[i]);
                        
                    }catch(CryptoDeviceException ex1){
                        prvKey = null;
                    }
                }else{
                
                    try {
                        // Searches with the current thread token. If the key is not found there,
                        // the external tokens named in the nickname are tried.
                        prvKey = cm.findPrivKeyByCert(certs[i]);
                    }catch(ObjectNotFoundException ex){
                    
                        try {
                            prvKey = findPrivateKeyInTheExternalToken(certs[i]);
                        }catch(CryptoDeviceException ex1){
                            prvKey = null;
                        }
                    }
                }
                
                if(prvKey!=null){
                    aliases.add(certs[i].getNickname());
                }
            }
            
            // An empty result is not returned as is: the external tokens are logged into and
            // listed instead, which can prompt for a password.
            if(aliases.size()==0) return getMyCertificatesAliasFromExternalToken();

        } catch (TokenException ex) {
            throw new CryptoDeviceException(ex);
        }
        
        return Collections.enumeration(aliases);
        
    }

    /**
     * Root CAs here are the CA certificates that pass isSelfSigned. Intermediate CAs signed by
     * another certificate are excluded.
     */
    public Collection<? extends Certificate> getRootCACertificates() throws CryptoDeviceException {
        
        return getCACertificates(true);
        
    }

    /**
     * On Windows the CA list of cm is used, falling back to all permanent certificates when it is
     * empty; elsewhere only tokens whose name contains "Builtin" are read.
     */
    public Collection<? extends Certificate> getCACertificates(boolean onlySelfSigned) throws CryptoDeviceException {
        
        List<X509Certificate> certificates = new ArrayList();
        
        if(osname.contains("Windows")){

            // Reads cm's CA list. When it is null or empty, all permanent certificates are used
            // instead. With onlySelfSigned false that fallback can then return end-entity
            // certificates as well.
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getCACerts();
            
            if(certs==null || certs.length==0){
                certs = cm.getPermCerts();
            }
            
            if(certs!=null){
            
                for(int i=0;i<certs.length;i++){
                    try{
                        X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                        // With onlySelfSigned false every certificate read is added.
                        if(!onlySelfSigned || isSelfSigned((X509CertificateImpl) x509)) certificates.add(x509);
                    } catch (CertificateEncodingException ex) {
                        throw new CryptoDeviceException(ex);
                    } catch (X509Exception ex) {
                        throw new CryptoDeviceException(ex);
                    }
                }
            }
        }else{

            // Off Windows, every module and every token in it is enumerated. Only the token name
            // decides which ones are read.
            Enumeration<?> modules = cm.getModules();
            
            while (modules.hasMoreElements()) {
                PK11Module p11Module = (PK11Module) modules.nextElement();

                Enumeration<?> tokens = p11Module.getTokens();

                while (tokens.hasMoreElements()) {
                    CryptoToken ct = (CryptoToken)tokens.nextElement();
                    
                    String ctName = "";
                    
                    try {
                        // A token whose name cannot be read aborts the whole listing with a
                        // CryptoDeviceException.
                        ctName = ct.getName();
                    } catch (TokenException ex) {
                        throw new CryptoDeviceException(ex);
                    }
                    
                    // Tokens are chosen by the substring "Builtin"; other tokens are skipped.
                    if(ctName.contains("Builtin")==false) continue;
                    
                    // Only PK11Token instances expose a CryptoStore here; other token types are
                    // passed over.
                    if (ct instanceof PK11Token) {
                        PK11Token p11Token = (PK11Token)ct;
                        CryptoStore p11Store = p11Token.getCryptoStore();
                        
                        org.mozilla.jss.crypto.X509Certificate[] certs=null;

                        try {
                                
                                // Reads every certificate stored on the token, whether or not a
                                // key is present.
                                certs = p11Store.getCertificates();
                            
                                for(int i=0;i<certs.length;i++){
                                    X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                                    if(!onlySelfSigned || isSelfSigned((X509CertificateImpl) x509)) certificates.add(x509);
                                }
                            
                        } catch (CertificateEncodingException ex) {
                            throw new CryptoDeviceException(ex);
                        } catch (TokenException ex) {
                            throw new CryptoDeviceException(ex);
                        } catch (X509Exception ex) {
                            throw new CryptoDeviceException(ex);
                        }
                    }
                }
            }

        }
        
        return certificates;
    }

    
    /**
     * Returns the chain that cm builds for the certificate with this nickname, each entry
     * re-encoded as X509CertificateImpl. A null lookup gives an empty list, and a nickname cm
     * reports missing gives null.
     */
    public Collection<? extends Certificate> getCertificateChain(String alias) throws CryptoDeviceException {
        
        List<X509Certificate> certificates = new ArrayList();
        
        try {
            org.mozilla.jss.crypto.X509Certificate cert = cm.findCertByNickname(alias);
            
            if(cert==null) return certificates;
            
            // The order of the chain is the one buildCertificateChain returns; it is copied
            // unchanged.
            org.mozilla.jss.crypto.X509Certificate[] chain = cm.buildCertificateChain(cert);
            
            if(chain!=null){

                for(int i=0;i<chain.length;i++){
                    
                    X509Certificate x509 = new X509CertificateImpl(chain[i].getEncoded());
                    
                    certificates.add(x509);
                }
            }

            return certificates;

        } catch (CertificateException ex) {
            // CertificateException here also covers the CertificateEncodingException from
            // getEncoded. It is logged at SEVERE, and the certificates collected so far are
            // returned at the end of the method.
            Logger.getLogger(CertificateReposMozillaHandler.class.getName()).log(Level.SEVERE, null, ex);
        } catch (ObjectNotFoundException ex) {
            return null;
        } catch (TokenException ex) {
            throw new CryptoDeviceException(ex);
        } catch (X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
        return certificates;
        
    }

    /**
     * A nickname with a colon goes straight to the external token it names. A plain nickname is
     * looked up through cm first, then in the external tokens. A null certificate lookup returns
     * null, and a nickname cm reports missing becomes a CryptoDeviceException.
     */
    public PrivateKey getPrivateKey(String alias, char[] password) throws CryptoDeviceException {
        
        PrivateKey prvKey = null;
        
        try{
            
            org.mozilla.jss.crypto.X509Certificate cert = cm.findCertByNickname(alias);
            
            if(cert==null) return prvKey;
            
            int pos=alias.indexOf(":");
            if(pos>=0){
                
                // Returns null when no external token name appears in the certificate's nickname.
                prvKey = findPrivateKeyInTheExternalToken(cert);
            }else{
            
                try {
                    prvKey = cm.findPrivKeyByCert(cert);
                    
                }catch(ObjectNotFoundException ex){
                    
                    prvKey = findPrivateKeyInTheExternalToken(cert);
                }
            }

            return prvKey;
        
        }catch(ObjectNotFoundException ex) {
            throw new CryptoDeviceException(ex);
        }catch(TokenException ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Delegates with a null password.
     */
    public PrivateKey getPrivateKey(String alias) throws CryptoDeviceException {
        
        return getPrivateKey(alias, null);
        
    }

    /**
     * Finds the first permanent certificate whose subject DN string equals the given one, ignoring
     * case, and whose serial number is equal. Example: two certificates with the same subject but
     * serials 10 and 11 are told apart by the serial. The first match decides the outcome; with no
     * match the method throws.
     */
    public PrivateKey getPrivateKey(X509Certificate cert) throws CryptoDeviceException {
        
        try{
            
            org.mozilla.jss.crypto.X509Certificate[] certs = cm.getPermCerts();
            
            for(int i=0;i<certs.length;i++){
                if(certs[i].getSubjectDN().getName().equalsIgnoreCase(cert.getSubjectDN().getName()) && certs[i].getSerialNumber().equals(cert.getSerialNumber())){
                    
                    PrivateKey prvKey = null;
                    
                    try {

                        String alias = certs[i].getNickname();

                        // The colon test here is on the stored certificate's nickname, not on a
                        // caller-supplied alias.
                        int pos=alias.indexOf(":");
                        if(pos>=0){

                            prvKey = findPrivateKeyInTheExternalToken(certs[i]);
                            return prvKey;
                        }else{
                        
                            // Returns whatever cm finds through the current thread token. If the
                            // key is missing, the catch below retries in the external tokens.
                            prvKey = cm.findPrivKeyByCert(certs[i]);
                            return prvKey;
                        }
                        
                    }catch(ObjectNotFoundException ex){
                        
                        // May return null when no external token name occurs in this certificate's
                        // nickname.
                        prvKey = findPrivateKeyInTheExternalToken(certs[i]);
                        return prvKey;
                    }
                }
            }
            
            throw new CryptoDeviceException("Can not find the privateKey");

        } catch (TokenException ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Reads the public key from the certificate itself, so no token login is needed for it. A null
     * lookup gives null, and a missing nickname becomes a CryptoDeviceException.
     */
    public PublicKey getPublicKey(String alias) throws CryptoDeviceException {
        
        PublicKey pubKey = null;
        
        try{
        
            org.mozilla.jss.crypto.X509Certificate cert = cm.findCertByNickname(alias);
            
            if(cert==null) return pubKey;
            
            pubKey = cert.getPublicKey();

        }catch(ObjectNotFoundException ex) {
            throw new CryptoDeviceException(ex);
        }catch(TokenException ex) {
            throw new CryptoDeviceException(ex);
        }
        
        return pubKey;
    }

    /**
     * Installs a password callback on cm before reading the certificates: a JSSPasswordCallback
     * over keyStorePassword when it is set, otherwise the GUI one. The callback stays installed
     * after the call. The argument must be an X509CertificateImpl or the cast below fails.
     */
    public String retrieveAliasFromCertificate(X509Certificate cert) throws CryptoDeviceException {
        
        if(keyStorePassword==null){
            cm.setPasswordCallback(new DefaultGUIPasswordCallbackForMozilla());
        }else{
            cm.setPasswordCallback(new JSSPasswordCallback(keyStorePassword));
        }
            
        org.mozilla.jss.crypto.X509Certificate certs[] = cm.getPermCerts();
        
        for(int i=0;i<certs.length;i++){
            
            String mozillaSubjectDN = certs[i].getSubjectDN().getName();
            // Takes only the first common name of the given certificate, not its full subject.
            String esecSubjectDN = ((X509CertificateImpl) cert).getSubject().getFirst(X509Principal.COMMON_NAME);
            
            BigInteger mozillaSerialNumber = certs[i].getSerialNumber();
            BigInteger esecSerialNumber = cert.getSerialNumber();
            
            // Matches by substring and serial. Example: a JSS subject "CN=Signer A, O=Org"
            // contains "Signer A", and with equal serials its nickname is returned. A different
            // certificate whose DN also contains that text matches too if the serials are equal.
            if(mozillaSubjectDN.contains(esecSubjectDN) && mozillaSerialNumber.equals(esecSerialNumber)){
                return certs[i].getNickname();
            }
        }
        
        throw new CryptoDeviceException("Can not find the certificate");
    }

    public void insertRootCAIntoStore(Certificate cert) throws CryptoDeviceException {
        
        throw new UnsupportedOperationException("Not supported yet.");
        
    }

    public void importCertificatesFromPkcs7(String fileName) throws CryptoDeviceException {
            
            throw new UnsupportedOperationException("Not supported yet.");
    }
    
    public void importCertificatesFromPkcs7(BufferedInputStream bis) throws CryptoDeviceException {
            
            throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Picks a relative path fragment from os.name, then searches user.home depth-first for the
     * first path containing it. Inside that result it searches for the first path containing
     * ".default". Example: on Linux it looks for ".mozilla/firefox" under the home folder, then
     * for a profile folder such as "x1y2.default" within it.
     */
    public String findUserProfileDirectory() throws CryptoDeviceException {
        
        String userhome = System.getProperty("user.home");
        String userLanguage = System.getProperty("os.language");
        String profileDirToSearch = "";
        
        // "Windows Vista" and "Windows 7" are tested before the generic "Windows" case, which
        // would otherwise match them too.
        if(osname.contains("Windows Vista") || osname.contains("Windows 7")){
            profileDirToSearch = "\\Roaming\\Mozilla\\Firefox\\Profiles";
        }else
            if(osname.contains("Windows XP")){
                if("pt".equalsIgnoreCase(userLanguage)){
                    profileDirToSearch = "Dados de aplicativos\\Mozilla\\Firefox\\Profiles";
                }else{
                    profileDirToSearch = "AppData\\Mozilla\\Firefox\\Profiles";
                }
            }else
                if(osname.contains("Windows")){
                    if("pt".equalsIgnoreCase(userLanguage)){
                        profileDirToSearch = "\\Roaming\\Mozilla\\Firefox\\Profiles";
                    }else{
                        profileDirToSearch = "\\Roaming\\Mozilla\\Firefox\\Profiles";
                    }
                }else{
                    // Every system whose name lacks "Windows" uses the forward-slash Unix layout.
                    profileDirToSearch = ".mozilla/firefox";
                }
        
        try{
            File file = new File(userhome);
            // This walk can cover the whole home folder. listFiles gives no guaranteed order, so
            // when several paths match, which one is found first can differ between systems.
            File profileDir = CertificateReposMozillaHandler.findFile(file, profileDirToSearch);

            // If the first search returned null, findFile(null, ...) also returns null, and the
            // method ends by throwing below.
            profileDir = CertificateReposMozillaHandler.findFile(profileDir, ".default");

            // Returns the absolute path of the first match.
            if(profileDir!=null) return profileDir.getAbsolutePath();
        }catch(Exception ex){
            throw new CryptoDeviceException("Can not find the Mozilla\u00c2\u00b4s user directory profile", ex);
        }
        
        throw new CryptoDeviceException("Can not find the Mozilla\u00c2\u00b4s user directory profile");
        
    }

    // recursive search for the first file or directory whose absolute path contains fileName
    private static File findFile(File file, String fileName){
        if (file != null) {
            if (file.isDirectory ()) {
                
                if(file.getAbsolutePath().contains(fileName)) return file;
                
                File[] files = file.listFiles();
                if (files!= null) {
                    for (int i = 0; i < files.length; i++) {
                        File fileSub = files[i];
                        File fileFound = CertificateReposMozillaHandler.findFile(fileSub, fileName);
                        if (fileFound != null) {
                            return fileFound;
                        }
                    }
                }
            }
            else if (file.isFile()) {
                
                String fileNameFound = file.getAbsolutePath();
                if(fileNameFound.contains(fileName)) return file;
            }
        }
        
        return null;
    }
    
    /**
     * Does nothing when cm is already set. Otherwise it initializes NSS from userProfileDir and
     * takes the process-wide CryptoManager. An AlreadyInitializedException is tolerated, so a
     * second handler in the same JVM simply reuses the existing instance through getInstance.
     */
    public void initCryptoManager() throws CryptoDeviceException {
        
        if(cm!=null) return;

                try {
                    
                    if(userProfileDir.length()==0){
                        // Example: with user.home "/home/u" this gives "/home/u/sdk-web/Mozilla".
                        userProfileDir = System.getProperty("user.home") + File.separator + "sdk-web" + File.separator + "Mozilla";
                    }
                    
                    CryptoManager.initialize(userProfileDir);

                }catch (KeyDatabaseException ex) {
                throw new CryptoDeviceException(ex);
                }catch (CertDatabaseException ex) {
                throw new CryptoDeviceException(ex);
                }catch (AlreadyInitializedException ex) {
                    
                }catch (GeneralSecurityException ex) {
                    throw new CryptoDeviceException(ex);
                }

                try {
                    
                    // getInstance throws NotInitializedException only if no initialize call has
                    // succeeded in this JVM.
                    cm = CryptoManager.getInstance();
                    
                    // Installs the GUI callback on cm, replacing any callback set on it earlier.
                    // The passwordCallback field is applied only at the logins that pass it
                    // explicitly.
                    cm.setPasswordCallback(new DefaultGUIPasswordCallbackForMozilla());
                    
                }catch(NotInitializedException ex){
                    throw new CryptoDeviceException(ex);
                }
        
    }
    
    /**
     * The database folder is the given dbDir. The callback is stored even when the manager already
     * exists.
     */
    public void initCryptoManager(String dbDir, PasswordCallback passwordCallback) throws CryptoDeviceException {
        
        // Stored before the early return, so an already running manager still picks up the new
        // callback for later logins.
        this.passwordCallback = passwordCallback;
        
        if(cm!=null) return;
                
                try {

                    String userhome = System.getProperty("user.home");

                    userProfileDir = dbDir;
                    
                    // The directory is wrapped in InitializationValues as the NSS configuration
                    // directory before initializing.
                    InitializationValues initValues = new InitializationValues(userProfileDir);

                    CryptoManager.initialize(initValues);                    

                }catch (KeyDatabaseException ex) {
                    throw new CryptoDeviceException(ex);
                }catch (CertDatabaseException ex) {
                    throw new CryptoDeviceException(ex);
                }catch (AlreadyInitializedException ex) {
                    
                }catch (GeneralSecurityException ex) {
                    throw new CryptoDeviceException(ex);
                }

                try {
                    
                    cm = CryptoManager.getInstance();
                    
                    cm.setPasswordCallback(new DefaultGUIPasswordCallbackForMozilla());
                    
                }catch(NotInitializedException ex){
                    throw new CryptoDeviceException(ex);
                }
        
    }

    /**
     * Replaces cm unconditionally, even when a manager was already set, and installs the given
     * callback on it.
     */
    public void initCryptoManager(CryptoManager cryptoManager, PasswordCallback passwordCallback) throws CryptoDeviceException {
        
        cm=cryptoManager;
        
        cm.setPasswordCallback(passwordCallback);
                        
    }
    
    /**
     * Unlike initCryptoManager, an AlreadyInitializedException is reported as an error here. On
     * success cm is not set, so initCryptoManager still has to run before any query.
     */
    public void createNewUserDatabase(String dbDir) throws CryptoDeviceException {

            userProfileDir = dbDir;
            
            try {
                CryptoManager.initialize(dbDir);
            }catch(KeyDatabaseException ex){
                throw new CryptoDeviceException(ex);
            }catch(CertDatabaseException ex){
                throw new CryptoDeviceException(ex);
            }catch(AlreadyInitializedException ex){
                throw new CryptoDeviceException(ex);
            }catch (GeneralSecurityException ex){
                throw new CryptoDeviceException(ex);
            }
    }
    
    /**
     * Logs into the internal key-storage token and makes it the thread token, so later key lookups
     * and KeyStore work use it. If the token has no password yet, one is first set through the GUI
     * callback.
     */
    private void setCryptoManagerForInternalStore() throws CryptoDeviceException {

                CryptoToken token = cm.getInternalKeyStorageToken();
                try {
                    // A token without a password must have one set before login can succeed. A
                    // concurrent setup that raises AlreadyInitializedException is ignored.
                    if (!token.passwordIsInitialized()) {
                        try {
                            token.initPassword(new DefaultGUIPasswordCallbackForMozilla(), new DefaultGUIPasswordCallbackForMozilla());
                        } catch (IncorrectPasswordException ex) {
                            throw new CryptoDeviceException(ex);
                        } catch (AlreadyInitializedException ex) {
                        }
                    }
                    try {
                        if(passwordCallback==null){
                            token.login(new DefaultGUIPasswordCallbackForMozilla());
                        }else{
                            token.login(passwordCallback);
                        }

                        // Runs only after a successful login, so a wrong password leaves the
                        // earlier thread token in place.
                        cm.setThreadToken(token);

                    } catch (IncorrectPasswordException ex) {
                        throw new CryptoDeviceException(ex);
                    } catch (TokenException ex) {
                        throw new CryptoDeviceException(ex);
                    }
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }
        
    }
    
    /**
     * When the token has no password yet, it is set from the given password, or through the GUI
     * callback if password is null. Login always wraps the given password in a
     * JSSPasswordCallback, even a null one.
     */
    private void setCryptoManagerForInternalStore(char[] password) throws CryptoDeviceException {
       
                CryptoToken token = cm.getInternalKeyStorageToken();
                try {
                    if (!token.passwordIsInitialized()) {
                        try {
                            PasswordCallback passwordCallbackTmp = null;
                            
                            if(password==null){
                                passwordCallbackTmp = new DefaultGUIPasswordCallbackForMozilla();
                            }else{
                                passwordCallbackTmp = new JSSPasswordCallback(password);
                            }
                            
                            token.initPassword(passwordCallbackTmp, passwordCallbackTmp);
                        } catch (IncorrectPasswordException ex) {
                            throw new CryptoDeviceException(ex);
                        } catch (AlreadyInitializedException ex) {
                        }
                    }
                    try {
                        PasswordCallback passwordCallbackTmp = new JSSPasswordCallback(password);
                        token.login(passwordCallbackTmp);

                        cm.setThreadToken(token);

                    } catch (IncorrectPasswordException ex) {
                        throw new CryptoDeviceException(ex);
                    } catch (TokenException ex) {
                        throw new CryptoDeviceException(ex);
                    }
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }
        
    }
    
    /**
     * Logs into every token whose name contains "Builtin" and makes it the thread token; with
     * several matches the last one remains selected.
     */
    private void setCryptoManagerForBuiltinStore() throws CryptoDeviceException {
        
        try {
            boolean foundBuiltin=false;
            
            Enumeration<?> modules = cm.getModules();
            
            while (modules.hasMoreElements()) {
                PK11Module p11Module = (PK11Module) modules.nextElement();

                Enumeration<?> tokens = p11Module.getTokens();

                while (tokens.hasMoreElements()) {
                    CryptoToken ct = (CryptoToken)tokens.nextElement();
                    
                    String ctName = "";
                    
                    try {
                        ctName = ct.getName();
                    } catch (TokenException ex) {
                        throw new CryptoDeviceException(ex);
                    }
                    
                    // The match is a plain substring test on "Builtin".
                    if(ctName.contains("Builtin")==false) continue;
                    
                    // Set as soon as one builtin token is seen, before login. A failed login
                    // therefore throws instead of falling back to the internal crypto token.
                    foundBuiltin=true;
                    
                    // Builtin tokens go through the same set-password-then-login steps as the
                    // internal store, but always with the GUI callback.
                    if (ct.passwordIsInitialized() == false) {
                            try {
                                ct.initPassword(new DefaultGUIPasswordCallbackForMozilla(), new DefaultGUIPasswordCallbackForMozilla());
                            } catch (IncorrectPasswordException ex) {
                                throw new CryptoDeviceException(ex);
                            } catch (AlreadyInitializedException ex) {
                            }
                        }

                        try {
                            ct.login(new DefaultGUIPasswordCallbackForMozilla());
                            // Each matching token replaces the previous one as the thread token.
                            cm.setThreadToken(ct);
                        } catch (IncorrectPasswordException ex) {
                            throw new CryptoDeviceException(ex);
                        } catch (TokenException ex) {
                            throw new CryptoDeviceException(ex);
                        }
                }
            }
            
            // fall back to the internal crypto token when no builtin token exists
            if(foundBuiltin==false){
                CryptoToken ct = cm.getInternalCryptoToken();
                
                cm.setThreadToken(ct);
            }

        }catch(TokenException ex){
            throw new CryptoDeviceException(ex);
        }catch(CryptoDeviceException ex){
            throw ex;
        }
        
        return;
        
    }
    
    /**
     * Reads every PK11Token that cm knows about, with no login and no private-key filter. A
     * certificate present on two tokens therefore appears twice.
     */
    public Collection<? extends Certificate> listCertificates() throws CryptoDeviceException {
        
        List<X509Certificate> certificates = new ArrayList();
        
        Enumeration<?> tokens = cm.getAllTokens();

        while (tokens.hasMoreElements()) {
            CryptoToken token = (CryptoToken)tokens.nextElement();
            if (token instanceof PK11Token) {
                PK11Token p11Token = (PK11Token)token;
                CryptoStore p11Store = p11Token.getCryptoStore();
                
                org.mozilla.jss.crypto.X509Certificate[] certs=null;
                
                try {

                    certs = p11Store.getCertificates();  

                    for(int i=0;i<certs.length;i++){
                        X509Certificate x509 = new X509CertificateImpl(certs[i].getEncoded());
                        certificates.add(x509);
                    }

                } catch (CertificateEncodingException ex) {
                    throw new CryptoDeviceException(ex);
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                } catch (X509Exception ex) {
                    throw new CryptoDeviceException(ex);
                }
            }
        }
        
        return certificates;
        
    }

    /**
     * Returns the cA flag of the basic-constraints extension, and false when there are no
     * extensions or that one is absent.
     */
    private boolean isCACertificate(X509CertificateImpl cert) {
        X509Extensions extns = cert.getExtensions();
        if(extns!=null && extns.hasExtension(X509BasicConstraintsExtension.OID)){
            X509BasicConstraintsExtension bc = (X509BasicConstraintsExtension) extns.getExtension(X509BasicConstraintsExtension.OID);
            return bc.isCa();
        }
        
        return false;
    }

    /**
     * Delegates to X509CertificateImpl.isSelfSign.
     */
    private boolean isSelfSigned(X509CertificateImpl cert) {
        return cert.isSelfSign();
    }

    /**
     * Uses the text before the first colon as a token-name filter. Without a colon the filter is
     * "", and since every string contains "", every external token is logged into and searched. It
     * returns the first certificate whose nickname equals aliasToMatch ignoring case, or null.
     */
    private X509Certificate findCertificateInExternalToken(String aliasToMatch) throws CryptoDeviceException {
    
        // the nickname prefix before ":" names the token to search
        String module = "";
                
        int pos=aliasToMatch.indexOf(":");
        if(pos>=0){
            module = aliasToMatch.substring(0, pos);
        }
        
        Enumeration<?> externalTokens = cm.getExternalTokens();

        while (externalTokens.hasMoreElements()) {

            CryptoToken cryptoToken = (CryptoToken)externalTokens.nextElement();
                
            String cryptoTokenName;
            
            try {
                cryptoTokenName = cryptoToken.getName();
            } catch (TokenException ex) {
                throw new CryptoDeviceException(ex);
            }
            
            // The filter is a substring test. Example: prefix "Card" also matches a token named
            // "CardReader2".
            if(cryptoTokenName.contains(module)==false) continue;
            
            try {
                // Logs in with the passwordCallback field, not keyStorePassword. A failed login on
                // any matching token ends the whole search.
                cryptoToken.login(passwordCallback);
            } catch (IncorrectPasswordException ex) {
                throw new CryptoDeviceException(ex);
            } catch (TokenException ex) {
                throw new CryptoDeviceException(ex);
            }
            
            CryptoStore cryptoStore = cryptoToken.getCryptoStore();

            org.mozilla.jss.crypto.X509Certificate[] certs=null;
            try {
                certs = cryptoStore.getCertificates();
            } catch (TokenException ex) {
                throw new CryptoDeviceException(ex);
            }
            
            for(int i=0;i<certs.length;i++){
                if(aliasToMatch.equalsIgnoreCase(certs[i].getNickname())){
                    // Returns the token's certificate object cast to X509Certificate instead of
                    // converting it to X509CertificateImpl.
                    return (X509Certificate) certs[i];
                }
            }
        
        }
        
        return null;
        
    }

    /**
     * Logs into every external token and lists the nicknames of its certificates that have a
     * private key. Any login failure aborts the listing. Tokens are not filtered by name here.
     */
    private Enumeration<String> getMyCertificatesAliasFromExternalToken() throws CryptoDeviceException {

        List<String> aliases = new ArrayList<String>();

        try {

            Enumeration<?> externalTokens = cm.getExternalTokens();

            while (externalTokens.hasMoreElements()) {
                CryptoToken cryptoToken = (CryptoToken) externalTokens.nextElement();

                try {

                    if (keyStorePassword == null) {
                        cryptoToken.login(new DefaultGUIPasswordCallbackForMozilla());
                    } else {
                        cryptoToken.login(new JSSPasswordCallback(keyStorePassword));
                    }
                } catch (IncorrectPasswordException ex) {
                    throw new CryptoDeviceException(ex);
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }

                // The token must be the thread token before findPrivKeyByCert below, so the key is
                // looked up on this token.
                cm.setThreadToken(cryptoToken);
                CryptoStore cryptoStore = cryptoToken.getCryptoStore();
                
                org.mozilla.jss.crypto.X509Certificate[] certsInCryptoStore = cryptoStore.getCertificates();
                
                for (int i = 0; i < certsInCryptoStore.length; i++) {
                    
                    PrivateKey prvKey = null;

                    try {
                        // A missing key only skips this certificate.
                        prvKey = cm.findPrivKeyByCert(certsInCryptoStore[i]);
                    } catch (ObjectNotFoundException ex) {
                    }

                    if (prvKey != null) {
                        aliases.add(certsInCryptoStore[i].getNickname());
                    }
                }
            }
        } catch (CryptoDeviceException ex) {
            throw ex;
        } catch (TokenException ex) {
            throw new CryptoDeviceException(ex);
        }

        return Collections.enumeration(aliases);
    }

    /**
     * Collects keyed certificates from every external token. Tokens whose name contains "Builtin"
     * are read without logging in. Each certificate is added once, with repeats judged by
     * X509CertificateImpl.equals, so one stored on two tokens is kept a single time.
     */
    public Collection<? extends Certificate> getMyCertificatesFromExternalTokens() throws CryptoDeviceException {

        List<X509Certificate> certificates = new ArrayList();
        
        try {
            
            Enumeration<?> externalTokens = cm.getExternalTokens();
            
            while (externalTokens.hasMoreElements()) {
                
                CryptoToken cryptoToken = (CryptoToken)externalTokens.nextElement();
                
                String cryptoTokenName;
                
                try {
                    cryptoTokenName = cryptoToken.getName();
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }
                
                // the builtin token needs no login
                if(cryptoTokenName.contains("Builtin")==false){
                    try {
                        if(keyStorePassword==null){
                            cryptoToken.login(new DefaultGUIPasswordCallbackForMozilla());
                        }else{
                            cryptoToken.login(new JSSPasswordCallback(keyStorePassword));
                        }
                    } catch (IncorrectPasswordException ex) {
                        throw new CryptoDeviceException(ex);
                    } catch (TokenException ex) {
                        throw new CryptoDeviceException(ex);
                    }
                }
                
                // Selected even for builtin tokens that were not logged into, so the key lookups
                // below run against this token.
                cm.setThreadToken(cryptoToken);
                CryptoStore cryptoStore = cryptoToken.getCryptoStore();
                
                org.mozilla.jss.crypto.X509Certificate[] certsInCryptoStore = cryptoStore.getCertificates();
                for(int i=0;i<certsInCryptoStore.length;i++){
                    PrivateKey prvKey = null;
                
                    try {
                        prvKey = cm.findPrivKeyByCert(certsInCryptoStore[i]);
                    }catch(ObjectNotFoundException ex){
                    }
                    
                    if(prvKey!=null){
                        X509Certificate x509 = new X509CertificateImpl(certsInCryptoStore[i].getEncoded());
                        // The List.contains test is linear, so deduplication costs grow with the
                        // square of the number of keyed certificates.
                        if(certificates.contains(x509)==false){
                            certificates.add(x509);
                        }
                    }
                }
            }
            
            return certificates;
        
        }catch(CryptoDeviceException ex){
            throw ex;
        }catch(TokenException ex){
            throw new CryptoDeviceException(ex);
        }catch(CertificateEncodingException ex) {
            throw new CryptoDeviceException(ex);
        }catch(X509Exception ex) {
            throw new CryptoDeviceException(ex);
        }
        
    }

    /**
     * Unlike the substring filters elsewhere, the token is chosen by exact, case-sensitive name
     * equality. If no external token has that name, an empty list is returned without any login.
     */
    public Collection<? extends Certificate> getMyCertificatesFromToken(String tokenLabel) throws CryptoDeviceException {

        List<X509Certificate> certificates = new ArrayList();

        try {

            Enumeration<?> externalTokens = cm.getExternalTokens();

            while (externalTokens.hasMoreElements()) {

                CryptoToken cryptoToken = (CryptoToken) externalTokens.nextElement();

                String cryptoTokenName;

                try {
                    cryptoTokenName = cryptoToken.getName();
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }
                
                if(cryptoTokenName.equals(tokenLabel)==false) continue;
                
                // the builtin token needs no login
                if (cryptoTokenName.contains("Builtin")==false) {

                    try {
                        if (keyStorePassword == null) {
                            cryptoToken.login(new DefaultGUIPasswordCallbackForMozilla());
                        } else {
                            cryptoToken.login(new JSSPasswordCallback(keyStorePassword));
                        }
                    } catch (IncorrectPasswordException ex) {
                        // A wrong password is reported with the message "Incorrect password",
                        // while other token errors keep the wrapped exception alone.
                        throw new CryptoDeviceException("Incorrect password",ex);
                    } catch (TokenException ex) {
                        throw new CryptoDeviceException(ex);
                    }
                
                }

                        // Makes the matched token current so findPrivKeyByCert below looks on it.
                        cm.setThreadToken(cryptoToken);
                        CryptoStore cryptoStore = cryptoToken.getCryptoStore();

                        org.mozilla.jss.crypto.X509Certificate[] certsInCryptoStore = cryptoStore.getCertificates();
                        for (int i = 0; i < certsInCryptoStore.length; i++) {
                            
                            PrivateKey prvKey = null;

                            try {
                                prvKey = cm.findPrivKeyByCert(certsInCryptoStore[i]);
                            } catch (ObjectNotFoundException ex) {
                            }

                            if (prvKey != null) {
                                X509Certificate x509 = new X509CertificateImpl(certsInCryptoStore[i].getEncoded());
                                if (certificates.contains(x509) == false) {
                                    certificates.add(x509);
                                }
                            }
                    }
                }

                // Every name is compared, so any further external token with the same label is
                // also read and merged into the same list.
                return certificates;

            } catch (CryptoDeviceException ex) {
                throw ex;
            } catch (TokenException ex) {
                throw new CryptoDeviceException(ex);
            } catch (CertificateEncodingException ex) {
                throw new CryptoDeviceException(ex);
            } catch (X509Exception ex) {
                throw new CryptoDeviceException(ex);
            }
    }

    /**
     * Searches only the external tokens whose name occurs in the certificate's nickname. Example:
     * nickname "CardA:Key1" selects the token "CardA". The first such token decides the outcome:
     * it is logged into, made the thread token, and a missing key there throws instead of trying
     * the next token. With no matching token the method returns null.
     */
    private PrivateKey findPrivateKeyInTheExternalToken(org.mozilla.jss.crypto.X509Certificate x509Certificate) throws CryptoDeviceException {
        
        try{
            Enumeration<?> externalTokens = cm.getExternalTokens();

            while (externalTokens.hasMoreElements()) {

                CryptoToken cryptoToken = (CryptoToken)externalTokens.nextElement();
                
                // only the token named in the certificate nickname is searched
                try {                    
                    String cryptoTokenName = cryptoToken.getName();
                    if(x509Certificate.getNickname().contains(cryptoTokenName)==false) continue;
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }
                
                try {
                    // Uses the passwordCallback field, which may be null if a constructor was
                    // given null.
                    cryptoToken.login(passwordCallback);
                } catch (IncorrectPasswordException ex) {
                    throw new CryptoDeviceException(ex);
                } catch (TokenException ex) {
                    throw new CryptoDeviceException(ex);
                }
                
                cm.setThreadToken(cryptoToken);

                try {
                    // Runs on the thread token set just above.
                    return cm.findPrivKeyByCert(x509Certificate);
                } catch (ObjectNotFoundException ex) {
                    throw new CryptoDeviceException(ex);
                }
            
            }
        
        }catch(CryptoDeviceException ex){
            throw ex;
        }catch(TokenException ex){
            throw new CryptoDeviceException(ex);
        }
        
        return null;
        
    }

}
