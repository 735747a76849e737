/*
 * Translates RSA keys between JCA key specs and token attribute templates, in both directions. The
 * createAttributes methods copy the fields of an RSAPublicKeySpec or RSAPrivateCrtKeySpec into a
 * TemplateAttributeMap. The extractSpec methods read the same attributes back from a token key
 * object and build the matching spec, pairing each spec field with the same attribute both ways.
 * Errors while reading attributes are logged and rethrown as InvalidKeySpecException. The logger
 * is the class's only state.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

import br.com.jalvalor.pkcs.pkcs11.AttributeType;
import br.com.jalvalor.pkcs.pkcs11.KeyAlgType;
import br.com.jalvalor.pkcs.pkcs11.TemplateAttributeMap;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PrivateKeyObject;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.PublicKeyObject;
import br.com.jalvalor.pkcs.pkcs11.provider.KeyFactoryStrategy;

import java.math.BigInteger;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import org.apache.log4j.Category;

/**
 * RSA Key factory strategy.
 */
public class RSAKeyFactoryStrategy implements KeyFactoryStrategy {
    /**
     * Records attribute read errors before they are rethrown.
     */
    private static final org.apache.log4j.Category cat = org.apache.log4j.Category
            .getInstance(RSAKeyFactoryStrategy.class.getName());

    @Override
    public String getAlgorithm() {
        return "RSA";
    }

    @Override
    public KeyAlgType getKeyAlgType() {
        return KeyAlgType.TYPE_RSA;
    }

    @Override
    public void createAttributesPublic(TemplateAttributeMap map, KeySpec spec) throws InvalidKeySpecException {
        // The cast accepts only an RSAPublicKeySpec; any other KeySpec type makes it throw
        // ClassCastException.
        RSAPublicKeySpec sp = (RSAPublicKeySpec) spec;
        map.addAttribute(AttributeType.MODULUS, sp.getModulus());
        map.addAttribute(AttributeType.PUBLIC_EXPONENT, sp.getPublicExponent());
    }

    @Override
    public void createAttributesPrivate(TemplateAttributeMap map, KeySpec spec) throws InvalidKeySpecException {
        // Only RSAPrivateCrtKeySpec passes this cast, so a plain RSAPrivateKeySpec without CRT
        // fields throws ClassCastException here.
        RSAPrivateCrtKeySpec sp = (RSAPrivateCrtKeySpec) spec;
        map.addAttribute(AttributeType.MODULUS, sp.getModulus());
        map.addAttribute(AttributeType.PRIVATE_EXPONENT, sp.getPrivateExponent());
        map.addAttribute(AttributeType.PUBLIC_EXPONENT, sp.getPublicExponent());
        map.addAttribute(AttributeType.COEFFICIENT, sp.getCrtCoefficient());
        // EXPONENT_1 and PRIME_1 go with prime p, and EXPONENT_2 and PRIME_2 with prime q;
        // extractSpecPrivate reads them back in the same pairing.
        map.addAttribute(AttributeType.EXPONENT_1, sp.getPrimeExponentP());
        map.addAttribute(AttributeType.EXPONENT_2, sp.getPrimeExponentQ());
        map.addAttribute(AttributeType.PRIME_1, sp.getPrimeP());
        map.addAttribute(AttributeType.PRIME_2, sp.getPrimeQ());
    }

    @Override
    public KeySpec extractSpecPublic(PublicKeyObject kobj) throws InvalidKeySpecException {
        try {
            // Each attribute is a separate token read, and the first CryptokiException ends the
            // method, so no partial spec is returned.
            BigInteger modulus = kobj.getBigIntegerAttribute(AttributeType.MODULUS);
            BigInteger publicExponent = kobj.getBigIntegerAttribute(AttributeType.PUBLIC_EXPONENT);

            return new RSAPublicKeySpec(modulus, publicExponent);
        } catch (CryptokiException e) {
            cat.error("Error retrieving public key attributes", e);
            throw new InvalidKeySpecException("Error retrieving public key attributes :" + e, e);
        }

    }

    @Override
    public KeySpec extractSpecPrivate(PrivateKeyObject kobj) throws InvalidKeySpecException {
        try {
            BigInteger modulus = kobj.getBigIntegerAttribute(AttributeType.MODULUS);
            BigInteger publicExponent = kobj.getBigIntegerAttribute(AttributeType.PUBLIC_EXPONENT);
            BigInteger privateExponent = kobj.getBigIntegerAttribute(AttributeType.PRIVATE_EXPONENT);

            BigInteger crtCoefficient = kobj.getBigIntegerAttribute(AttributeType.COEFFICIENT);
            BigInteger primeExponentP = kobj.getBigIntegerAttribute(AttributeType.EXPONENT_1);
            BigInteger primeExponentQ = kobj.getBigIntegerAttribute(AttributeType.EXPONENT_2);
            BigInteger primeP = kobj.getBigIntegerAttribute(AttributeType.PRIME_1);
            BigInteger primeQ = kobj.getBigIntegerAttribute(AttributeType.PRIME_2);

            // The constructor's argument order differs from the read order: modulus, public
            // exponent, private exponent, p, q, the two prime exponents, then the coefficient.
            return new RSAPrivateCrtKeySpec(modulus, publicExponent, privateExponent, primeP, primeQ, primeExponentP,
                    primeExponentQ, crtCoefficient);
        } catch (CryptokiException e) {
            cat.error("Error retrieving private key attributes", e);
            throw new InvalidKeySpecException("Error retrieving private key attributes :" + e, e);
        }
    }

    /**
     * Names the spec class that extractSpecPublic returns and createAttributesPublic expects.
     */
    @Override
    public Class getSpecClassPublic() {
        return java.security.spec.RSAPublicKeySpec.class;
    }

    @Override
    public Class getSpecClassPrivate() {
        return java.security.spec.RSAPrivateCrtKeySpec.class;
    }

    /**
     * Appends a fixed tag and does not use tab.
     */
    @Override
    public void toString(StringBuffer sb, String tab) {
        sb.append("[RSAKeyFactoryStrategy]");
    }
}
