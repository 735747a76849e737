package br.com.jalvalor.pkcs.pkcs11.provider.strategies;

/* SKELETON */
public class SymmetricCipherChainParams {
}
