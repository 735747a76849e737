/*
 * Produces a random byte string from SecureRandom, optionally prefixed by four bytes taken from
 * the current time, and hands the same array out through getNumber.
 */
package br.com.jalvalor.ssl;

import java.util.Date;


final class Random {
		
    private byte[] number;
	
    /**
     * With time true the result has nBytes + 4 bytes: bytes 0 to 3 hold the time and the random
     * bytes start at offset 4; e.g. nBytes 28 gives 32 bytes.
     */
    public Random(int nBytes, boolean time) {
      java.security.SecureRandom rand = new java.security.SecureRandom();
      byte[] rndBytes = new byte[nBytes];
      rand.nextBytes(rndBytes);
 

      int offset = 0;
      if (time){
        byte[] timeBytes = timeBytes();
        this.number = new byte[nBytes + 4];
            
        int t = 0;
        while(t < 4) {
          this.number[t] = timeBytes[t];
          t++;
        }
        offset = 4;
      }
      else
        this.number = new byte[nBytes];

      int i = 0;
      while(i < rndBytes.length){
        this.number[i + offset] = rndBytes[i];
        i++;
      }

    }

    private byte[] timeBytes(){

      // getTime is in milliseconds; only its low 32 bits are kept, most significant byte first.
      long time = (new Date()).getTime();
      byte[] aux = new byte[4];
      aux[0] = (byte) (( time >>> 24 ) & 0xFF);
      aux[1] = (byte) (( time >>> 16 ) & 0xFF);
      aux[2] = (byte) (( time >>> 8  ) & 0xFF);
      aux[3] = (byte) (( time >>> 0  ) & 0xFF);
      return aux;
    }

    public byte[] getNumber(){
      return this.number;
    }

}
