/*
 * Creates the standard JCA/JCE engine objects (ciphers, signatures, digests, key stores, key
 * factories and others), but first scans the installed security providers' property tables to
 * confirm that the engine type offers the requested algorithm. The lookup resolves one level of
 * "Alg.Alias" entries and matches keys case-insensitively. When the provider is a MutableProvider,
 * that provider decides whether to accept the match. Each successful match records the requested
 * name, the resolved name and the provider in a per-thread record, which getLastAlias, getLastAlg
 * and getLastProvider then return. Creation itself is always delegated to the library's
 * getInstance methods.
 */
package br.com.jalvalor.jca;

import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

import org.apache.log4j.Category;

/**
 * ICryptoFactory Implementation For Common Use
 * 
 */
public class DefaultCryptoFactory implements ICryptoFactory {

  /**
   * Log4j category used only for tracing; most debug strings are built only after isDebugEnabled
   * confirms they will be logged.
   */
  private static final Category cat = Category.getInstance(DefaultCryptoFactory.class);

  /**
   * DefaultCryptoFactory is a singleton, so is should be obtained using theis
   * method.
   * 
   * @return Singleton instance of DefaultCryptoFactory.
   */
  public static DefaultCryptoFactory getInstance() {
    // The single instance is created on the first call and returned on every later call.
    if (instance == null)
      instance = new DefaultCryptoFactory();
    return instance;
  }

  /**
   * Holds the singleton; the constructor is private, so getInstance is the only way to get an
   * instance.
   */
  private static DefaultCryptoFactory instance;

  /**
   * Gives each thread its own Refs record, so lookups on one thread never overwrite the last-match
   * data seen by another.
   */
  private static class ThreadLocalRef extends ThreadLocal {

    protected synchronized Object initialValue() {
      // Runs once per thread, on that thread's first get(), and supplies an empty record.
      return new Refs();
    }
  }

  private DefaultCryptoFactory() {
  }

  /**
   * Instance field, but the class is a singleton, so this one ThreadLocal serves all callers.
   */
  private ThreadLocalRef ref = new ThreadLocalRef();

  private Refs getRefs() {
    return (Refs) ref.get();
  }

  /**
   * Returns the provider recorded by the most recent successful check for this engine type on the
   * calling thread. A failed lookup does not clear it, so it may still describe an earlier call.
   */
  public Provider getLastProvider(EngineType type) {
    Provider prov = getRefs().getProvider(type);
    if (cat.isDebugEnabled())
      cat.debug("getLastProvider: thread:" + Thread.currentThread().getName()
          + " type:" + type.getPropertyName() + " res:"
          + (prov == null ? "(null)" : prov.getName()));
    return prov;
  }

  /**
   * Returns the resolved algorithm name recorded by the last match. This is the provider's
   * standard name when an alias was followed; otherwise it is the requested name.
   */
  public String getLastAlg(EngineType type) {
    String lastAlg = getRefs().getAlg(type);
    if (cat.isDebugEnabled())
      cat.debug("getLastAlg: thread:" + Thread.currentThread().getName()
          + " type:" + type.getPropertyName() + " res: " + lastAlg);
    return lastAlg;
  }

  /**
   * Returns the name exactly as the caller passed it in the last matching lookup for this type on
   * this thread.
   */
  public String getLastAlias(EngineType type) {
    String lastAlias = getRefs().getAlias(type);
    if (cat.isDebugEnabled())
      cat.debug("getLastAlias: thread:" + Thread.currentThread().getName()
          + " type:" + type.getPropertyName() + " res: " + lastAlias);
    return lastAlias;
  }

  /**
   * Scans the provider's entries for the key "Alg.Alias.<type property>.<alg>", ignoring case, and
   * returns its value, which is the name the alias points to. It returns null when no alias
   * exists. Only one level is resolved; an alias that points to another alias is not followed.
   */
  private String findStandardName(String alg, EngineType type, Provider prov) {
    Iterator i = prov.entrySet().iterator();
    String res = null;
    while (i.hasNext()) {
      Map.Entry en = (Map.Entry) i.next();
      String key = (String) en.getKey();
      String value = (String) en.getValue();
      if (key.equalsIgnoreCase("Alg.Alias." + type.getPropertyName() + "."
          + alg)) {
        // The first matching entry wins; if keys differ only in case, the hash table's iteration
        // order decides which one is used.
        res = value;
        break;
      }
    }
    cat.debug("findStandardName: alg=" + alg + " type=" + type + " prov="
        + prov.getName() + " res=" + res);
    return res;
  }

