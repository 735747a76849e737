package br.com.jalvalor.ades.pades.pdf;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Calendar;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.COSFilterInputStream;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

/**
 * @description Encapsulamento da descricao {@link PDSignature}.
 *              Necessario realizar o encapsulamento do objeto para exportacoes futuras
 *              em outras bibliotecas que nao o PDFBox.
 * 
 */
public class SignatureDictionary extends PdfDictionary
{
	PDSignature signature;		// Utilizado para manipulacao dos dados da assinatura.
	/**
	 * Kept so contents and signed bytes can be read again later; it must be set with setPdfFile
	 * before getContens, getSignedContent or getSignedContentAsStream, and it is released only by
	 * closeInternPDFFile.
	 */
	InputStream pdfStream;		// Necessario para manter o inputStream do arquivo enviado para assinatura mesmo apos finalizacao da SignatureInterface
	
	/**
	 * Cria uma nova instancia de dicionario de assinatura.
	 */
	public SignatureDictionary()
	{
		cosDictionary = new COSDictionary();
		// Type /Sig marks this as an ordinary signature dictionary; TimeStampDictionary sets
		// /DocTimeStamp instead.
		cosDictionary.setItem(COSName.TYPE, COSName.SIG);
		signature = new PDSignature(cosDictionary);
	}

	/**
	 * Cria dicionario de acordo com o objeto {@link PDSignature} já existente
	 * @param signature Descricao PDF a ser empacotada
	 */
	protected SignatureDictionary(PDSignature signature)
	{
		// Wraps the existing COS object, so changes made here also show in the PDSignature given.
		this.cosDictionary = signature.getCOSObject();
		this.signature = signature;
	}

	/**
	 * Obtem o tipo de objeto
	 */
	public String getType()
	{
		// Falls back to /FT when /Type is missing; if both are missing, getName throws
		// NullPointerException.
		COSName type = (COSName) cosDictionary.getItem(COSName.TYPE);
		if(type == null)
			type = (COSName) cosDictionary.getItem(COSName.FT);
		return type.getName();
	}

	/**
	 * Define o tipo do filtro
	 * 
	 * @param value Tipo de filtro (um dos valores {@link SignatureFilters#FILTER_ADOBE_PPKLITE}, {@link SignatureFilters#FILTER_CICI_SIGNIT}, {@link SignatureFilters#FILTER_ENTRUST_PPKEF},
	 * {@link SignatureFilters#FILTER_VERISIGN_PPKVS} ou {@link SignatureFilters#FILTER_PADES_ICP_BRASIL})
	 */
	public void setFilter(String value)
	{
		cosDictionary.setName(COSName.FILTER, value);
	}

	/**
	 * Obtem o filtro
	 * 
	 * @return Nome do filtro
	 */
	public String getFilter()
	{
		return signature.getFilter();
	}

	/**
	 * Define o subfiltro
	 * 
	 * @param value Nome do subfiltro a ser definido {{@link SignatureFilters#SUBFILTER_ADBE_X509_RSA_SHA1}, {@link SignatureFilters#SUBFILTER_ADBE_PKCS7_DETACHED}, {@link SignatureFilters#SUBFILTER_ADBE_PKCS7_SHA1} ou {@link SignatureFilters#SUBFILTER_ETSI_CADES_DETACHED})
	 */
	public void setSubFilter(String value)
	{
		cosDictionary.setName(COSName.SUB_FILTER, value);		
	}

	/**
	 * Obtem o subfiltro definido
	 * 
	 * @return Nome do subfiltro
	 */
	public String getSubFilter()
	{
		return signature.getSubFilter();
	}	
	
