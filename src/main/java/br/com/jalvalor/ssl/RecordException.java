/*
 * An exception for record-layer failures that carries a state byte and an action byte with its
 * prefixed message; ReadTCP copies both into the error Messages it delivers.
 */
package br.com.jalvalor.ssl;

import Strings.StringDecoder;


class RecordException extends Exception
{
   byte machineState;
   byte sslManagerAction;

   RecordException(String message){
      super(StringDecoder.decode(104975)+message);
      machineState = -1;
      // Default action 7 and state -1 match what ReadTCP sends for plain I/O errors.
      sslManagerAction = 7;
   }

   RecordException(){
      this("");
   }

   RecordException(String message, byte state, byte action){
     super(StringDecoder.decode(104975)+message);
     machineState = state;
     sslManagerAction = action;
  }
}