  /**
   * Records the match through found before asking the MutableProvider, so the thread's last values
   * are updated even when accept rejects the algorithm.
   */
  private boolean checkMutable(String alg, String name, EngineType type,
      Provider prov) {
    if (cat.isDebugEnabled())
      cat.debug("checkMutable: alg=" + alg + " name=" + name + " type:"
          + type.getPropertyName());
    // The cast holds because check calls this only after an instanceof MutableProvider test.
    MutableProvider mprov = (MutableProvider) prov;
    // Argument order matters: found takes (alias, alg), so the requested name becomes the alias
    // and the resolved name becomes the algorithm.
    found(alg, name, type, prov);
    // Acceptance is judged on the name the caller requested, not the resolved standard name.
    boolean res = mprov.accept(alg, type);
    if (cat.isDebugEnabled())
      cat.debug("checkMutable: name:" + name + " alg:" + alg + " type:"
          + type.getPropertyName() + " prov:" + prov.getName() + " res:" + res);
    return res;
  }

  /**
   * Overwrites all three per-thread values for this engine type together, so they always describe
   * one match.
   */
  private void found(String alias, String alg, EngineType type, Provider prov) {
    if (cat.isDebugEnabled()) {
      cat.debug("found: alias=" + alias + " alg:" + alg + " type:" + type);
      String typeName = type.getPropertyName();
      cat.debug("found: calling setAlg(" + typeName + "," + alg + ")");
      cat.debug("found: calling setAlias(" + typeName + "," + alias + ")");
      cat.debug("found: calling setProvider(" + typeName + ","
          + (prov == null ? "(null)" : prov.getName()) + ")");
    }
    getRefs().setAlg(type, alg);
    getRefs().setAlias(type, alias);
    getRefs().setProvider(type, prov);
  }

  /**
   * Returns true when the provider has an entry whose key equals "<type property>.<name>",
   * ignoring case. Here name is the alias target, or the requested name if no alias exists. For
   * example, if the property name were "MessageDigest" and the provider mapped
   * "Alg.Alias.MessageDigest.SHA1" to "SHA-1", the key searched would be "MessageDigest.SHA-1".
   */
  private boolean check(String alg, EngineType type, Provider prov) {
    try {
      if (cat.isDebugEnabled())
        cat.debug("check: alg=" + alg + " type:" + type.getPropertyName()
            + " prov(Provider) :" + (prov == null ? "(null)" : prov.getName()));
      String standardName = findStandardName(alg, type, prov);
      String name = (standardName == null ? alg : standardName);
      Iterator i = prov.entrySet().iterator();
      // Plain providers accept any matching key; mutable providers can still veto it, and the scan
      // then goes on to the remaining entries.
      boolean isMutable = prov instanceof MutableProvider;
      while (i.hasNext()) {
        Map.Entry en = (Map.Entry) i.next();
        String key = (String) en.getKey();
        String value = (String) en.getValue();
        String algVar = type.getPropertyName() + "." + name;
        // Only the whole key is compared, so attribute entries such as "<type>.<name> <attribute>"
        // never count as a match.
        if (key.equalsIgnoreCase(algVar)) {
          if (!isMutable || checkMutable(alg, name, type, prov)) {
            found(alg, name, type, prov);
            if (cat.isDebugEnabled())
              cat.debug("check: returning true");
            return true;
          }
        }
      }
      if (cat.isDebugEnabled())
        cat.debug("check: returning false");
      // No matching key was found, so the thread's recorded values are left as they were.
      return false;
    } catch (RuntimeException ex) {
      // Any runtime failure during the scan, such as an entry that is not a String, is logged and
      // rethrown unchanged.
      cat.error("Error at check", ex);
      throw ex;
    } finally {
      if (cat.isDebugEnabled())
        cat.debug("check: finishing");

    }
  }

