/*
 * Exposes the objects on a PKCS#11 token as a Java KeyStore, where every alias is a query string
 * rather than a fixed name. Each engine method parses the alias with QueryConstraintChainParser
 * into a QueryConstraintChain, then filters the token's keys, its certificates, or both. The key
 * half and the certificate half are kept apart by substring checks for "type:certificate" and for
 * the key types. Storing writes new token objects from attribute templates and pairs a key with
 * its first certificate through shared SUBJECT and ID attributes. Every lookup goes to the Token
 * held by the single TokenContext given at construction.
 */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.provider.StructuredKeyStoreSpi;
import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.KeyType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttribute;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.KeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.SecretKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.X509CertificateObject;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryBooleanOptionConstraint;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryChainBuilder;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryConstraintChain;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryConstraintChainParser;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryConstraintChainParserException;
import br.com.jalvalor.pkcs.pkcs11.provider.query.QueryLabelConstraint;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509AuthorityKeyIdentifierExtension;
import br.com.jalvalor.pkix.x509.extns.X509SubjectKeyIdentifierExtension;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.log4j.Category;

/**
 * Implementacao do KeyStore para um dispositivo PKCS#11 .
 * 
 */
public class PKCS11KeyStoreSpi extends StructuredKeyStoreSpi {
	/**
	 * Shared log4j category; debug output is mostly guarded by isDebugEnabled so message strings
	 * are only built when needed.
	 */
	private static final Category LOGGER = Category
			.getInstance(PKCS11KeyStoreSpi.class.getName());

	/**
	 * Source of the Token that every search, create and remove call works on; it is fixed for the
	 * life of this instance.
	 */
	private final TokenContext tokenContext;
	
	/**
	 * Binds this KeyStore to an explicit token context, for setups where more than one provider or
	 * token is in use.
	 */
	public PKCS11KeyStoreSpi(final TokenContext tokenContext) {
		this.tokenContext = tokenContext;
	}

	/**
	 * Inicializador default , para KeyStores estaticos. O token Context eh
	 * obtido a partir da instancia do provider em uso, supondo haver somente
	 * uma instancia do provider.
	 * 
	 */
	public PKCS11KeyStoreSpi() {
		// Requires the provider returned by getProvider to be a PKCS11Provider, otherwise the cast
		// throws ClassCastException.
		this.tokenContext = ((PKCS11Provider) getProvider()).getTokenContext();
	}

	/**
	 * Obtem um conjunto de chaves criptograficas do dispositivo que satisfazem
	 * a query .
	 * 
	 * @return lista de chaves
	 * @throws UnrecoverableKeyException
	 *             se ocorrer erro durante a operacao
	 */
	private KeyObject[] findKeys(final String query)
			throws UnrecoverableKeyException {
		// cria a cadeia de restricoes com a query passada
		QueryConstraintChain cc;
		// A query that does not parse is reported as UnrecoverableKeyException, so callers of
		// engineGetKey see a single exception type for both syntax and search errors.
		try {
			cc = new QueryConstraintChainParser().parse(query);
		} catch (QueryConstraintChainParserException e) {
			throw new UnrecoverableKeyException("Parse error in query string :"
					+ "\"" + query + "\" err:" + e.getMessage());
		}

		return findKeys(cc);
	}

	/**
	 * Obtem um conjunto de chaves criptograficas do dispositivo que satisfazem
	 * a cadeia de restricoes passada.
	 * 
	 * @return lista de chaves
	 * @throws UnrecoverableKeyException
	 *             se ocorrer erro durante a operacao
	 */
	private KeyObject[] findKeys(final QueryConstraintChain cc)
			throws UnrecoverableKeyException {
		Token token = this.tokenContext.getToken();
		KeyObject[] objs = null;
		try {
			// The constraint chain itself decides which key objects on the token match; an empty
			// chain is used elsewhere to list every key.
			objs = cc.filterKeys(token);
		} catch (CryptokiException e) {
			throw new UnrecoverableKeyException("Error during key search :"
					+ e);
		}

		return objs;
	}

