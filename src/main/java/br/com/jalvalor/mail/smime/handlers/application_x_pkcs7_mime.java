/*
 * Activation Framework content handler with the same logic as the other pkcs7 handler, but keyed
 * to a different looked-up MIME string. getContent buffers the whole data source into a byte
 * array. getTransferData returns that array only for the single static flavor. writeTo emits a
 * MimeBodyPart only when the parsed base type matches that same string, and emits byte arrays as
 * they are.
 */
package br.com.jalvalor.mail.smime.handlers;

import strings.StringTable;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.ParseException;

/***********************************************************************
* This code does the actual implementation of reading and writing the  *
* mime types that DataHandler wants.                                   *
***********************************************************************/

public class application_x_pkcs7_mime implements DataContentHandler
{

   // Declares the data flavor that this handler supports

	private static ActivationDataFlavor mimeFlavor = new ActivationDataFlavor(
	MimeBodyPart.class, StringTable.lookup(116510), StringTable.lookup(238962));
	
	/**
	 * Static initializers run in textual order, so mimeFlavor is non-null when the block below
	 * stores it.
	 */
	private static DataFlavor[] flavors = new DataFlavor[1] ;

	static
	{
	   flavors[0] = mimeFlavor ;
	}



/*==[ getContent ]=====================================================================*/

	@Override
	public Object getContent(DataSource ds) throws IOException
	{
	BufferedInputStream fis = new BufferedInputStream( ds.getInputStream() ) ;
	ByteArrayOutputStream bos = new ByteArrayOutputStream(2048) ;
	int len = 0, size = 512 ;
	byte[] b = new byte[size] ;

	// Reads the whole content into a byte[] buffer

	   while( (len = fis.read(b)) > 0)
	   {
		  bos.write(b,0,len) ;
	   }

	   // Example: a 700-byte source is read as 512 then 188 bytes and returned as one 700-byte
	   // array.
	   return bos.toByteArray() ;
	}

/*==[ getTransferData ]=================================================================*/

	@Override
	public Object getTransferData(DataFlavor df, DataSource ds) throws UnsupportedFlavorException, IOException
	{
	   // Flavors other than the one declared return null.
	   if( mimeFlavor.equals(df) )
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

	   if(obj instanceof MimeBodyPart)
	   {
		  MimeBodyPart mbp = (MimeBodyPart) obj ;
		  OutputStream tmp = null ;

		  ContentType ct = null ;

		  try
		  {
			 // Only the base type is compared below, so parameters after ';' do not affect the
			 // match.
			 ct = new ContentType(mimeType) ;
		  }
		  catch(ParseException pe)
		  {
			 // The message is the looked-up prefix followed by the unparsable type string.
			 throw new IOException(StringTable.lookup(238943) + mimeType) ;
		  }

		  // Writes the part only when the base type matches

		  if(ct.getBaseType().equals(StringTable.lookup(116510)))
		  {
			 try
			 {
				mbp.writeTo(os) ;
			 }
			 catch(MessagingException me)
			 {
				// The MessagingException is kept as the cause; the cast is needed because
				// initCause returns Throwable.
				throw (IOException) new IOException(me.getMessage()).initCause(me) ;
			 }
		  }
	   }
	   else if(obj instanceof byte[])
	   {
		  // Raw bytes skip the type check.
		  os.write((byte[])obj) ;
	   }
	}
}
