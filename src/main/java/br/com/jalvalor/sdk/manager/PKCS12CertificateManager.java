/*
 * Abstract CertificateManager backed by a java.security.KeyStore, whose bytes come from and go to
 * the ICertificateStream a subclass returns from getCertStream. Each entry is kept under one
 * keystore alias built as domain + separator + alias. Every per-entry method builds that key the
 * same way, and domainOf/aliasOf split it back apart. The constructor registers the J128 provider
 * if it is missing and, unless a KeyStore is supplied, creates one of the type and provider named
 * by StringTable. load must come first: it fills the keystore and remembers the stream and
 * password that store() and reload() reuse. The two-argument setters pick the domain: key entries
 * go to PERSONAL_DOMAIN, and certificates are sorted by CA flag and self-signing.
 */
package br.com.jalvalor.sdk.manager;

import strings.StringTable;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.sdk.manager.exceptions.CertificateManagerException;
import br.com.jalvalor.sdk.manager.stream.ICertificateStream;

import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

public abstract class PKCS12CertificateManager extends CertificateManager {
	
	protected KeyStore keyStore;
	/**
	 * Set by load and written to by store, so calling store before load fails and is reported as
	 * CertificateManagerException.
	 */
	protected ICertificateStream certStream;
	/**
	 * Remembered by load so that store() and reload() can run without a password argument.
	 */
	private char[] password;
	private boolean loaded = false;
	
	/**
	 * Called on every load, so the subclass decides whether each load and the following store use
	 * a new stream or the same one.
	 */
	protected abstract ICertificateStream getCertStream();

    public PKCS12CertificateManager() throws CertificateManagerException {
    	// Passing null makes the protected constructor create the default keystore itself.
    	this(null);
    }
    
    protected PKCS12CertificateManager(KeyStore ks) throws CertificateManagerException {
	   	try{
	   		// The provider must be registered before KeyStore.getInstance names it; otherwise
	   		// getInstance throws NoSuchProviderException.
	   		registerProvider();
	    	// A supplied keystore is used as given; load still calls keyStore.load on it.
	    	keyStore = ks;
	    	if(keyStore == null) {
			    keyStore=KeyStore.getInstance(StringTable.decode(-23528), StringTable.decode(-28461));
	    	}
	   	}catch(Exception e){
	   		throw new CertificateManagerException(e.getMessage(), e);
	   	}
    }
    
    @Override
    public void reload() throws CertificateManagerException {
    	load(password);
    }
    
	@Override
	public void load(char[] password) throws CertificateManagerException
    {
    	try{
            // Stored before loading, so a failed load still replaces the remembered password.
            this.password = password;
            
    		certStream = getCertStream();
    		if(certStream.getInputStream() != null) {
    			keyStore.load(certStream.getInputStream(), password);
    		} else {
    			// Loading from a null stream leaves an empty keystore that can be filled and later
    			// stored.
    			keyStore.load(null, password);
    		}
    		
    		loaded = true;
    	}catch(Exception e){
    		throw new CertificateManagerException(e.getMessage(), e);
    	}
    }

