package br.com.jalvalor.misc;

import strings.StringTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public final class Base64 
{
   private static byte[] alphabet =
   {
	  'A','B','C','D','E','F','G','H', 'I','J','K','L','M','N','O','P',
	  'Q','R','S','T','U','V','W','X', 'Y','Z','a','b','c','d','e','f',
	  'g','h','i','j','k','l','m','n', 'o','p','q','r','s','t','u','v',
	  'w','x','y','z','0','1','2','3', '4','5','6','7','8','9','+','/',
   };

   private static byte[] encodeTable = alphabet ;

   /**
    * Indexed by the character value, so only 7-bit input can be looked up; characters outside the
    * alphabet map to zero.
    */
   private static byte[] decodeTable = new byte[128] ;

   static
   {
	  for (int i = 0 ; i < encodeTable.length ; i++)
	  {
		 decodeTable[encodeTable[i]] = (byte) i ;
	  }
   }

   private Base64(){}

   public static final String base64Encode(String data)
   {
   byte[] b = null ;

	  if( data == null )
	  {
		 return null ;
	  }
	  else
	  {
		 // Gets the raw data bytes of the string
		 b = data.getBytes() ;

		 return new String( Base64.base64Encode(b) ) ;
	  }
   }

   public static final byte[] base64DecodeWithDelimiters(byte[] data)
   {
   StringBuffer sb = null ;
   String line = null ;
   BufferedReader br = null ;

	  sb = new StringBuffer() ;

	  try
	  {
		 br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(data))) ;

		 // Concatenates into one long string every line that contains neither of the two strings

		 while( (line = br.readLine()) != null )
		 {
			// Lines holding either marker string are dropped and the rest are joined without
			// separators before decoding.
			if( line.indexOf( StringTable.lookup(-30926) ) == -1 && line.indexOf(StringTable.lookup(280910) ) == -1 )
			{
			   sb.append(line) ;
			}
		 }

		 br.close() ;
		 br = null ;
	  }
	  catch(Exception e)
	  {
		 // Any read or decode-side failure collapses to null.
		 return null ;
	  }

	  // Returns the decoded value

	  return Base64.base64Decode( sb.toString().getBytes() ) ;
   }

   public static final byte[] base64Encode(byte[] data)
   {
   byte[] b = null ;
   byte[] encData = null ;

	  if( data == null )
	  {
		 return null ;
	  }
	  else
	  {
		 encData = Base64.base64Encode(data,0,data.length) ;
		 return encData ;
	  }
   }

   public static final byte[] base64EncodeWithDelimiters(byte[] data, String delimLabel)
   {
   byte[] b = null ;
   byte[] encData = null ;

	  if( data == null )
	  {
		 return null ;
	  }
	  else
	  {
		 try
		 {
			// Encodes the data

			encData = Base64.base64Encode(data,0,data.length) ;

			// Sets up the input and output stream

			ByteArrayInputStream bis = new ByteArrayInputStream(encData) ;
			ByteArrayOutputStream bos = new ByteArrayOutputStream() ;

			// First write out the beginning delimiter

			bos.write( new String( StringTable.lookup(1082) + delimLabel.toUpperCase() + StringTable.lookup(1094) ).getBytes() ) ;
			bos.write(13) ;
			bos.write(10) ;

			// Now write out the encoded data along with a new line every 64 bytes

			byte[] bb = new byte[64] ;

			// Reading 64 bytes at a time puts at most 64 encoded characters on each line; e.g. 100
			// encoded characters become lines of 64 and 36.
			int bytesRead = bis.read(bb) ;

			while(bytesRead != -1)
			{
			   bos.write(bb,0,bytesRead) ;

			   // Write out the new line

			   bos.write(13) ;
			   bos.write(10) ;

			   bytesRead = bis.read(bb) ;
			}

			// Writes out the ending delimiter

			bos.write( new String( StringTable.lookup(1100) + delimLabel.toUpperCase() + StringTable.lookup(1094) ).getBytes() ) ;

			// Return the new array

			return bos.toByteArray() ;
		 }
		 catch (Exception e)
		 {
			return null ;
		 }
	  }
   }

   /** Validates start and len against the array, then encodes the whole array */

   public static final byte[] base64Encode(byte[] data, int start, int len)
   {
   byte[] out = null ;

	  // Note that start and len are only range-checked; the encoding below always covers the whole
	  // array.
	  if(data == null || start < 0 || (start >= data.length && data.length > 0) || start < 0 || start + len > data.length)
	  {
		 return(null) ;
	  }

	  else
	  {
		 // Output length rounds up to whole 4-character groups, e.g. 5 bytes -> (5+2)/3*4 = 8
		 // characters.
		 out = new byte[((data.length + 2) / 3) * 4] ;

		 // 3 bytes encode to 4 chars

		 int i = 0 ;
		 int index = 0 ;

		 for ( ; i < data.length - 2; i += 3)
		 {
		  // Each mask keeps 6 bits; the masks also cancel sign extension of negative bytes.
		  out[index++] = encodeTable[(data[i] >>> 2) & 0x3f] ;
		  out[index++] = encodeTable[((data[i + 1] >>> 4) & 0xf) | ((data[i] << 4) & 0x3f)] ;
		  out[index++] = encodeTable[((data[i + 2] >>> 6) & 0x3) | ((data[i + 1] << 2) & 0x3f)] ;
		  out[index++] = encodeTable[data[i + 2] & 0x3f] ;
		 }

		 // encode the remaining one or two bytes, if any

		 if (i < data.length)
		 {
			out[index++] = encodeTable[data[i] >>> 2 & 0x3f] ;

			if (i < data.length - 1)
			{
			  out[index++] = encodeTable[((data[i + 1] >>> 4) & 0xf) | ((data[i] << 4) & 0x3f)] ;
			  out[index++] = encodeTable[(data[i + 1] << 2) & 0x3f] ;
			}
			else
			{
			   out[index++] = encodeTable[(data[i] << 4) & 0x3f] ;
			}
		 }

		 // pad difference between max and actual length with '='

		 for ( ; index < out.length ; index++ )
		 {
			out[index] = '=' ;
		 }
	  }

	  // return the encoded data

	  return out ;
   } // end base64Encode

   public static final byte[] base64Decode(String data)
   {
   byte[] b = null ;

	  if( data == null )
	  {
		 return null ;
	  }
	  else
	  {
		 // Gets the raw data bytes of the string
		 b = data.getBytes() ;

		 return Base64.base64Decode(b) ;
	  }
   }

   public static final byte[] base64Decode(byte[] raw) throws IllegalArgumentException
   {
   int end = 0 ;
   byte[] out = null ;
   byte[] data = null ;

	  // Removes two substrings from the input before decoding

	  data = removeSubstring( new String(raw), StringTable.lookup(2268) ).getBytes() ;

	  data = removeSubstring( new String(data), StringTable.lookup(2032) ).getBytes() ;

	  if( data == null )
	  {
		 return null ;
	  }

	  else
	  if( data.length % 4 != 0 )
	  {
		 // After stripping, the input must be whole 4-character groups.
		 throw new IllegalArgumentException(StringTable.lookup(280952)) ;
	  }

	  else
	  if(data.length > 127)
	  {
		 // Only the first 127 bytes are checked for non-ASCII values.
		 for (int i = 0; i < 127; ++i)
		 {
			if (data[i] < 0)
			{
			   throw new IllegalArgumentException(StringTable.lookup(280980)) ;
			}
		 }
	  }

	  // determine the `real' end (ignore '=' padding)

	  end = data.length ;
	  while (end > 0 && data[end - 1] == '=')
	  {
		 --end ;
	  }

	  // More padding than data, e.g. input that is only padding, is not Base64
	  if (end < data.length / 4)
	  {
		 throw new IllegalArgumentException("Base64 input holds more padding than data") ;
	  }

	  // create an empty array as large as the real char data

	  out = new byte[end - (data.length / 4)] ;

	  for(int i = 0 ; i < data.length ; ++i)
	  {
		 // Converts characters to 6-bit values in place in the stripped copy.
		 data[i] = decodeTable[data[i]] ;
	  }

	  // convert each 4 chars into 3 8-bit bytes

	  int index = 0 ;
	  int outIndex = 0 ;

	  for(outIndex=0; outIndex < out.length - 2 ; outIndex += 3)
	  {
		 out[outIndex] = (byte) (((data[index] << 2) & 0xff) | ((data[index + 1] >>> 4) & 0x3)) ;
		 out[outIndex + 1] = (byte) (((data[index + 1] << 4) & 0xff) | ((data[index + 2] >>> 2) & 0xf)) ;
		 out[outIndex + 2] = (byte) (((data[index + 2] << 6) & 0xff) | (data[index + 3] & 0x3f)) ;
		 index += 4 ;
	  }

	  // Handles the one or two bytes left after the last full group of three.
	  if (outIndex < out.length)
	  {
		 out[outIndex] = (byte) (((data[index] << 2) & 0xff) | ((data[index + 1] >>> 4) & 0x3)) ;
	  }

	  ++outIndex ;

	  if (outIndex < out.length)
	  {
		 out[outIndex] = (byte) (((data[index + 1] << 4) & 0xff) | ((data[index + 2] >>> 2) & 0xf)) ;
	  }

	  return out ;
   } // end base64Decode(byte[] x)

   /** Encodes the stream in blocks of 49152 bytes, without line breaks */

   public static final void base64Encode(InputStream is, OutputStream os) throws IOException
   {
	  Base64.base64Encode(is,os,49152) ;
   } // end base64Encode(InputStream is, OutputStream os)

   /** Encodes the stream in blocks of the given size, without line breaks; closes both streams */

   public static final void base64Encode(InputStream is, OutputStream os, int size) throws IOException
   {
   int bytesRead = 0 ;
   byte[] buffer = null ;

	  // must be multiple of 3

	  if(size % 3 != 0)
	  {
		 // Blocks must be a multiple of 3 so only the final block is padded.
		 throw new IllegalArgumentException(StringTable.lookup(280877)) ;
	  }
	  else
	  {
		 buffer = new byte[size] ;

		 while( (bytesRead = readBlock(is, buffer)) >= 0 )
		 {
			// output buffer wasn't full, so prevent extra padding

			if(bytesRead < buffer.length)
			{
			   byte[] smaller = new byte[bytesRead] ;
			   System.arraycopy(buffer,0,smaller,0,bytesRead) ;
			   buffer = smaller ;
			}

		  // Each block is encoded separately; with sizes divisible by 3 the concatenation matches
		  // encoding the whole stream.
		  os.write(base64Encode(buffer)) ;
		 }
	  }

	  is.close() ;
	  os.close() ;
   } // end base64Encode(InputStream is, OutputStream os, int size)

   public static final void base64Decode(InputStream is, OutputStream os) throws IOException
   {
	  Base64.base64Decode(is,os,65536) ;
   } // end base64Decode(InputStream is, OutputStream os)

   public static final void base64Decode(InputStream is, OutputStream os, int size) throws IOException
   {
   int bytesRead = 0 ;
   byte[] buffer = null ;

	  // must be multiple of 4

	  if(size % 4 != 0)
	  {
		 // Blocks must be a multiple of 4 so each decodes without leftover characters.
		 throw new IllegalArgumentException(StringTable.lookup(280919)) ;
	  }
	  else
	  {
		 buffer = new byte[size] ;

		 while( (bytesRead = readBlock(is, buffer)) >= 0 )
		 {
			// output buffer wasn't full, so prevent extra padding

			if(bytesRead < buffer.length)
			{
			   byte[] smaller = new byte[bytesRead] ;
			   System.arraycopy(buffer,0,smaller,0,bytesRead) ;
			   buffer = smaller ;
			}

		  os.write(base64Decode(buffer)) ;
		 }
	  }

	  is.close() ;
	  os.close() ;
   } // end base64Decode(InputStream is, OutputStream os, int size)

   /** Fills the buffer until it is full or the stream ends; returns -1 if nothing was read at the end */

   private static int readBlock(InputStream is, byte[] buffer) throws IOException
   {
   int total = 0 ;
   int n = 0 ;

	  while( total < buffer.length && (n = is.read(buffer, total, buffer.length - total)) >= 0 )
	  {
		 total += n ;
	  }

	  return (total == 0 && n < 0) ? -1 : total ;
   }

   private static String removeSubstring(String data, String substring)
   {
   StringBuffer sb = null ;

	  if( data.indexOf(substring) == -1 )
	  {
		 // Nothing to remove
		 return(data) ;
	  }
	  else
	  {
		 sb = new StringBuffer(data) ;

		 // Removes one character per match, which equals removing the substring only when it is a
		 // single character.
		 for( int index = sb.indexOf(substring) ; index >= 0 ; index = sb.indexOf(substring) )
		 {
			sb.deleteCharAt(index) ;
		 }

		 return( sb.toString() ) ;
	  }
   }
}
