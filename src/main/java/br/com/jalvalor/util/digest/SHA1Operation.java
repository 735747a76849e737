/*
 * Binds MessageDigestOperation to the same algorithm entry that FileHash uses.
 */
package br.com.jalvalor.util.digest;

import strings.StringTable;

public class SHA1Operation extends MessageDigestOperation {

   public SHA1Operation()throws MessageDigestException{
       super(StringTable.get(105720));
   }
   

}
