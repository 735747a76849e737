package br.com.jalvalor.misc;

import strings.StringTable;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/***********************************************************************
* Decodes material incrementally                                       *
***********************************************************************/

public final class Base64Decoder
{
   private byte[] pending = new byte[0] ;
   private int pendingLength = 0 ;

   public byte[] update(byte[] data)
   {
   byte[] adjustedData = null ;
   // Carries the remainder modulo 4 to the next call, e.g. 2 pending + 7 new = 9 -> decodes 8,
   // keeps 1.
   int nextPendingCount = (pendingLength + data.length) % 4 ;
   int count = pendingLength + data.length - nextPendingCount ;
   byte[] currentPending = null ;
   byte[] decodedData = null ;

	  adjustedData = new byte[count] ;

	  byte[] merged = new byte[pendingLength + data.length] ;
	  System.arraycopy(pending,0,merged,0,pendingLength) ;
	  System.arraycopy(data,0,merged,pendingLength,data.length) ;
	  // The merged buffer's tail is saved below as the next pending bytes.
	  System.arraycopy(merged,0,adjustedData,0,count) ;

	  pendingLength = nextPendingCount ;

	  if(nextPendingCount != 0)
	  {
		 currentPending = new byte[nextPendingCount] ;

		 System.arraycopy(merged,count,currentPending,0,nextPendingCount) ;

		 // When the remainder is zero the old pending array is kept but pendingLength is zero, so
		 // it is ignored.
		 pending = currentPending ;
	  }

	  // Calls the method in the Base64 class

	  decodedData = br.com.jalvalor.misc.Base64.base64Decode(adjustedData) ;

	  // Returns the decoded data

	  return decodedData ;
   }

   public byte[] doFinal()
   {
	  // All we do is decode whatever we have pending (its the last call)

	  if(pendingLength > 0)
	  {
		 // Called with fewer than 4 characters, so base64Decode throws for this leftover.
		 return br.com.jalvalor.misc.Base64.base64Decode(pending) ;
	  }
	  else
	  {
		 return (new byte[0]) ;
	  }
   }


   public static void main1(String[] args) throws Exception
   {
   long start = System.currentTimeMillis() ;
   byte[] buffer = null ;
   FileInputStream fis = new FileInputStream(args[0]) ;
   Base64Decoder enc = new Base64Decoder() ;

	  // Read in 8000-byte blocks

	  buffer = new byte[8000] ;

	  // Open up the output file

	  FileOutputStream fos = new FileOutputStream( args[0] + StringTable.lookup(153167) ) ;

	  // Now read it in

	  int count = fis.read(buffer) ;

	  // Blocks shorter than the buffer end the loop; the final partial block and doFinal are
	  // written only when it is non-empty.
	  while(count == buffer.length)
	  {
		 fos.write(enc.update(buffer)) ;

		 count = fis.read(buffer) ;
	  }

	  // See if we read in a partial buffer

	  if(count > 0)
	  {
		 byte[] smaller = new byte[count] ;

		 System.arraycopy(buffer,0,smaller,0,count) ;

		 fos.write( enc.update(smaller) ) ;
		 fos.write( enc.doFinal() ) ;
	  }

	  // Close the output file

	  fos.close() ;

	  long end = System.currentTimeMillis() ;

	  System.out.println( (end-start) + StringTable.lookup(91671) ) ;
   }


   public static void main(String[] args) throws Exception
   {
   long start = System.currentTimeMillis() ;

	  FileInputStream fis = new FileInputStream(args[0]) ;

	  // Sizes the buffer from available, which this method treats as the whole file.
	  byte[] b = new byte[fis.available()] ;

	  // Reads in the entire file

	  fis.read(b) ;

	  fis.close() ;

	  FileOutputStream fos = new FileOutputStream( args[0] + StringTable.lookup(153167) ) ;

	  // Decodes the data

	  fos.write(br.com.jalvalor.misc.Base64.base64Decode(b)) ;

	  // Close it

	  fos.close() ;

	  long end = System.currentTimeMillis() ;

	  System.out.println( (end-start) + StringTable.lookup(91671) ) ;
   }


}