  /**
   * Resolves an installed provider by name. An unknown name raises NoSuchProviderException instead
   * of returning false, so callers can tell a missing provider from a missing algorithm.
   */
  private boolean check(String alg, EngineType type, String prov)
      throws NoSuchProviderException {
    if (cat.isDebugEnabled())
      cat.debug("check: alg=" + alg + " type:" + type.getPropertyName()
          + " prov(String) :" + prov);
    // Security.getProvider returns null when no installed provider has this name.
    Provider provider = Security.getProvider(prov);
    if (provider != null)
      return check(alg, type, provider);
    else
      throw new NoSuchProviderException("Provider not found: " + prov);
  }

  /**
   * Tries every installed provider in the order Security.getProviders returns them, and stops at
   * the first one that matches. That provider's data is what the thread records.
   */
  private boolean check(String alg, EngineType type) {
    if (cat.isDebugEnabled())
      cat.debug("check: alg: " + alg + " type:" + type.getPropertyName());
    Provider[] provs = Security.getProviders();
    for (int i = 0; i < provs.length; i++)
      if (check(alg, type, provs[i])) {
        if (cat.isDebugEnabled())
          cat.debug("cat(String,EngineType): returning true");
        return true;
      }
    if (cat.isDebugEnabled())
      cat.debug("cat(String,EngineType): returning false");
    return false;
  }

