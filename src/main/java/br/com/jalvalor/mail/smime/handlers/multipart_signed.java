package br.com.jalvalor.mail.smime.handlers;

import strings.StringTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.ParseException;

/***********************************************************************
* This code does the actual implementation of reading and writing the  *
* mime types that DataHandler wants.                                   *
***********************************************************************/

public class multipart_signed implements DataContentHandler
{

   // Declares the data flavor that this handler supports

	private static ActivationDataFlavor multipartFlavor = new ActivationDataFlavor(
	MimeMultipart.class, StringTable.lookup(238902), StringTable.lookup(238919));
	
	/**
	 * The flavour list is built once and shared; getTransferDataFlavors hands out this same array,
	 * so callers must not modify it.
	 */
	private static DataFlavor[] flavors = new DataFlavor[1] ;

	static
	{
	   flavors[0] = multipartFlavor ;
	}



/*==[ getContent ]=====================================================================*/

	@Override
	public Object getContent(DataSource ds) throws IOException
	{
	MimeMultipart mmp = null ;

	   try
	   {
		  // Parses the data source as a multipart; null when it cannot be parsed

		  mmp = new MimeMultipart(ds) ;
	   }
	   catch (MessagingException me)
	   {
		  // A parse failure is swallowed, so callers must handle a null content instead of an
		  // exception.
		  mmp = null ;
	   }

	   return(mmp) ;
	}

/*==[ getTransferData ]=================================================================*/

	@Override
	public Object getTransferData(DataFlavor df, DataSource ds) throws UnsupportedFlavorException, IOException
	{
	   // Any other flavour, including null, yields null rather than UnsupportedFlavorException.
	   if( multipartFlavor.equals(df) )
	   {
		  // return the read data
		  return(getContent(ds)) ;
	   }
	   else
	   {
		  return(null) ;
	   }
	}

/*==[ getTransferDataFlavors ]==========================================================*/

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
	   return(flavors) ;
	}


/*==[ writeTo ]=========================================================================*/

	@Override
	public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException
	{

	   // Only MimeMultipart is written, and only when the base type matches; anything else
	   // produces no output and no error.
	   if(obj instanceof MimeMultipart)
	   {
		  MimeMultipart mmp = (MimeMultipart) obj ;
		  OutputStream tmp = null ;

		  ContentType ct = null ;

		  try
		  {
			 ct = new ContentType(mimeType) ;
		  }
		  catch(ParseException pe)
		  {
			 throw new IOException(StringTable.lookup(238943) + mimeType) ;
		  }

		  // Writes the multipart only when the base type matches

		  if(ct.getBaseType().equals(StringTable.lookup(238902)))
		  {
			 try
			 {
				mmp.writeTo(os) ;
			 }
			 catch(MessagingException me)
			 {
				// Keeps the MessagingException as the cause so callers of the IOException-only
				// interface can still reach it.
				throw (IOException) new IOException(me.getMessage()).initCause(me) ;
			 }
		  }
	   }
	}
}