	/**
	 * Obtem todos os certificados de um dispositivo que satisfacam a query
	 * passada.
	 * 
	 * @return lista dos certificados X509 que satisfacam a query
	 * 
	 */
	public X509CertificateObject[] getAllCertificates(final String query)
			throws CryptokiException, QueryConstraintChainParserException {
		// Starts as an empty array so that a key-type query returns zero certificates instead of
		// null.
		X509CertificateObject[] certs = new X509CertificateObject[0];

		// A query naming type:private, type:public or type:secret can never match a certificate,
		// so the token is not searched at all.
		if (isKeyTypeQuery(query)) {
			return certs;
		}

		QueryConstraintChain cc;
		try {
			cc = new QueryConstraintChainParser().parse(query);

		} catch (QueryConstraintChainParserException e) {

			throw e;
		}

		certs = getAllCertificates(cc);
		return certs;
	}

	/**
	 * Obtem todos os certificados de um dispositivo que satisfaçam a cadeia de
	 * restricoes passada. Se nenhum certificado estiver disponivel , retorna um
	 * array com zero posicoes.
	 * 
	 * @return  lista de certificados
	 * @throws CryptokiException
	 *             se ocorrer um erro durante a pesquisa dos certificados
	 */
	public X509CertificateObject[] getAllCertificates(
			final QueryConstraintChain cc) throws CryptokiException {
		// Only the certificate-related constraints of the parsed chain take part, so key-only
		// constraints in the same alias do not exclude certificates.
		QueryConstraintChain certChain = cc.getCertificateConstraintChain();

		X509CertificateObject[] certs = certChain.filterCertificates(this.tokenContext.getToken());

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("getAllCertificates: chain:" + certChain
					+ "\n certs.length:" + certs.length);
		}

