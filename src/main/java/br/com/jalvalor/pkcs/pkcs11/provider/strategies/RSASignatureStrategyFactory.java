/*
 * Builds the sign and verify pipelines for RSA with one hash algorithm and chooses the token
 * mechanisms when each strategy is created. Data passes through a chain of DataConsumers. On the
 * RSA_PKCS and RSA_X_509 paths, a front digest consumer (token or software) feeds a transform
 * filter that wraps the digest, and the chain ends in a single-part token sign or verify consumer.
 * When the combined RSA-with-hash mechanism is usable, one multi-part consumer does all of this
 * instead. Each chain is wrapped in a DefaultSignatureStrategy. A static flag, shared by every
 * instance, sets whether signing prefers the token digest.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.Handle;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.ChainFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyHandle;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11SignatureParameterSpec;
import br.com.jalvalor.pkcs.pkcs11.provider.SignatureStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.SignatureStrategyFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.SignatureStrategyFactoryException;
import br.com.jalvalor.pkcs.pkcs11.provider.TokenContext;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataTransformFilter;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.DataTransformStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11DigestConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11DigestParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11MultiPartSignConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11MultiPartVerifyConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SignParams;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SinglePartSignConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS11SinglePartVerifyConsumer;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS1DigestDataTransformStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.PKCS1SigEncDataTransformStrategy;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.SignatureVerifier;
import br.com.jalvalor.pkcs.pkcs11.provider.buffer.SoftDigestConsumer;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import org.apache.log4j.Category;

/** RSA signature algorithm strategy factory */
public class RSASignatureStrategyFactory implements SignatureStrategyFactory {

    /**
     * Logs which path each signing chain took.
     */
    private static final Category cat = Category.getInstance(RSASignatureStrategyFactory.class.getName());

    /**
     * Combined RSA-plus-hash mechanism, tried before the RSA_PKCS and RSA_X_509 paths.
     */
    private final MechanismType rsaDigestMec;

    /**
     * Token digest mechanism for the front of the chain; digestAlg is the software fallback.
     */
    private final MechanismType digestMec;
    private final String digestAlg;
    /**
     * Passed to both transform strategies so the digest is wrapped with it before RSA.
     */
    private final String hashOid;

    /**
     * Constructor
     *
     * @param rsaDigestMec RSA + digest mechanism (RSA_MD5)
     * @param digestMec digest mechanism (MD5)
     * @param digestAlg algorithm name of message digest (MD5)
     * @param hashOid OID of hash algorithm
     */

    public RSASignatureStrategyFactory(MechanismType rsaDigestMec, MechanismType digestMec, String digestAlg, String hashOid) {
        this.rsaDigestMec = rsaDigestMec;
        this.digestMec = digestMec;
        this.digestAlg = digestAlg;
        this.hashOid = hashOid;
    }

    /**
     * Appends nothing.
     */
    @Override
    public void toString(StringBuffer sb, String tab) {

    }

    /**
     * The key must be a KeyHandle. Its token handle is passed to RSACipherChainFactory to get the
     * modulus size, and a ChainFactoryException is rewrapped as SignatureStrategyFactoryException.
     */
    private static int getBlockSize(TokenContext context, Key key) throws SignatureStrategyFactoryException {
        Handle handle = (((KeyHandle) key).getKeyObject()).getHandle();
        try {
            return RSACipherChainFactory.getModulusSize(context, handle);
        } catch (ChainFactoryException e) {
            throw new SignatureStrategyFactoryException("Error extracting key size from token", e);
        }
    }

    /**
     * Creates software digest.
     *
     * @return digest
     * @throws SignatureStrategyFactoryException on error
     */
    private MessageDigest createDigest() throws SignatureStrategyFactoryException {
        // The digest is looked up by name through CryptoFactory; an unknown name becomes
        // SignatureStrategyFactoryException.
        try {
            return CryptoFactory.getFactory().createMessageDigest(digestAlg);
        } catch (NoSuchAlgorithmException e) {
            throw new SignatureStrategyFactoryException("Could not instantiate Software digest algorithm", e);
        }
    }

    @Override
    public SignatureStrategy createSignStrategy(TokenContext context, PrivateKey privateKey, SecureRandom random,
            DataConsumer endConsumer) throws SignatureStrategyFactoryException {
        // Reads the static flag at call time, so setUseDigestOnToken affects only strategies
        // created after it.
        return createSignStrategy(context, privateKey, random, new PKCS11SignatureParameterSpec(useDigestOnToken), endConsumer);
    }

