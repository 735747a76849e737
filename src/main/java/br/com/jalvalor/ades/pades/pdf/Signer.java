package br.com.jalvalor.ades.pades.pdf;

import org.apache.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;

/**
 * @description Representa o assinador (Signer) a generacao de assinaturas PDF
 * 
 */
public interface Signer extends SignatureInterface 
{
}
