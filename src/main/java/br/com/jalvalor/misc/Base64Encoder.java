package br.com.jalvalor.misc;

import strings.StringTable;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/***********************************************************************
* Encodes material incrementally                                       *
***********************************************************************/

public final class Base64Encoder
{
   private byte[] pending = new byte[0] ;
   private int pendingLength = 0 ;

   public byte[] update(byte[] data)
   {
   byte[] adjustedData = null ;
   // Carries the remainder modulo 3 to the next call, e.g. 1 pending + 8000 new = 8001 -> encodes
   // 7998, keeps 3 mod... keeps 0; with 8000 alone, keeps 2.
   int nextPendingCount = (pendingLength + data.length) % 3 ;
   int count = pendingLength + data.length - nextPendingCount ;
   byte[] currentPending = null ;
   byte[] encodedData = null ;

	  byte[] combined = new byte[pendingLength + data.length] ;

	  System.arraycopy(pending,0,combined,0,pendingLength) ;
	  System.arraycopy(data,0,combined,pendingLength,data.length) ;

	  adjustedData = new byte[count] ;

	  System.arraycopy(combined,0,adjustedData,0,count) ;

	  pendingLength = nextPendingCount ;

	  if(nextPendingCount != 0)
	  {
		 currentPending = new byte[nextPendingCount] ;

		 System.arraycopy(combined,count,currentPending,0,nextPendingCount) ;

		 // When the remainder is zero the old pending array is kept but pendingLength is zero, so
		 // it is ignored.
		 pending = currentPending ;
	  }

	  // Calls the method in the Base64 class

	  encodedData = br.com.jalvalor.misc.Base64.base64Encode(adjustedData) ;

	  // Returns the encoded data

	  return encodedData ;
   }

   public byte[] doFinal()
   {
	  // All we do is encode whatever we have pending (its the last call)

	  if(pendingLength > 0)
	  {
		 // The final leftover of one or two bytes is padded with '=' here.
		 return br.com.jalvalor.misc.Base64.base64Encode(pending) ;
	  }
	  else
	  {
		 return (new byte[0]) ;
	  }
   }

   public static void main(String[] args) throws Exception
   {
   long start = System.currentTimeMillis() ;
   byte[] buffer = null ;
   FileInputStream fis = new FileInputStream(args[0]) ;
   Base64Encoder enc = new Base64Encoder() ;

	  // Read in 8000-byte blocks

	  buffer = new byte[8000] ;

	  // Open up the output file

	  FileOutputStream fos = new FileOutputStream( args[0] + StringTable.lookup(153162) ) ;

	  // Now read it in

	  int count = fis.read(buffer) ;

	  // Blocks shorter than the buffer end the loop; the final partial block is written only
	  // when it is non-empty, and doFinal is always written.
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
	  }

	  fos.write( enc.doFinal() ) ;

	  // Close the output file

	  fos.close() ;

	  long end = System.currentTimeMillis() ;

	  System.out.println( (end-start) + StringTable.lookup(91671) ) ;
   }


   public static void main1(String[] args) throws Exception
   {
   long start = System.currentTimeMillis() ;

	  FileInputStream fis = new FileInputStream(args[0]) ;

	  // Sizes the buffer from available, which this method treats as the whole file.
	  byte[] b = new byte[fis.available()] ;

	  // Reads in the entire file

	  fis.read(b) ;

	  fis.close() ;

	  FileOutputStream fos = new FileOutputStream( args[0] + StringTable.lookup(153162) ) ;

	  // Encodes the data

	  fos.write(br.com.jalvalor.misc.Base64.base64Encode(b)) ;

	  // Close it

	  fos.close() ;

	  long end = System.currentTimeMillis() ;

	  System.out.println( (end-start) + StringTable.lookup(91671) ) ;
   }


}