	/**
	 * Define o arquivo PDF que tera sua assinatura verificada
	 * 
	 * @param pdfFile Arquivo a ser verificado
	 */
	public void setPdfFile(File pdfFile)
	{
		try
		{
			// Held in memory like a byte array, since PDSignature closes the stream after each
			// read. On failure the exception is only printed and pdfStream keeps its old value,
			// which may be null.
			pdfStream = new ByteArrayInputStream(Files.readAllBytes(pdfFile.toPath()));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Define o arquivo PDF atraves de um inputStream
	 * 
	 * @param pdfInputStream Stream do arquivo a ser verificado
	 */
	public void setPdfFile(InputStream pdfInputStream)
	{
		this.pdfStream = pdfInputStream;
	}
	
	/**
	 * Define o arquivo PDF atraves do byte array em memoria
	 * 
	 * @param pdfBytes Bytes do PDF
	 */
	public void setPdfFile(byte[] pdfBytes)
	{
		this.pdfStream = new ByteArrayInputStream(pdfBytes);
	}
	
	/**
	 * @see PDSignature#getContents(InputStream)
	 */
	public byte[] getContens() throws IOException
	{
		try
		{
			// reset() rewinds to the start so each call reads from the beginning. Only a byte-array
			// stream survives the close that follows each read; a stream without mark support
			// throws here, the error is ignored, and reading goes on from the current position.
			pdfStream.reset();
		}
		catch (Exception e)
		{
			// Nao faz nada...
		}
		// Reads the stream to extract the /Contents value between the two ByteRange parts.
		return signature.getContents(pdfStream);
	}

	/**
	 * @see PDSignature#getSignedContent(InputStream)
	 */
	public byte[] getSignedContent() throws IOException
	{
		try
		{
			pdfStream.reset();
		}
		catch (Exception e)
		{
			// Nao faz nada...
		}
		// Returns the bytes covered by ByteRange, that is, the data that was signed.
		return signature.getSignedContent(pdfStream);
	}
	
	/**
	 * Gera um novo InputStream baseado no input fornecido para leitura dos dados assinados definidos pelo ByteRange
	 * @return InputStream do conteúdo assinando.
	 * @throws IOException
	 * 
	 * @see PDSignature#getSignedContent(InputStream) 
	 * @see COSFilterInputStream
	 * @see #getByteRange()
	 */
	public InputStream getSignedContentAsStream() throws IOException
	{
		COSFilterInputStream cis = null;
		
		// The stream is not reset here, so the result depends on the position left by earlier
		// reads; the returned stream reads from pdfStream itself.
		cis = new COSFilterInputStream(pdfStream, getByteRange());
		
		return cis;
	}
	
	/**
	 * @see PDSignature#setSignDate(Calendar)
	 */
	public void setSignDate(Calendar cal)
	{
		signature.setSignDate(cal);
	}

	/**
	 * @see PDSignature#getSignDate()
	 */
	public Calendar getSignDate()
	{
		return signature.getSignDate();
	}

	/**
	 * @see PDSignature#setContactInfo(String)
	 */
	public void setContactInfo(String contactInfo)
	{
		signature.setContactInfo(contactInfo);
	}

	/**
	 * @see PDSignature#getContactInfo()
	 */
	public String getContactInfo()
	{
		return signature.getContactInfo();
	}

	/**
	 * @see PDSignature#setName(String)
	 */
	public void setName(String name)
	{
		signature.setName(name);
	}

	/**
	 * @see PDSignature#getName()
	 */
	public String getName()
	{
		return signature.getName();
	}

	/**
	 * @see PDSignature#setReason(String)
	 */
	public void setReason(String reason)
	{
		signature.setReason(reason);		
	}
	
	/**
	 * @see PDSignature#getReason()
	 */
	public String getReason()
	{
		return signature.getReason();
	}

	/**
	 * @see PDSignature#setLocation(String)
	 */
	public void setLocation(String location)
	{
		signature.setLocation(location);
		
	}

	/**
	 * @see PDSignature#getLocation()
	 */
	public String getLocation()
	{
		return signature.getLocation();
	}

	/**
	 * @see PDSignature#getByteRange()
	 */
	public int[] getByteRange()
	{
		return signature.getByteRange(); 
	}
	
	/**
	 * Fecha o arquivo interno associado a verificacao
	 */
	public void closeInternPDFFile()
	{
		// Safe to call when no PDF was set; close errors are ignored.
		if(pdfStream != null)
		{
			try 
			{
				pdfStream.close();
			} 
			catch (IOException e) {}
		}
	}

}
