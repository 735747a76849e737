/*
 * Turns a MIME body part into the bytes that are signed or verified, written either to a temporary
 * file or to an in-memory buffer. Both paths use writeContent, which refreshes headers through a
 * throwaway MimeMessage, copies selected ones back onto the part and writes it through
 * CRLFOutputStream.
 */
package br.com.jalvalor.mail.smime;

import strings.StringTable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

public class SMIMEUtil {
	
	/**
	 * The file is deleted if writing fails; on success the caller owns it and must delete it.
	 */
	public static File formatContentInFile(MimeBodyPart content) throws IOException, MessagingException{
		
		
	  File tempFile = null;
    boolean tempFileFormated = false;

    tempFile = File.createTempFile(StringTable.get(239026), null);

    OutputStream tempOs = new FileOutputStream(tempFile);

    try {

      writeContent(content, tempOs);
      tempOs.close();
      tempFileFormated = true;
    }
    finally {
      if (!tempFileFormated) {
        tempFile.delete();
      }
    }
  	
  	return tempFile;
	}

	public static ByteArrayOutputStream formatContentImMemory(MimeBodyPart content) throws IOException, MessagingException{
		
		// available() only sets the initial buffer size; the stream grows as needed.
		int size=content.getInputStream().available();
		
		ByteArrayOutputStream output=new ByteArrayOutputStream(size);
		
		writeContent(content,output);
		
		return output;
	}
	
	/**
	 * saveChanges on the session-less copy recomputes the headers; only those whose lowercased
	 * name starts with a string-table prefix are copied back, so the caller's part is modified
	 * before it is written.
	 */
	private static void writeContent(MimeBodyPart content,OutputStream output) throws MessagingException, IOException{
		CRLFOutputStream os=new CRLFOutputStream(output);
		
		MimeMessage msg=new MimeMessage((Session) null);
		
		Enumeration e=content.getAllHeaders();
		
		msg.setDataHandler(content.getDataHandler());
				
		while (e.hasMoreElements()) {
      Header header = (Header) e.nextElement();
      msg.setHeader(header.getName(),header.getValue());
			
    }
    
    msg.saveChanges();
    
    Enumeration headers=msg.getAllHeaders();
    
    while(headers.hasMoreElements()){
    	Header header=(Header)headers.nextElement();
    	
    	String hname=header.getName();
    	
    	if (hname.toLowerCase().startsWith(StringTable.get(239017))){
    		
      	content.setHeader(header.getName(),header.getValue());
    	}
    }
    
    
    content.writeTo(os);
	}
	
}
