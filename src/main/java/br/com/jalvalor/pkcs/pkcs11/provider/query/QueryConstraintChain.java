package br.com.jalvalor.pkcs.pkcs11.provider.query;

/* SKELETON */
public class QueryConstraintChain {
}