		return certs;
	}

	/**
	 * Unlike engineGetCertificate, this requires exactly one match: zero matches and several
	 * matches both raise exceptions, and the password is ignored.
	 */
	public Key engineGetKey(final String query, final char[] passwd)
			throws NoSuchAlgorithmException, MultipleItemsException,
			UnrecoverableKeyException {
		// An alias containing "type:certificate" is rejected up front instead of being run as a
		// key search.
		if (isCertificateAlias(query)) {
			throw new UnrecoverableKeyException(
					"It is a certificate  alias \"" + query + "\"");
		}

		KeyObject objs[] = findKeys(query);
		if (objs.length == 0) {
			throw new UnrecoverableKeyException("No key found "
					+ " for query \"" + query + "\"");
		}
		// For several matches, each handle and label is collected for the info log; a failed label
		// read is written as "err retrv. label" so one bad object does not hide the others.
		if (objs.length > 1) {
			StringBuffer sb = new StringBuffer();
			// for debugging prop
			for (int i = 0; i < objs.length; i++) {
				try {

					sb.append(" [" + objs[i].getHandle() + ",label:"
							+ objs[i].getLabel() + "]");
				} catch (CryptokiException ex) {
					LOGGER.warn("err retrieving label", ex);
					sb.append(" [" + objs[i].getHandle()
							+ ",err retrv. label]");
				}

			}
			LOGGER.info("Multiple items : " + sb);
			// The match count is passed to MultipleItemsException so the caller can add an
			// index:num constraint to pick one entry.
			throw new MultipleItemsException(
					"More than one "
							+ " key found with query \""
							+ query
							+ "\", please "
							+

							" add 'index:num' constraint", objs.length);
		}

		// The single match is wrapped in the provider key class chosen by its PKCS#11 key type.
		return wrapKey(objs[0]);
	}

	/**
	 * Reads only the attributes that CertificateTranslator declares it needs, then has it rebuild
	 * an X509Certificate; a failure in either step is logged and yields null instead of an
	 * exception.
	 */
	private X509Certificate buildCertificate(final X509CertificateObject crt) {

		// recupera da token paper somente os atributos
		// previamente selecionados
		Set attrSet = new CertificateTranslator().getRequiredAttributes();
		TemplateAttributeMap attrs;
		try {
			attrs = crt.getAttributes(attrSet);
		} catch (CryptokiException e1) {
			e1.printStackTrace();
			LOGGER.warn(e1);
			return null;
		}

		try {
		
			// A second translator instance is created for the build step; the attribute set read
			// above comes from the first one.
			return new CertificateTranslator()
					.buildCertificate(attrs, crt);
		} catch (X509Exception e) {
			e.printStackTrace();
			LOGGER.warn(e);
			return null;
		}

	}
	/**
	 * Neste KeyStore o método assume que o alias é uma query aplicada na cadeia de certificados e 
	 * a ordem na cadeia obdecerá o encadeamento do PKC11 
	 * <br />
	 * 
	 */

	public Certificate[] engineGetCertificateChain(final String query) {
		// Builds the chain by starting at the first certificate that matches the query and
		// repeatedly looking up the current certificate's issuer among the subjects of every
		// certificate on the token.
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("engineGetCertificateChain(" + query + ")");
		try {
			// Key-type queries have no certificate chain, so null is returned as for an unknown
			// alias.
			if (isKeyTypeQuery(query)) {
				return null;
			}
		
			QueryConstraintChain cc;
			try {
				cc = new QueryConstraintChainParser().parse(query);

			} catch (QueryConstraintChainParserException e) {
				LOGGER.warn(e);
				return null;
			}
			List<PKCS11X509Certificate> chain = new ArrayList<PKCS11X509Certificate>();

			// An empty constraint chain matches every certificate, so subjectMap indexes the whole
			// token by subject; several certificates may share a subject, hence the set per key.
			X509CertificateObject[] crt = getAllCertificates(new QueryConstraintChain());
			Map<Principal, HashSet<X509CertificateObject>> subjectMap = new HashMap<Principal, HashSet<X509CertificateObject>>();

			for (int i = 0; i < crt.length; i++) {

				Principal subject = crt[i]
						.getPrincipalAttribute(AttributeType.SUBJECT);

				// Certificates without a SUBJECT attribute cannot be reached as issuers and are
				// left out of the index.
				if (subject == null)
					continue;
				HashSet<X509CertificateObject> objHashSet;
				if (subjectMap.containsKey(subject)) {
					objHashSet = subjectMap.get(subject);
				} else {
					objHashSet = new HashSet<X509CertificateObject>();
					subjectMap.put(subject, objHashSet);
				}
				objHashSet.add(crt[i]);
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Subject : " + subject);

			}
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("subjectMap.size()=" + subjectMap.size());
			QueryConstraintChain certChain = cc
					.getCertificateConstraintChain();
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("certChain:" + certChain);
			// Only crt[0] of the query's matches starts the chain; any further matches are
			// ignored.
			crt = getAllCertificates(certChain);
			LOGGER.debug("crt.length = " + (crt == null ? -1 : crt.length));

			if (crt == null || crt.length <= 0) {
				return null;
			}

			// processa a cadeia

			chain.add((PKCS11X509Certificate) buildCertificate(crt[0]));

			// subject and issuer describe the last certificate added; the walk continues with the
			// issuer as the next subject to look up.
			Principal subject = null;
			Principal issuer = crt[0]
					.getPrincipalAttribute(AttributeType.ISSUER);

			subject = crt[0]
					.getPrincipalAttribute(AttributeType.SUBJECT);

			if (LOGGER.isDebugEnabled())
				LOGGER.debug("crt[0] = " + crt[0]);

			// busca sequencial do issuer->next subject
			Principal nextSubject = issuer;
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("nextSubject: (" + nextSubject + ")");

			// Example: leaf CN=A issued by CN=B, CN=B issued by root CN=R. The lookup of CN=B
			// finds the intermediate, isIssuerOf confirms it, and nextSubject becomes CN=R; the
			// root is then added and nextSubject stays CN=R, so the next pass stops at the
			// self-signed check, giving [A, B, R].
			while (nextSubject != null && subjectMap.size() > 0) {
				// look for next cert
				HashSet<X509CertificateObject> objHashSet = subjectMap
						.get(nextSubject);
				// No certificate on the token has the wanted subject, so the chain ends here with
				// what has been collected.
				if (objHashSet == null || objHashSet.size() == 0)
					break;
				Iterator<X509CertificateObject> objIterator = objHashSet
						.iterator();

				boolean objFound = false;
				while (objIterator.hasNext()) {
					X509CertificateObject obj = objIterator.next();
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("obj: " + obj);
					if (obj == null)
						continue;

					if (LOGGER.isDebugEnabled())
						LOGGER.debug("getCertificateChain: oldSubject=\""
								+ subject + "\" " + "nextSubject=\""
								+ nextSubject + "\" handle=" + obj.getHandle());
					// When the last added certificate's subject equals its own issuer it is
					// self-signed, and stopping here keeps the root from being added again in a
					// loop.
					if (subject != null && subject.equals(nextSubject)) {
						nextSubject = null;
						break;
					}

					// Candidates with a matching subject are rebuilt and accepted only if they
					// really issued the previous link; same-named but unrelated certificates are
					// skipped.
					PKCS11X509Certificate cert = (PKCS11X509Certificate) buildCertificate(obj);
					if (isIssuerOf(chain.get(chain.size() - 1), cert)) {
						subject = nextSubject;
						issuer = obj
								.getPrincipalAttribute(AttributeType.ISSUER);
						nextSubject = issuer;

						chain.add(cert);
						objFound = true;
						break;
					}

				}
				// If no candidate in the set issued the last link, the walk ends.
				if (!objFound)
					nextSubject = null;

			}// while subject!=null

			// The first certificate is always added above, so this branch is not reached after a
			// successful start.
			if (chain.size() == 0)
				return null;

			X509Certificate[] certs = new X509Certificate[chain.size()];
			for (int i = 0; i < certs.length; i++) {
				certs[i] = chain.get(i);
			}

			return certs;

		} catch (final CryptokiException e) {
			LOGGER.debug("Falha na leitura da cadeia" , e);

		}

		return null;
	}

	/**
	 * Verifica se um certificado foi emitido por outro.
	 * 
	 * @param subjectCrt
	 *            - certificado do "suspeito"
	 * @param issuerCrt
	 *            - o certificado candidato a emissor
	 * @return true se subjectCrt foi emitido por issuerCrt
	 */
	private boolean isIssuerOf(final PKCS11X509Certificate subjectCrt,
			final PKCS11X509Certificate issuerCrt) {
		// Prefers comparing the subject's authority key identifier with the candidate issuer's
		// subject key identifier; if either extension or either key id is absent it falls back to
		// checking the signature.
		boolean isIssuer = false;
		boolean verify = false;

		final X509Extensions extensions = subjectCrt.getExtensions();
		final X509Extensions extensions1 = issuerCrt.getExtensions();

		final X509AuthorityKeyIdentifierExtension authorityExt = ((X509AuthorityKeyIdentifierExtension) extensions
				.getExtension(X509AuthorityKeyIdentifierExtension.OID));
		final X509SubjectKeyIdentifierExtension subjectExt = ((X509SubjectKeyIdentifierExtension) extensions1
				.getExtension(X509SubjectKeyIdentifierExtension.OID));

		// Falha na extensao de chave, validar por verificação de assinatura
		if (authorityExt != null && subjectExt != null) {
			final byte[] authorityKeyId = authorityExt.getKeyId();
			final byte[] subjectKeyId = subjectExt.getKeyId();

			if (authorityKeyId != null && subjectKeyId != null) {
				// With both key ids present, the byte-for-byte comparison alone decides the result
				// and no signature is checked.
				isIssuer = Arrays.equals(authorityKeyId, subjectKeyId);
				verify = false;
			} else {
				verify = true;
			}
		} else {
			verify = true;
		}

		// Any exception from verify, including a bad signature or an unavailable algorithm or
		// provider, is treated as "not the issuer".
		if (verify) {
			try {
				// The signature is checked with the issuer's public key through the provider named
				// "J128".
				subjectCrt.verify(issuerCrt.getPublicKey(),
						"J128");
				isIssuer = true;
			} catch (final Exception e) {
				isIssuer = false;
			}
		}
		return isIssuer;
	}

	/**
	 * Returns the first certificate that matches the query even when several match, and null for
	 * key-type queries, parse errors, token errors or no match.
	 */
	public Certificate engineGetCertificate(final String query) {
		if (isKeyTypeQuery(query)) {
			return null;
		}

		X509CertificateObject[] objs;
		try {
			objs = getAllCertificates(query);

		} catch (QueryConstraintChainParserException e) {
			LOGGER.warn(e);
			
			e.printStackTrace();
			
			return null;
		} catch (CryptokiException e) {
			
			LOGGER.warn(e);
			
			e.printStackTrace();
			
			return null;
		}

		if (objs.length == 0) {
			return null;
		}
		else
			
			return buildCertificate(objs[0]);
	}

	/**
	 * Creation dates are not tracked for token objects, so null is returned for every alias.
	 */
	public Date engineGetCreationDate(String alias) {
		return null;
	}

	/**
	 * convenience method for translating a set of attributes into a template
	 * map
	 */
	private TemplateAttributeMap toTemplateMap(final Set set) {
		// Copies each TemplateAttribute of the set into a new map; the raw Set is cast element by
		// element, so any other element type fails with ClassCastException.
		Iterator iterator = set.iterator();
		TemplateAttributeMap map = new TemplateAttributeMap();
		while (iterator.hasNext())
			map.addAttribute((TemplateAttribute) iterator.next());
		return map;
	}

	/**
	 * Called before certificates are stored, but its body is empty, so no certificate is checked
	 * or rejected.
	 */
	private void checkCertificates(Certificate[] certs) {

	}

	/**
	 * Writes all given certificates to the token, then either updates an existing token private
	 * key or creates a new key object; the password is not used.
	 */
	public void engineSetKeyEntry(String query, Key key, char[] passwd,
			Certificate[] certificates) throws KeyStoreException {

		QueryConstraintChain chain;
		try {
			chain = new QueryConstraintChainParser().parse(query);
		} catch (QueryConstraintChainParserException e) {
			throw new KeyStoreException("Parse error in query string :" + "\""
					+ query + "\" err:" + e.getMessage());
		}

		// The same alias is split into key constraints, which seed the key template, and
		// certificate constraints, which seed the template of the first certificate.
		QueryConstraintChain keyConstraints = chain.getKeyConstraintChain();
		QueryConstraintChain certConstraints = chain
				.getCertificateConstraintChain();

		Token token = this.tokenContext.getToken();

		TemplateAttributeMap keyMap = toTemplateMap(keyConstraints
				.getFilledAttributes());

		TemplateAttributeMap certMap = toTemplateMap(certConstraints
				.getFilledAttributes());

		TemplateAttributeMap firstCertMap = null;

		// armazena os certificados
		if (certificates != null && certificates.length > 0) {
			checkCertificates(certificates);
			// primeiro certificado na lista eh o do usuario

			firstCertMap = storeCertificate(certConstraints, certificates[0]);

			// Certificates after the first get a fresh constraint chain instead of the alias's
			// constraints, so only the token flag carries over and the label comes from the
			// subject.
			for (int i = 1; i < certificates.length; i++) {
				QueryConstraintChain certConstraints1 = new QueryConstraintChain();
				// The TOKEN attribute, when the alias sets it, decides whether chain certificates
				// are stored as token objects the same way as the first one.
				TemplateAttribute tokAttr = certMap
						.getAttribute(AttributeType.TOKEN);

				if (tokAttr != null) {
					QueryBooleanOptionConstraint qtc = new QueryBooleanOptionConstraint(
							"token", ((Boolean) tokAttr.getValue()).toString());
					certConstraints1.addConstraint(qtc);

				}
				X509Certificate x509Cert = (X509Certificate) certificates[i];
				QueryLabelConstraint qlc;
				try {
					// The label is the subject's first common name; any failure reading the
					// subject aborts storing with KeyStoreException, leaving earlier certificates
					// already on the token.
					qlc = new QueryLabelConstraint(new X509Principal(x509Cert
							.getSubjectX500Principal().getEncoded())
							.getFirst(X509Principal.COMMON_NAME));
				} catch (Exception e) {
					throw new KeyStoreException(
							"Error reading certificate subject :" + e);
				}
				certConstraints1.addConstraint(qlc);

				storeCertificate(certConstraints1, x509Cert);
			}
		}

		// parte 1 do emparelhamento key-cert
		if (firstCertMap != null) {

			// The first certificate's SUBJECT and ID, when its template has them, are copied into
			// the key template so the key and its certificate can be found as a pair.
			TemplateAttribute subject = firstCertMap
					.getAttribute(AttributeType.SUBJECT);
			if (subject != null)
				keyMap.addAttribute(subject);

			TemplateAttribute id = firstCertMap.getAttribute(AttributeType.ID);
			if (id != null)
				keyMap.addAttribute(id);

		}

		// eh uma chave ja existente no T.P.
		if (key instanceof PKCS11PrivateKey) {
			try {
				// A key that already lives on the token is not recreated; only its subject and
				// identifier are set. A missing SUBJECT or ID, for example when no certificate was
				// supplied, ends up in the catch below as KeyStoreException.
				PrivateKeyObject prvKey = ((PKCS11PrivateKey) key)
						.getPrivateKeyObject();

				// parte 2 do emparalhamento c-k
				prvKey.setSubject(new X509Principal(
						(byte[]) keyMap.getAttribute(AttributeType.SUBJECT)
								.getValue()));
				prvKey.setIdentifier((byte[]) keyMap.getAttribute(
						AttributeType.ID).getValue());

			} catch (Exception e) {

				throw new KeyStoreException(
						"Error updating PrivateKey and PublicKey on Token: "
								+ e.getMessage());
			}
		}
		// eh uma chave ainda nao existente no T.P.
		else {
			KeyTranslator xlator;
			try {
				// The translator is chosen by the key's algorithm name; an unknown algorithm stops
				// the store before anything is written for the key.
				xlator = KeyTranslator.getInstance(key.getAlgorithm());
			} catch (NoSuchAlgorithmException e) {
				throw new KeyStoreException(
						"Error retrieving key translator for algorithm "
								+ "\"" + key.getAlgorithm() + "\" :" + e);
			}

			try {
				// The translator fills keyMap from the key material, on top of the attributes
				// taken from the alias and the first certificate.
				xlator.buildAttributeTemplate(key, keyMap);

				// Any java.security.PrivateKey is marked PRIVATE=true so the token object needs a
				// login to be read.
				if (key instanceof PrivateKey) {
					keyMap.addAttribute(AttributeType.PRIVATE,
							Boolean.TRUE);
				}

			} catch (NoSuchAlgorithmException e) {
				throw new KeyStoreException(
						"Error build template attributes :" + e);
			} catch (NoSuchProviderException e) {
				throw new KeyStoreException(
						"Error build template attributes :" + e);
			}
			try {

				// The object is created from the finished template; the certificates written
				// earlier remain on the token if this fails.
				token.getObjectStore().createObject(keyMap);
			} catch (CryptokiException e) {
				e.printStackTrace();

				throw new KeyStoreException("Error creating key :" + e);
			}
		}
	}

	/**
	 * Keys given only in encoded, protected form cannot be imported and are always refused.
	 */
	public void engineSetKeyEntry(String query, byte[] encoded,
			Certificate[] chain) throws KeyStoreException {
		throw new KeyStoreException(
				"This KeyStoreSpi does not accept encrypted keys");
	}

	/**
	 * Builds a certificate template from the alias's certificate constraints plus the
	 * certificate's own attributes, creates it on the token, and returns the template so the
	 * caller can reuse its SUBJECT and ID.
	 */
	private TemplateAttributeMap storeCertificate(
			final QueryConstraintChain orgConstraints,
			final Certificate certificate) throws KeyStoreException {
		Token token = this.tokenContext.getToken();

		QueryConstraintChain constraints = orgConstraints
				.getCertificateConstraintChain();

		TemplateAttributeMap certMap = toTemplateMap(constraints
				.getFilledAttributes());

		try {
			// The cast requires an X509Certificate; any other Certificate type throws
			// ClassCastException here.
			new CertificateTranslator().buildTemplateAttributeMap(
					(X509Certificate) certificate, certMap);
		} catch (CertificateEncodingException e) {

			throw new KeyStoreException("Could not encode certificate:" + e);
		}
		try {
			X509CertificateObject certObj = (X509CertificateObject) token
					.getObjectStore().createObject(certMap);

			return certMap;

		} catch (CryptokiException e) {
			e.printStackTrace();
			KeyStoreException ex = new KeyStoreException(
					"Error creating certificate :" + e);
			// The Cryptoki exception is kept as the cause so the token error code is not lost.
			ex.initCause(e);
			throw ex;
		}

	}

	public void engineSetCertificateEntry(String query, Certificate certificate)
			throws KeyStoreException {

		QueryConstraintChain chain;
		try {
			chain = new QueryConstraintChainParser().parse(query);
		} catch (QueryConstraintChainParserException e) {
			throw new KeyStoreException("Parse error in query string :" + "\""
					+ query + "\" err:" + e.getMessage());
		}
		// The returned template is not needed here, since no key is paired.
		storeCertificate(chain, certificate);
	}

	/**
	 * Removes every key and every certificate matching the query, so a broad alias can delete many
	 * objects at once.
	 */
	public void engineDeleteEntry(final String query)
			throws KeyStoreException {
		QueryConstraintChain chain;

		try {

			chain = new QueryConstraintChainParser().parse(query);

		} catch (QueryConstraintChainParserException e) {

			throw new KeyStoreException("Error during alias parse:" + e);
		}

		// remocao chaves

		KeyObject objs[] = new KeyObject[0];

		try {
			// Certificate aliases skip key removal; a failed key search is logged and treated as
			// no keys instead of stopping the certificate removal.
			if (!isCertificateAlias(query)) {
				objs = findKeys(chain);

			}

		} catch (UnrecoverableKeyException e) {
			LOGGER.warn(e);
			objs = new KeyObject[0];
		}

		try {
			LOGGER.info("deleting " + (objs.length) + " keys");

			// A removal error stops the loop, so keys before the failing one are already gone when
			// KeyStoreException is thrown.
			for (int i = 0; i < objs.length; i++) {

				LOGGER.info("removing key " + objs[i]);

				objs[i].remove();
			}

		} catch (CryptokiException e) {
			throw new KeyStoreException(
					"Exception occured during key  removal:" + e);
		}
		// remocao de certificados

		X509CertificateObject certs[] = new X509CertificateObject[0];

		// Key-type queries skip certificate removal, so "type:private" deletes keys only.
		try {
			if (!isKeyTypeQuery(query)) {
				certs = getAllCertificates(chain);
			}
		} catch (CryptokiException e) {

			LOGGER.warn(e);
			certs = new X509CertificateObject[0];
		}

		try {

			LOGGER.info("deleting " + (certs.length) + " certs");
			for (int i = 0; i < certs.length; i++) {

				LOGGER.info("removing certificate:" + certs[i]);

				certs[i].remove();
			}

		} catch (CryptokiException e) {
			throw new KeyStoreException(
					"Exception ocurred during certificate removal:" + e);
		}

	}

	/**
	 * Each alias is a query expression that QueryChainBuilder rebuilds from a token object, so it
	 * can be passed back to the other engine methods.
	 */
	public Enumeration engineAliases() {
		Vector vect = new Vector();
		KeyObject[] objs = null;
		try {
			// Search errors are logged and counted as zero objects so the listing still returns
			// what could be read.
			objs = findKeys(new QueryConstraintChain());
			LOGGER.info("engineAliases:" + objs.length + " keys found");
		} catch (UnrecoverableKeyException e) {
			LOGGER.error("error reading keys", e);
			objs = new KeyObject[0];
			
		}

		X509CertificateObject[] certs;
		try {
			certs = getAllCertificates(new QueryConstraintChain());
			LOGGER.info("engineAliases:" + certs.length + " certs found");
		} catch (CryptokiException e) {
			LOGGER.error("error reading certs", e);
			certs = new X509CertificateObject[0];
		}

		// Keys come first and certificates after them in one array, which fixes the order of the
		// returned aliases.
		CryptokiObject[] objs2 = new CryptokiObject[objs.length + certs.length];
		System.arraycopy(objs, 0, objs2, 0, objs.length);
		System.arraycopy(certs, 0, objs2, objs.length, certs.length);

		for (int i = 0; i < objs2.length; i++) {
			QueryConstraintChain chain;
			try {
				// An object whose expression cannot be built is skipped, so the alias count may be
				// lower than the number of objects.
				chain = new QueryChainBuilder().build(objs2[i]);

			} catch (CryptokiException e) {
				LOGGER.error("error build chain", e);
				continue;

			}

			vect.add(chain.getExpression());
		}

		return vect.elements();
	}

	/**
	 * Keys are checked first unless the alias names certificates; a key search error returns false
	 * at once, without trying the certificate search.
	 */
	public boolean engineContainsAlias(String query) {
		try {
			if (!isCertificateAlias(query)) {
				KeyObject[] objs = findKeys(query);
				if (objs.length > 0) {
					return true;

				}
			}

		} catch (UnrecoverableKeyException e) {
			LOGGER.error("error verifying alias", e);
			return false;
		}

		try {

			// Certificate search or parse errors are only logged, so the method ends with false.
			if (!isKeyTypeQuery(query)) {
				X509CertificateObject[] certs = getAllCertificates(query);
				if (certs.length > 0)
					return true;
			}
		} catch (CryptokiException e) {
			LOGGER.warn("Error retrieving certificates", e);
		} catch (QueryConstraintChainParserException e) {
			LOGGER.warn("Error retrieving certificates", e);
		}
		return false;
	}

	/**
	 * Counts token objects, not logical entries: a key stored with its certificate adds two to the
	 * size.
	 */
	public int engineSize() {
		int size = 0;
		try {
			size += findKeys(new QueryConstraintChain()).length;
		} catch (UnrecoverableKeyException e) {
			LOGGER.error("error retrieving store size", e);
		}

		try {
			size += getAllCertificates(new QueryConstraintChain()).length;
		} catch (CryptokiException e) {
			LOGGER.warn(e);
		}

		return size;

	}

	/**
	 * Certificate aliases are never key entries; a parse or search error is logged and reported as
	 * false.
	 */
	public boolean engineIsKeyEntry(String query) {
		try {
			if (isCertificateAlias(query)) {
				return false;
			}

			KeyObject objs[] = findKeys(query);

			if (LOGGER.isDebugEnabled())
				LOGGER.debug("engineIsKeyEntry: objs.length:" + objs.length);

			if (objs.length > 0) {
				return true;

			}

			else {

				return false;
			}
		} catch (UnrecoverableKeyException e) {
			LOGGER.error("error checking entry type", e);
			return false;
		}
	}

	/**
	 * Plain substring test, so "type:certificate" anywhere in the alias, including inside a quoted
	 * label, marks it as a certificate alias.
	 */
	private boolean isCertificateAlias(String query) {
		return query.contains("type:certificate");
	}

	public boolean engineIsCertificateEntry(String query) {
		try {
			// Key-type aliases are never certificate entries; otherwise any matching certificate
			// makes this true.
			if (isKeyTypeQuery(query)) {
				return false;
			}
			X509CertificateObject objs[] = getAllCertificates(query);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("engineIsCertificateEntry: objs.length:"
						+ objs.length);

			if (objs.length > 0)
				return true;
			else

				return false;
		} catch (CryptokiException e) {
			LOGGER.warn("Error retrieving certificates", e);
			return false;
		} catch (QueryConstraintChainParserException e) {
			LOGGER.warn("Error retrieving certificates", e);
			return false;
		}

	}

	/**
	 * Verify constraint for key type
	 */
	private boolean isKeyTypeQuery(String query) {
		// Like isCertificateAlias, this is a substring test on the raw query, checked in the order
		// private, public, secret.
		boolean typeQuery = false;

		if (query.contains("type:private"))

			typeQuery = true;
		else if (query.contains("type:public"))

			typeQuery = true;
		else if (query.contains("type:secret"))

			typeQuery = true;

		return typeQuery;
	}

	/**
	 * Finds the token certificate by issuer and serial number and returns the expression rebuilt
	 * from that object, which may differ from the query used to find it.
	 */
	public String engineGetCertificateAlias(Certificate certificate) {
		if (!(certificate instanceof X509Certificate)) {
			return null;
		}
		X509Certificate x509Cert = (X509Certificate) certificate;
		// The serial is written in hex, so serial 255 becomes "serial:0xff"; the issuer is the
		// string form of getIssuerDN inside quotes.
		String query = "issuer:\"" + x509Cert.getIssuerDN() + "\",serial:0x"
				+ x509Cert.getSerialNumber().toString(16);

		X509CertificateObject certs[];
		try {

			certs = getAllCertificates(query);
		} catch (Exception e) {

			LOGGER.warn("could not find certificate for " + query);

			return null;
		}
		if (certs.length == 0)
			return null;

		QueryConstraintChain chain;
		try {
			// Only the first certificate found is used for the alias.
			chain = new QueryChainBuilder().build(certs[0]);
		} catch (CryptokiException e) {
			LOGGER.error("error build chain", e);
			return null;

		}

		return chain.getExpression();
	}

	/**
	 * The data lives on the token, so nothing is written to the stream and the password is
	 * ignored.
	 */
	public void engineStore(OutputStream arg0, char[] arg1) throws IOException,
			NoSuchAlgorithmException, CertificateException {

	}

	/**
	 * Loading is empty because entries are read from the token on each call, not from the stream.
	 */
	public void engineLoad(InputStream is, char[] password)
			throws IOException, NoSuchAlgorithmException, CertificateException {

	}

	/**
	 * Chooses the provider key class from the token object's key type; any type other than public
	 * or private is cast to SecretKeyObject.
	 */
	private static java.security.Key wrapKey(KeyObject keyObject) {
		// 2: chave publica, 3: chave privada, demais: chave secreta
		switch (keyObject.getKeyType().getType()) {
		case KeyType.TYPE_PUBLIC:
			return new PKCS11PublicKey((PublicKeyObject) keyObject);
		case KeyType.TYPE_PRIVATE:
			return new PKCS11PrivateKey((PrivateKeyObject) keyObject);
		default:
			return new PKCS11SecretKey((SecretKeyObject) keyObject);
		}
	}

	/**
	 * Exposes the token context so callers can reach the same token this KeyStore uses.
	 */
	public TokenContext getTokenContext() {
		return tokenContext;
	}
}