  /**
   * Every create method follows the same pattern: check records the match, or a "not found"
   * exception is thrown, and then the library's getInstance builds the object. The library call
   * does its own provider selection.
   */
  public AlgorithmParameterGenerator createAlgorithmParameterGenerator(
      String algorithm) throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_ALGORITHM_PARAMS_GEN))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return AlgorithmParameterGenerator.getInstance(algorithm);
  }

  public AlgorithmParameterGenerator createAlgorithmParameterGenerator(
      String algorithm, String provider) throws NoSuchAlgorithmException,
      NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_ALGORITHM_PARAMS_GEN, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return AlgorithmParameterGenerator.getInstance(algorithm, provider);
  }

  public AlgorithmParameterGenerator createAlgorithmParameterGenerator(
      String algorithm, Provider provider) throws NoSuchAlgorithmException {
    // Goes straight to the library lookup without the provider scan, so the recorded last values
    // for this engine type stay as they were.
    return AlgorithmParameterGenerator.getInstance(algorithm, provider);
  }

  public AlgorithmParameters createAlgorithmParameters(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_ALGORITHM_PARAMS))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return AlgorithmParameters.getInstance(algorithm);
  }

  public AlgorithmParameters createAlgorithmParameters(String algorithm,
      String provider) throws NoSuchAlgorithmException,
      NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_ALGORITHM_PARAMS, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return AlgorithmParameters.getInstance(algorithm, provider);
  }

  public AlgorithmParameters createAlgorithmParameters(String algorithm,
      Provider provider) throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_ALGORITHM_PARAMS, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return AlgorithmParameters.getInstance(algorithm, provider);
  }

  public KeyFactory createKeyFactory(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_FACTORY))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyFactory.getInstance(algorithm);
  }

  public KeyFactory createKeyFactory(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_KEY_FACTORY, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyFactory.getInstance(algorithm, provider);
  }

  public KeyFactory createKeyFactory(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_FACTORY, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyFactory.getInstance(algorithm, provider);
  }

  public KeyPairGenerator createKeyPairGenerator(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_PAIR_GEN))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyPairGenerator.getInstance(algorithm);
  }

  public KeyPairGenerator createKeyPairGenerator(String algorithm,
      String provider) throws NoSuchAlgorithmException,
      NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_KEY_PAIR_GEN, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyPairGenerator.getInstance(algorithm, provider);
  }

  public KeyPairGenerator createKeyPairGenerator(String algorithm,
      Provider provider) throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_PAIR_GEN, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyPairGenerator.getInstance(algorithm, provider);
  }

  /**
   * Key store types report "not found" as KeyStoreException, matching the exception that
   * KeyStore.getInstance declares.
   */
  public KeyStore createKeyStore(String algorithm) throws KeyStoreException {
    if (!check(algorithm, EngineType.TYPE_KEY_STORE))
      throw new KeyStoreException("Algorithm not found :" + algorithm);
    return KeyStore.getInstance(algorithm);
  }

  public KeyStore createKeyStore(String algorithm, String provider)
      throws KeyStoreException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_KEY_STORE, provider))
      throw new KeyStoreException("Algorithm not found :" + algorithm);
    return KeyStore.getInstance(algorithm, provider);
  }

  public KeyStore createKeyStore(String algorithm, Provider provider)
      throws KeyStoreException {
    if (!check(algorithm, EngineType.TYPE_KEY_STORE, provider))
      throw new KeyStoreException("Algorithm not found :" + algorithm);
    return KeyStore.getInstance(algorithm, provider);
  }

  public MessageDigest createMessageDigest(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_MESSAGE_DIGEST))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return MessageDigest.getInstance(algorithm);
  }

  public MessageDigest createMessageDigest(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_MESSAGE_DIGEST, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return MessageDigest.getInstance(algorithm, provider);
  }

  public MessageDigest createMessageDigest(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_MESSAGE_DIGEST, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return MessageDigest.getInstance(algorithm, provider);
  }

  public SecureRandom createSecureRandom(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_SECURE_RANDOM))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return SecureRandom.getInstance(algorithm);
  }

  public SecureRandom createSecureRandom(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_SECURE_RANDOM, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return SecureRandom.getInstance(algorithm, provider);
  }

  public SecureRandom createSecureRandom(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_SECURE_RANDOM, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return SecureRandom.getInstance(algorithm, provider);
  }

  public Signature createSignature(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_SIGNATURE))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return Signature.getInstance(algorithm);
  }

  public Signature createSignature(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_SIGNATURE, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return Signature.getInstance(algorithm, provider);
  }

  public Signature createSignature(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_SIGNATURE, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return Signature.getInstance(algorithm, provider);
  }

  /**
   * Splits a transformation on '/', keeping empty parts. For example, "AES/CBC/PKCS5Padding" gives
   * ["AES", "CBC", "PKCS5Padding"], "AES//X" gives ["AES", "", "X"], and "AES/" gives ["AES", ""].
   */
  private String[] getComponents(String algorithm) {
    int count = 1;
    int pos = 0;
    // The first pass only counts parts so the array can be sized. The test is > 0 rather than >=
    // 0, so a slash in the first position is not treated as a separator, and "/X" stays one part.
    while ((pos = algorithm.indexOf('/', pos)) > 0) {
      count++;
      pos++;
    }
    String[] res = new String[count];
    pos = 0;
    int p;
    int i = 0;
    while ((p = algorithm.indexOf('/', pos)) > 0) {
      res[i] = algorithm.substring(pos, p);
      pos = p + 1;
      i++;
    }
    // Whatever follows the last separator, possibly an empty string, becomes the final part.
    res[i] = algorithm.substring(pos);
    return res;
  }

  /**
   * Creates a Cipher algorithm from components.
   * 
   * @param comps
   *          Array or algorithm components (same format that returned by
   *          {@link #getComponents(String)}, where comps[0] is algorithm
   *          baseName)
   * @param p
   *          Position to start building name
   * @param n
   *          Bit pattern indicating what components should be used. The least
   *          significant bit indicates the last component.
   * @return Builded name. Notice that this excludes the starting (
   *         <code>p-th</code>) component.
   */
  public String createCipherAlg(String[] comps, int p, int n) {
    // Bit pi = comps.length - 2 - p controls whether comps[p + 1] is included, so the highest bit
    // selects the first part after the base name.
    if (cat.isDebugEnabled()) {
      StringBuffer compstr = new StringBuffer();
      for (int i = 0; i < comps.length; i++)
        compstr.append(comps[i] + ",");
      cat.debug("createCipherAlg(comps: " + compstr + " p:" + p + " n:" + n);
    }
    // Stops once no bits remain or no parts follow p. An excluded part therefore leaves an empty
    // slot only when a later part is still included.
    if (n == 0 || p >= comps.length - 1)
      return "";
    int pi = comps.length - 2 - p;
    boolean pres = ((n >> pi) & 1) == 1;
    // Clears the consumed bit, so n reaches zero once no selected parts remain.
    n = n & (~(1 << (pi)));
    p++;
    // Traced for ["AES", "CBC", "PKCS5Padding"]: n=3 gives "/CBC/PKCS5Padding", n=2 gives "/CBC",
    // n=1 gives "//PKCS5Padding", and n=0 gives "".
    String res = "/" + (pres ? comps[p] : "") + createCipherAlg(comps, p, n);
    if (cat.isDebugEnabled()) {
      cat.debug("createCipherAlg: p:" + (p - 1) + " res:" + res);
    }
    return res;
  }

  /**
   * A bare algorithm name is checked directly. For a transformation, candidates are tried from the
   * most specific down to the base name, and the first one any provider lists is recorded.
   */
  public Cipher createCipher(String algorithm) throws NoSuchAlgorithmException,
      NoSuchPaddingException {
    String[] comps = getComponents(algorithm);
    if (comps.length == 1) {
      if (check(algorithm, EngineType.TYPE_CIPHER)) {
        if (cat.isDebugEnabled())
          cat.debug("createCipher: calling Cipher.getInstance(" + algorithm
              + ")");
        return Cipher.getInstance(algorithm);
      } else
        throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    } else {
      int numExtra = comps.length - 1;
      // One mask per subset of the optional parts. For example, two extra parts give num=3 and
      // four candidates.
      int num = (1 << numExtra) - 1; // 2^numExtra - 1
      boolean found = false;
      // Counting i upward passes num-i downward, so the full transformation is tried first and the
      // bare base name last.
      for (int i = 0; i <= num; i++) {
        String alg = comps[0] + createCipherAlg(comps, 0, num - i);
        if (check(alg, EngineType.TYPE_CIPHER)) {
          found = true;
          break;
        }
      }
      if (found) {
        if (cat.isDebugEnabled())
          cat.debug("createCipher: calling Cipher.getInstance(" + algorithm
              + ")");
        // The library is asked for the full transformation the caller gave, not the candidate that
        // matched. The recorded last algorithm may therefore be shorter than the one created.
        return Cipher.getInstance(algorithm);
      } else
        throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    }
  }

  /**
   * Same candidate search as the no-provider version, but limited to the named provider, which
   * must be installed or NoSuchProviderException is raised.
   */
  public Cipher createCipher(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException,
      NoSuchPaddingException {
    if (cat.isDebugEnabled())
      cat.debug("createCipher: calling Cipher.getInstance(" + algorithm
          + ",(String) " + provider + ")");
    String[] comps = getComponents(algorithm);
    if (comps.length == 1) {
      if (check(algorithm, EngineType.TYPE_CIPHER, provider)) {
        if (cat.isDebugEnabled())
          cat.debug("createCipher: calling Cipher.getInstance(" + algorithm
              + ",(String) " + provider + ")");
        Cipher res = Cipher.getInstance(algorithm, provider);
        return res;
      } else
        throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm
            + " at the " + provider + " provider");
    } else {
      int numExtra = comps.length - 1;
      int num = (1 << numExtra) - 1; // 2^numExtra - 1
      boolean found = false;
      for (int i = 0; i <= num; i++) {
        String alg = comps[0] + createCipherAlg(comps, 0, num - i);
        // A matching candidate is recorded as this thread's last cipher data.
        if (check(alg, EngineType.TYPE_CIPHER, provider)) {
          found = true;
          break;
        }
      }
      // In this branch the search result does not decide the outcome. Cipher.getInstance alone
      // determines whether the transformation exists at this provider.
      return Cipher.getInstance(algorithm, provider);
    }
  }

  /**
   * Same as the named-provider version, but takes a Provider object, which does not need to be
   * installed for this path.
   */
  public Cipher createCipher(String algorithm, Provider provider)
      throws NoSuchAlgorithmException, NoSuchPaddingException {
    String[] comps = getComponents(algorithm);
    if (comps.length == 1) {
      if (check(algorithm, EngineType.TYPE_CIPHER, provider)) {
        if (cat.isDebugEnabled())
          cat.debug("createCipher: calling Cipher.getInstance(" + algorithm
              + ",(Provider) " + provider.getName() + ")");
        return Cipher.getInstance(algorithm, provider);
      } else
        throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm
            + " at the " + provider.getName() + " provider");
    } else {
      int numExtra = comps.length - 1;
      int num = (1 << numExtra) - 1; // 2^numExtra - 1
      boolean found = false;
      for (int i = 0; i <= num; i++) {
        String alg = comps[0] + createCipherAlg(comps, 0, num - i);
        if (check(alg, EngineType.TYPE_CIPHER, provider)) {
          found = true;
          break;
        }
      }
      if (cat.isDebugEnabled())
        cat.debug("createCipher: calling Cipher.getInstance(" + algorithm
            + ",(Provider) " + provider.getName() + ")");
      // As in the named-provider version, the library call alone decides success for multi-part
      // transformations.
      return Cipher.getInstance(algorithm, provider);

    }
  }

  public KeyAgreement createKeyAgreement(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_AGREEMENT))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyAgreement.getInstance(algorithm);
  }

  public KeyAgreement createKeyAgreement(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_KEY_AGREEMENT, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyAgreement.getInstance(algorithm, provider);
  }

  /**
   * The scan uses the Provider object, but creation looks the provider up by name among those
   * installed.
   */
  public KeyAgreement createKeyAgreement(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_AGREEMENT, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    try {
      return KeyAgreement.getInstance(algorithm, provider.getName());
    } catch (NoSuchProviderException e) {
      // Converts the checked exception, because this method declares only
      // NoSuchAlgorithmException.
      throw new NoSuchAlgorithmException("Unexpected error: " + e);
    }
  }

  public KeyGenerator createKeyGenerator(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_GEN))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyGenerator.getInstance(algorithm);
  }

  public KeyGenerator createKeyGenerator(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_KEY_GEN, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyGenerator.getInstance(algorithm, provider);
  }

  public KeyGenerator createKeyGenerator(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_KEY_GEN, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return KeyGenerator.getInstance(algorithm, provider);
  }

  public Mac createMac(String algorithm) throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_MAC))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return Mac.getInstance(algorithm);
  }

  public Mac createMac(String algorithm, String provider)
      throws NoSuchAlgorithmException, NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_MAC, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return Mac.getInstance(algorithm, provider);
  }

  /**
   * Checks against the given Provider object, then creates by provider name, which requires that
   * the provider is installed.
   */
  public Mac createMac(String algorithm, Provider provider)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_MAC, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    try {
      return Mac.getInstance(algorithm, provider.getName());
    } catch (NoSuchProviderException e) {
      // A provider that is not installed surfaces as NoSuchAlgorithmException, wrapping the
      // original message.
      throw new NoSuchAlgorithmException("Unexpected error:" + e);
    }
  }

  public SecretKeyFactory createSecretKeyFactory(String algorithm)
      throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_SECRET_KEY_FACTORY))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return SecretKeyFactory.getInstance(algorithm);
  }

  public SecretKeyFactory createSecretKeyFactory(String algorithm,
      String provider) throws NoSuchAlgorithmException,
      NoSuchProviderException {
    if (!check(algorithm, EngineType.TYPE_SECRET_KEY_FACTORY, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    return SecretKeyFactory.getInstance(algorithm, provider);
  }

  /**
   * Follows the same by-name creation as the key agreement and MAC variants, so a Provider object
   * that is not installed fails after its check has already been recorded.
   */
  public SecretKeyFactory createSecretKeyFactory(String algorithm,
      Provider provider) throws NoSuchAlgorithmException {
    if (!check(algorithm, EngineType.TYPE_SECRET_KEY_FACTORY, provider))
      throw new NoSuchAlgorithmException("Algorithm not found :" + algorithm);
    try {
      return SecretKeyFactory.getInstance(algorithm, provider.getName());
    } catch (NoSuchProviderException e) {
      throw new NoSuchAlgorithmException("Unexpected error:" + e);
    }
  }

}
