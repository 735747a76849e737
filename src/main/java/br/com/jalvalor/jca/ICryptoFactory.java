/*
 * Declares the lookup service that CryptoFactory.getFactory() returns. For each engine class it
 * covers there are three create methods: any installed provider, a provider named by string, or a
 * given Provider object. Besides returning the engine, a lookup leaves on the calling thread the
 * provider that served it and the names it was found under, and the getLast methods read that
 * record back per EngineType. The structured SPI classes read the record after their engine is
 * built, so another lookup of the same type on that thread in between changes what they see.
 * MutableProvider.accept lets a provider refuse an algorithm it lists.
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
import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;

/**
 * Creates JCA engines, checking first that an installed provider lists the algorithm, and keeps
 * per thread the provider and names of the latest lookup of each engine type.
 */
public interface ICryptoFactory {

	/**
	 * Provider of the latest lookup of this type on the calling thread; the structured SPIs return
	 * no engine information when it is not a StructuredProvider.
	 */
	Provider getLastProvider(EngineType type);

	/**
	 * Standard name from that lookup. StructuredProvider.getEngineInformation upper-cases it for
	 * its key and returns null when it is null.
	 */
	String getLastAlg(EngineType type);

	/**
	 * The alias recorded with the standard name for that same lookup.
	 */
	String getLastAlias(EngineType type);

	AlgorithmParameterGenerator createAlgorithmParameterGenerator(String algorithm) throws NoSuchAlgorithmException;

	/**
	 * The String-provider forms add NoSuchProviderException, as the JCA getInstance forms do when
	 * no installed provider has that name.
	 */
	AlgorithmParameterGenerator createAlgorithmParameterGenerator(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	AlgorithmParameterGenerator createAlgorithmParameterGenerator(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	AlgorithmParameters createAlgorithmParameters(String algorithm) throws NoSuchAlgorithmException;

	AlgorithmParameters createAlgorithmParameters(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	AlgorithmParameters createAlgorithmParameters(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	KeyFactory createKeyFactory(String algorithm) throws NoSuchAlgorithmException;

	KeyFactory createKeyFactory(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	KeyFactory createKeyFactory(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	KeyPairGenerator createKeyPairGenerator(String algorithm) throws NoSuchAlgorithmException;

	KeyPairGenerator createKeyPairGenerator(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	KeyPairGenerator createKeyPairGenerator(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	/**
	 * KeyStore lookups report an unknown type as KeyStoreException, following
	 * KeyStore.getInstance.
	 */
	KeyStore createKeyStore(String algorithm) throws KeyStoreException;

	KeyStore createKeyStore(String algorithm, String provider) throws KeyStoreException, NoSuchProviderException;

	KeyStore createKeyStore(String algorithm, Provider provider) throws KeyStoreException;

	MessageDigest createMessageDigest(String algorithm) throws NoSuchAlgorithmException;

	MessageDigest createMessageDigest(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	MessageDigest createMessageDigest(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	SecureRandom createSecureRandom(String algorithm) throws NoSuchAlgorithmException;

	SecureRandom createSecureRandom(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	SecureRandom createSecureRandom(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	Signature createSignature(String algorithm) throws NoSuchAlgorithmException;

	Signature createSignature(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	Signature createSignature(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	String createCipherAlg(String[] comps, int p, int n);

	/**
	 * The Cipher forms also throw NoSuchPaddingException, because the requested string can name a
	 * padding as well as an algorithm.
	 */
	Cipher createCipher(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException;

	Cipher createCipher(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException;

	Cipher createCipher(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;

	KeyAgreement createKeyAgreement(String algorithm) throws NoSuchAlgorithmException;

	KeyAgreement createKeyAgreement(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	KeyAgreement createKeyAgreement(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	KeyGenerator createKeyGenerator(String algorithm) throws NoSuchAlgorithmException;

	KeyGenerator createKeyGenerator(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	KeyGenerator createKeyGenerator(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	Mac createMac(String algorithm) throws NoSuchAlgorithmException;

	Mac createMac(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	Mac createMac(String algorithm, Provider provider) throws NoSuchAlgorithmException;

	SecretKeyFactory createSecretKeyFactory(String algorithm) throws NoSuchAlgorithmException;

	SecretKeyFactory createSecretKeyFactory(String algorithm, String provider) throws NoSuchAlgorithmException, NoSuchProviderException;

	SecretKeyFactory createSecretKeyFactory(String algorithm, Provider provider) throws NoSuchAlgorithmException;
}
