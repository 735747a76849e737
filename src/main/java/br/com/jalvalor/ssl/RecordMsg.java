/*
 * Mutable holder for one record, reused across reads through reset.
 */
package br.com.jalvalor.ssl;


class RecordMsg
{
  int padding;

  
 
 byte    type;
 byte[]  header;
 int     length;
 byte[]  body;
 
 RecordMsg()
 {
  header = new byte[2];
 }
 
 /**
  * The header bytes are left as they are.
  */
 void reset( )
 {
  type = 0;
  length = 0;
  body = null;
  padding = 0;
 }
}
