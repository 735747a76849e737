/*
 * Binds MessageDigestOperation to the single algorithm entry passed to its constructor.
 */
package br.com.jalvalor.util.digest;

import strings.StringTable;

public class MD5Operation extends MessageDigestOperation {


    public MD5Operation()throws MessageDigestException{
       super(StringTable.get(192760));
   }
   

}