    /**
     * Static, so one setting covers every factory instance; it starts as true.
     */
    private static boolean useDigestOnToken = true;

    /**
     * Chooses if token digest is preferred (if available) over software digest.
     *
     * @param useDigestOnToken if token digest is preferred
     */
    public static void setUseDigestOnToken(final boolean useDigestOnToken) {
        RSASignatureStrategyFactory.useDigestOnToken = useDigestOnToken;
    }

    @Override
    public SignatureStrategy createSignStrategy(TokenContext context, PrivateKey privateKey, SecureRandom random,
            AlgorithmParameterSpec params, DataConsumer endConsumer) throws SignatureStrategyFactoryException {
        // The cast fails with ClassCastException for any spec type other than
        // PKCS11SignatureParameterSpec.
        PKCS11SignatureParameterSpec paramSpec = (PKCS11SignatureParameterSpec) params;
        boolean hasRsaDigest = context.hasMechanism(rsaDigestMec);
        try {
            // The combined mechanism counts only if the token also reports that it can sign with
            // it. An error while reading the mechanism info turns this path off instead of
            // failing.
            hasRsaDigest = context.hasMechanism(rsaDigestMec) && context.getToken().getMechanismInfo(rsaDigestMec).getFlags().canSign();
        } catch (CryptokiException e) {
            hasRsaDigest = false;
        }

        boolean hasDigestMec = context.hasMechanism(digestMec);
        boolean hasRsaPkcs = context.hasMechanism(MechanismType.RSA_PKCS);
        boolean hasRsaX509 = context.hasMechanism(MechanismType.RSA_X_509);
        DataConsumer sigConsumer;

        // The combined path returns at once and skips the front digest, because that mechanism is
        // given the raw data itself.
        if (hasRsaDigest) {
            cat.info("createSignStrategy: returning RSA_DIGEST");
            return createStrategy(new PKCS11MultiPartSignConsumer(endConsumer, createSignParams(context, rsaDigestMec,
                    privateKey)));
        } else if (hasRsaPkcs) {
            cat.info("createSignStrategy: returning RSA_PKCS+DIGEST");
            sigConsumer = new PKCS11SinglePartSignConsumer(endConsumer, createSignParams(context,
                    MechanismType.RSA_PKCS, privateKey));

            // RSA_PKCS pads but does not hash. Digest output, from token or software, is wrapped
            // with the hash OID before signing.
            DataTransformStrategy transStrategy = new PKCS1DigestDataTransformStrategy(hashOid);
            sigConsumer = new DataTransformFilter(transStrategy, sigConsumer);

        } else if (hasRsaX509) {
            cat.info("createSignStrategy: returning RSA_X509+PKCS+DIGEST");
            // The modulus size is fetched first and passed to the transform with the hash OID,
            // because raw RSA_X_509 input has to be the size of the modulus.
            int blockSize = getBlockSize(context, privateKey);

            sigConsumer = new PKCS11SinglePartSignConsumer(endConsumer, createSignParams(context, MechanismType.RSA_X_509,
                    privateKey));
            DataTransformStrategy transStrategy = new PKCS1SigEncDataTransformStrategy(blockSize, hashOid);

            sigConsumer = new DataTransformFilter(transStrategy, sigConsumer);

        } else {
            // Reached when the token lists none of the three signing mechanisms, so no chain is
            // built.
            throw new SignatureStrategyFactoryException(
                    "This algorithm requires at least the RSA_PKCS or RSA_X_509 mechanisms on the token");
        }

        // now create the front end
        DataConsumer frontConsumer;

        // The token digest is used only when the token lists digestMec and the parameter spec asks
        // for it; otherwise the software digest is used.
        if (hasDigestMec && paramSpec.getUseDigestOnToken()) {
            cat.info("createSignStrategy: using token digest");
            frontConsumer = new PKCS11DigestConsumer(sigConsumer, createDigestParams(context));
        } else {
            cat.info("createSignStrategy: using sw digest");
            MessageDigest digest = createDigest();
            frontConsumer = new SoftDigestConsumer(sigConsumer, digest);
        }

        return createStrategy(frontConsumer);
    }

