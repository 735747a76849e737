/*
 * Binds MessageDigestOperation to one algorithm by passing two table entries to its constructor.
 */
package br.com.jalvalor.util.digest;

import strings.StringTable;

public class MD2Operation extends MessageDigestOperation {

   public MD2Operation()throws MessageDigestException{
       super(StringTable.get(27011), StringTable.get(-28461));
   }
   

}
