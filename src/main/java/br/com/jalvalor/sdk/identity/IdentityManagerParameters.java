package br.com.jalvalor.sdk.identity;

/**
 * Parâmetros de carga de um <code>IdentityManager</code>; cada gerenciador usa a sua
 * implementação.
 */
public interface IdentityManagerParameters {
}
