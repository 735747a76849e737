package br.com.jalvalor.pkcs.pkcs11.provider;

/* SKELETON */
public class PKCS11SignatureParameterSpec {
}