	@Override
	public String[] domains() throws CertificateManagerException
	{
		try
		{
			// Collects each distinct domain prefix, using the HashMap as a set. The result follows
			// HashMap order, not keystore order. An alias without the separator makes domainOf
			// throw, and this surfaces as CertificateManagerException.
			Enumeration<?> enumeration = keyStore.aliases();
			
			HashMap<String,String> hm = new HashMap<String,String>();
			while (enumeration.hasMoreElements()) {
				String alias = (String)enumeration.nextElement();
				String domain = domainOf(alias);
				if(hm.get(domain) == null){
					hm.put(domain, domain);
				}
			}
			
			Set<?> set = hm.keySet();
			Object[] array = new String[set.size()];
			set.toArray(array);
	        
			String[] aliases = new String[array.length];
	        for (int i = 0; i < array.length; i++) {
	            aliases[i] = (String)array[i];
	        }
			
			return aliases;
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	/**
	 * Returns the text before the first occurrence of the separator; for an alias of the form
	 * "domain" + separator + "name", it returns "domain".
	 */
	private String domainOf(String alias) {
		return alias.substring(0, alias.indexOf(StringTable.decode(236125)));
	}
	
	private String aliasOf(String alias) {
		if(alias != null){
			// Returns the text starting four characters past where the separator begins. A null
			// alias, as returned by KeyStore.getCertificateAlias when nothing matches, passes
			// through as null.
			return alias.substring(alias.indexOf(StringTable.decode(236125)) + 4);
		}
		return null; 
	}
	
	@Override
	public String[] aliases(String domain) throws CertificateManagerException{
		try
		{
			Enumeration<?> enumeration = keyStore.aliases();
			
			ArrayList<String> al = new ArrayList<String>();
			while (enumeration.hasMoreElements()) {
				String name = (String)enumeration.nextElement();
				// Only exact, case-sensitive matches are kept; a domain that no entry has yields
				// an empty array, not null.
				if(domainOf(name).equals(domain)) {
					al.add(aliasOf(name));
				}
			}
	        
			String[] aliases = new String[al.size()];
			al.toArray(aliases);
			
			return aliases;
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public boolean containsDomain(String domain) throws CertificateManagerException {
		// The result is true only when at least one keystore alias carries this domain prefix.
		String[] a = aliases(domain);
		if (a != null && a.length > 0) return true;
			
		return false;
	}

	@Override
	public boolean containsAlias(String domain, String alias) throws CertificateManagerException{
		try
		{
			return keyStore.containsAlias(domain + StringTable.decode(236125) + alias);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public void deleteEntry(String domain, String alias) throws CertificateManagerException{
		try
		{
			keyStore.deleteEntry(domain + StringTable.decode(236125) + alias);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public X509CertificateImpl getCertificate(String domain, String alias) throws CertificateManagerException
	{
		try
		{
			Certificate cert = keyStore.getCertificate(domain + StringTable.decode(236125) + alias);
			// A missing entry gives null rather than an exception.
			if(cert==null) return null;
			
			return new X509CertificateImpl(cert.getEncoded());
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public X509CertificateImpl[] getCertificates(String domain) throws CertificateManagerException{
	    try{
	        String[] aliases = aliases(domain);
	        ArrayList<X509CertificateImpl> al = new ArrayList<X509CertificateImpl>();
	        for(int i = 0; i < aliases.length; i++) {
	            // For a key entry, KeyStore.getCertificate returns the first certificate of its
	            // chain, so key entries also contribute one certificate each.
	            al.add(new X509CertificateImpl(keyStore.getCertificate(domain + StringTable.decode(236125) + aliases[i]).getEncoded()));
	        }
	        X509CertificateImpl[] certs = new X509CertificateImpl[al.size()];
	        al.toArray(certs);
	        return certs;
        }catch (Exception e) {
	    	throw new CertificateManagerException(e.getMessage(), e);
	    }
	}
	
	@Override
	public String getCertificateAlias(X509CertificateImpl cert) throws CertificateManagerException{
		try
		{
			return aliasOf(keyStore.getCertificateAlias(cert));
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public String getCertificateDomain(X509CertificateImpl cert) throws CertificateManagerException{
		try{
			// When no entry matches, the null alias makes domainOf throw, so this reports a
			// CertificateManagerException where getCertificateAlias returns null.
			return domainOf(keyStore.getCertificateAlias(cert));
		}catch(Exception e){
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public X509CertificateImpl[] getCertificateChain(String domain, String alias) throws CertificateManagerException
	{
		try
		{
			// KeyStore returns null for a missing or certificate-only entry, and reading its
			// length then throws, which is rethrown as CertificateManagerException.
			Certificate[] certs = keyStore.getCertificateChain(domain + StringTable.decode(236125) + alias);
			
			X509CertificateImpl cert[] = new X509CertificateImpl[certs.length];
			for(int i=0; i<certs.length; i++) {
				cert[i]= new X509CertificateImpl(certs[i].getEncoded());
			}
			
			return cert;
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public Key getKey(String domain, String alias, char[] password) throws CertificateManagerException
	{
		try
		{
			// KeyStore returns null when the alias is missing or is not a key entry; a wrong
			// password throws and is wrapped.
			return keyStore.getKey(domain + StringTable.decode(236125) + alias, password);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isCertificateEntry(String domain, String alias) throws CertificateManagerException
	{
		try
		{
			return keyStore.isCertificateEntry(domain + StringTable.decode(236125) + alias);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public boolean isKeyEntry(String domain, String alias) throws CertificateManagerException
	{
		try
		{
			return keyStore.isKeyEntry(domain + StringTable.decode(236125) + alias);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public void setCertificateEntry(String domain, String alias, X509CertificateImpl cert) throws CertificateManagerException
	{
		try
		{
			keyStore.setCertificateEntry(domain + StringTable.decode(236125) + alias, cert);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public void setKeyEntry(String domain, String alias, byte[] key, X509CertificateImpl[] chain) throws CertificateManagerException
	{
		try
		{
			// This overload stores the key bytes as given, already in protected form, so no
			// password is involved.
			keyStore.setKeyEntry(domain + StringTable.decode(236125) + alias, key, chain);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public void setKeyEntry(String domain, String alias, Key key, char[] password, X509CertificateImpl[] chain) throws CertificateManagerException
	{
		try
		{
			keyStore.setKeyEntry(domain + StringTable.decode(236125) + alias, key, password, chain);
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}

	@Override
	public int size() throws CertificateManagerException
	{
		try
		{
			// Counts entries across all domains; size(domain) counts a single domain.
			return keyStore.size();
		}
		catch(Exception e)
		{
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public int size(String domain) throws CertificateManagerException {
        // Counts the aliases listed under the domain; a null array counts as zero.
        String[] aliases = aliases(domain);
        if (aliases != null) {
            return aliases.length;
        }
        return 0;
	}

	@Override
	public void store(char[] password) throws CertificateManagerException
	{
		try{
			// Writes to the output stream of the stream obtained at the last load.
			keyStore.store(certStream.getOutputStream(), password);
		}catch(Exception e){
			throw new CertificateManagerException(e.getMessage(), e);
		}
	}
	
	@Override
	public void store() throws CertificateManagerException {
		store(password);
	}

	@Override
	public void setCertificateEntry(String alias, X509CertificateImpl cert) throws CertificateManagerException{
	    // A CA certificate that is self-signed goes to ROOT_CA_DOMAIN and any other CA certificate
	    // to INTERMEDIATE_CA_DOMAIN. A certificate without a CA basic constraint goes to
	    // OTHER_PEOPLE_DOMAIN.
	    if(isCertificateAuthority(cert)) {
	        if(isSelfSigned(cert)) {
	            setCertificateEntry(ROOT_CA_DOMAIN, alias, cert);
	        }else{
	            setCertificateEntry(INTERMEDIATE_CA_DOMAIN, alias, cert);
	        }
	    }else{
	        setCertificateEntry(OTHER_PEOPLE_DOMAIN, alias, cert);
	    }
	}

	@Override
	public void setKeyEntry(String alias, byte[] key, X509CertificateImpl[] chain) throws CertificateManagerException{
		setKeyEntry(PERSONAL_DOMAIN, alias, key, chain);
	}

	@Override
	public void setKeyEntry(String alias, Key key, char[] password, X509CertificateImpl[] chain) throws CertificateManagerException{
		setKeyEntry(PERSONAL_DOMAIN, alias, key, password, chain);
	}
	
	private boolean isCertificateAuthority(X509CertificateImpl cert) {
	    X509Extensions extensions = cert.getExtensions();
	    // A certificate without the basic constraints extension counts as not a CA.
	    if(extensions.hasExtension(X509BasicConstraintsExtension.OID)) {
	        X509BasicConstraintsExtension extension = (X509BasicConstraintsExtension)extensions.getExtension(X509BasicConstraintsExtension.OID);
	        return extension.isCa();
	    }
	    return false;
	}
	
	private boolean isSelfSigned(X509CertificateImpl cert) {
	    X509Principal issuer = cert.getIssuer();
	    X509Principal subject = cert.getSubject();
	    // Self-signing is judged only by issuer and subject names being equal; no signature is
	    // checked.
	    return issuer.equals(subject);
	}
	
@Override
public boolean isLoaded() {
	return loaded;
}
	
	private void registerProvider() {
		// The lookup is by provider name, so the provider is added only once per JVM; addProvider
		// appends it at the lowest preference.
		if(Security.getProvider(StringTable.decode(-28461)) == null){
			Security.addProvider(new J128());
		}
	}
}