    @Override
    public SignatureStrategy createVerifyStrategy(TokenContext context, PublicKey publicKey)
            throws SignatureStrategyFactoryException {
        // Unlike signing, the combined mechanism is chosen on its listing alone, without a check
        // of its flags.
        boolean hasRsaDigest = context.hasMechanism(rsaDigestMec);
        boolean hasDigestMec = context.hasMechanism(digestMec);
        boolean hasRsaPkcs = context.hasMechanism(MechanismType.RSA_PKCS);
        boolean hasRsaX509 = context.hasMechanism(MechanismType.RSA_X_509);
        DataConsumer sigConsumer;
        SignatureVerifier verifier;

        if (hasRsaDigest) {
            PKCS11MultiPartVerifyConsumer cons = new PKCS11MultiPartVerifyConsumer(createSignParams(context, rsaDigestMec,
                    publicKey));
            // The multi-part consumer both takes the data and checks the signature, so it is
            // passed as both consumer and verifier.
            return createStrategy(cons, cons);
        } else if (hasRsaPkcs) {
            // As in signing, the digest is wrapped with the hash OID on this path.
            PKCS11SinglePartVerifyConsumer cons = new PKCS11SinglePartVerifyConsumer(createSignParams(context,
                    MechanismType.RSA_PKCS, publicKey));
            sigConsumer = cons;
            // The verifier remains the inner token consumer, while data enters through the filter
            // and the digest placed in front of it.
            verifier = cons;

            DataTransformStrategy transStrategy = new PKCS1DigestDataTransformStrategy(hashOid);
            sigConsumer = new DataTransformFilter(transStrategy, sigConsumer);
        } else if (hasRsaX509) {
            // Same block sizing as in signing, but taken from the public key's handle.
            int blockSize = getBlockSize(context, publicKey);
            PKCS11SinglePartVerifyConsumer cons = new PKCS11SinglePartVerifyConsumer(createSignParams(context,
                    MechanismType.RSA_X_509, publicKey));
            sigConsumer = cons;
            verifier = cons;

            DataTransformStrategy transStrategy = new PKCS1SigEncDataTransformStrategy(blockSize, hashOid);
            sigConsumer = new DataTransformFilter(transStrategy, sigConsumer);
        } else {
            throw new SignatureStrategyFactoryException(
                    "This algorithm requires at least the RSA_PKCS or RSA_X_509 mechanisms on the token");
        }

        // now create the front end
        DataConsumer frontConsumer;

        // Here the token digest is used whenever digestMec is listed, and the useDigestOnToken
        // setting is not read.
        if (hasDigestMec) {
            frontConsumer = new PKCS11DigestConsumer(sigConsumer, createDigestParams(context));
        } else {
            MessageDigest digest = createDigest();
            frontConsumer = new SoftDigestConsumer(sigConsumer, digest);
        }

        return createStrategy(frontConsumer, verifier);
    }

    @Override
    public SignatureStrategy createVerifyStrategy(TokenContext context, PublicKey publicKey, AlgorithmParameterSpec params)
            throws SignatureStrategyFactoryException {
        // Every call fails, whatever params holds, null included.
        throw new SignatureStrategyFactoryException("RSA signature algorithm does not have parameters");
    }

    /**
     * The key must be a KeyHandle, or the cast throws ClassCastException.
     */
    private static Handle getHandle(Key key) {
        KeyHandle kh = (KeyHandle) key;
        return kh.getKeyObject().getHandle();
    }

    private PKCS11SignParams createSignParams(TokenContext context, MechanismType mec, Key key)
            throws SignatureStrategyFactoryException {
        Handle keyHandle = getHandle(key);
        try {
            // Bundles the functions, a session handle from getSession(false), the mechanism and
            // the key handle for a consumer. A session error becomes
            // SignatureStrategyFactoryException with its cause kept.
            return new PKCS11SignParams(context.getFunctions(), context.getSession(false).getHandle(), mec, null, keyHandle);
        } catch (CryptokiException e) {
            throw new SignatureStrategyFactoryException("Error opening token session", e);
        }
    }

    private PKCS11DigestParams createDigestParams(TokenContext context) throws SignatureStrategyFactoryException {
        try {
            // Same as createSignParams but without a key, for the token digest.
            return new PKCS11DigestParams(context.getFunctions(), context.getSession(false).getHandle(), digestMec, null);
        } catch (CryptokiException e) {
            throw new SignatureStrategyFactoryException("Error opening token session", e);
        }
    }

    private SignatureStrategy createStrategy(DataConsumer frontConsumer) {
        // Used for every signing chain, where the consumer alone produces the signature.
        return new DefaultSignatureStrategy(frontConsumer);
    }

    private SignatureStrategy createStrategy(DataConsumer frontConsumer, SignatureVerifier verifier) {
        // Used for verify chains, where the verifier can be a different object from the consumer
        // that first receives the data.
        return new DefaultSignatureStrategy(frontConsumer, verifier);
    }

}
