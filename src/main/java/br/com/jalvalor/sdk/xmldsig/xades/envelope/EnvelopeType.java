package br.com.jalvalor.sdk.xmldsig.xades.envelope;

/**
 * Where the signature stands relative to the signed content: inside it (enveloped) or around it
 * (enveloping).
 */
public enum EnvelopeType {
	ENVELOPED, ENVELOPING
}
