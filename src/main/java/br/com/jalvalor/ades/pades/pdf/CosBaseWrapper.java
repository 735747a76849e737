/*
 * Pairs a PDFBox COS object with a flag, both reachable only from subclasses or same-package code.
 */
package br.com.jalvalor.ades.pades.pdf;

import org.apache.pdfbox.cos.COSBase;

public class CosBaseWrapper {
    protected COSBase object;
    protected boolean existing;
}
