package br.com.jalvalor.ades.pades.pdf;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * Same behavior as SignatureDictionary except for /Type /DocTimeStamp, which marks the entry as a
 * document timestamp.
 */
public class TimeStampDictionary extends SignatureDictionary
{

	/**
	 * Cria uma nova instancia de dicionario de carimbo de tempo.
	 */
	public TimeStampDictionary()
	{
		// The base class no-arg constructor has already built a /Sig dictionary; it is replaced
		// here.
		cosDictionary = new COSDictionary();
		cosDictionary.setItem(COSName.TYPE, COSName.DOC_TIME_STAMP);
		signature = new PDSignature(cosDictionary);
	}

}
