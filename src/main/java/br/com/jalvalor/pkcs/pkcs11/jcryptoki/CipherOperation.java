/*
 * Runs one encrypt or decrypt operation on a token session. The constructor fixes the mode and
 * calls the matching init function with the mechanism, its parameter and the key handle. After
 * that, callers use either the update calls followed by one doFinal, or a single singleOperation
 * call. Each token call checks the return value and throws CryptokiException on anything but OK.
 * Token output is queued in a BufferList, so bytes that do not fit the caller's array stay queued
 * and come out in later calls.
 */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.pkcs.pkcs11.CipherResult;
import br.com.jalvalor.pkcs.pkcs11.CryptokiFunctions;
import br.com.jalvalor.pkcs.pkcs11.MechanismType;
import br.com.jalvalor.pkcs.pkcs11.ReturnValue;
import br.com.jalvalor.pkcs.pkcs11.SessionHandle;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;

public class CipherOperation {

    /**
     * Function table taken from the session; every token call goes through it, together with
     * sessionHandle.
     */
    private CryptokiFunctions functions;

    private SessionHandle sessionHandle;

    /**
     * Encrypt or decrypt, checked in the constructor; each call uses it to choose the encrypt or
     * decrypt function.
     */
    private int mode;

    /**
     * Holds output the token has produced but callers have not yet received, carried between
     * calls.
     */
    private BufferList bufferList = new BufferList();
    
    private AlgorithmInformation algorithmInfo;
    
    private static class Buffer {
        private int pos;
        private byte [] buf;
        public Buffer(byte [] buf, int pos) {
            super();
            this.pos = pos;
            this.buf = buf;
        }
        public int get(byte [] buf, int off, int len) {
            if (len==0 && pos>= this.buf.length) return 0;
            if (len>this.buf.length-pos) len=this.buf.length-pos;
            
            System.arraycopy(this.buf, pos, buf, off, len);
            return len;
        }
        public int getRest() {
            return this.buf.length-this.pos;
        }
        public boolean isEmpty() {
            return getRest()>0;
            
        }
    }

    public CipherOperation(final int opMode, final Session session,
            final MechanismType mechanismType, final KeyObject key,
            final byte[] mechanismParameter) 
            throws CryptokiException {
    	// The mode must be encrypt or decrypt, and the session, mechanism and key must be
    	// non-null.
    	Debug.checkParam(((opMode == Cipher.ENCRYPT_MODE || opMode == Cipher.DECRYPT_MODE) ), StringTable.get(137471));
    	Debug.checkParam((session != null), StringTable.get(135744));
    	Debug.checkParam((mechanismType != null), StringTable.get(137540));
    	Debug.checkParam((key != null), StringTable.get(137560));
        this.sessionHandle = session.getHandle();
        // A mechanism without algorithm information is rejected before any init call reaches the
        // token.
        algorithmInfo=AlgorithmInformation.getInstance(mechanismType);
        if (algorithmInfo==null) {
        	throw new CryptokiException(StringTable.get(137579)+mechanismType);
        }

        this.mode = opMode;
        this.functions = session.getFunctions();
        
        // Only ENCRYPT_MODE selects encryptInit; any other mode goes to decryptInit.
        if (opMode == Cipher.ENCRYPT_MODE) {
            functions.encryptInit(sessionHandle, mechanismType,
                    mechanismParameter, key.getHandle());
        } else {
            functions.decryptInit(sessionHandle, mechanismType,
                    mechanismParameter, key.getHandle());
        }
    }




 

    /**
     * lendo de input alguns bytes e encriptando/decriptadno jogando para o
     * output podendo ser lidos realmente menos bytes do que len...
     */
    public int update(byte [] input, int inputOffset, int len, byte [] output,
            int outputOffset, int outLen) 
            throws CryptokiException {
    	CipherResult result;
        if (mode == Cipher.ENCRYPT_MODE)  result = functions
        		.encryptUpdate(sessionHandle, input, inputOffset, len);
        else result = functions.decryptUpdate(sessionHandle, input, inputOffset,
                len);

        if (result.getResult().getValue() != ReturnValue.OK)
            throw new CryptokiException(result.getResult());

        byte[] buf = result.getData();

        // The whole token result is queued first, then at most outLen bytes are copied out, so the
        // return can be smaller than what was produced. Example: 20 bytes produced with outLen 16
        // returns 16 and keeps 4 queued for the next call.
        bufferList.addBuffer(buf, 0);
        
        return bufferList.readBuffer(output, outputOffset, outLen);

    }

    public byte [] update(byte[] input, int inputOffset, int len)
            throws CryptokiException {
    	CipherResult result;
        if (mode == Cipher.ENCRYPT_MODE)  result = functions
        		.encryptUpdate(sessionHandle, input, inputOffset, len);
        else result = functions.decryptUpdate(sessionHandle, input, inputOffset,
                len);

        if (result.getResult().getValue() != ReturnValue.OK)
            throw new CryptokiException(result.getResult());

        byte[] buf = result.getData();

        bufferList.addBuffer(buf, 0);
        // The returned array holds earlier leftover bytes followed by the new output, and the
        // queue ends empty.
        int sz=bufferList.getBufferSize();
        buf=new byte[sz];
        
        bufferList.readBuffer(buf,0,sz);
        
        return buf;
        
        
        
    }

    /**
     * Counts only the bytes already queued; len does not enter the result.
     */
    public int getOutputSize(int len) {
    	return  (bufferList.getBufferSize());
    }
    

    public int doFinal(byte [] output, int outputOffset, int outputLen)
    		throws CryptokiException,
            ShortBufferException {
    	CipherResult result;
    	if (mode==Cipher.ENCRYPT_MODE) result=functions.encryptFinal(sessionHandle);
    	else result=functions.decryptFinal(sessionHandle);
        if (result.getResult().getValue()!=ReturnValue.OK) {
            throw new CryptokiException (result.getResult());
        }
        byte[] buf=result.getData();
        bufferList.addBuffer(buf,0);
        int sz=bufferList.getBufferSize();
        buf=new byte[sz];
        // Reads as much queued data as fits in output.
        int ret=bufferList.readBuffer(output,outputOffset,outputLen);
        // Bytes that did not fit raise ShortBufferException with the remaining count. The final
        // token call has already run, so those bytes stay in bufferList.
        if (bufferList.getBufferSize()>0) {
        	throw new ShortBufferException(StringTable.get(137447)+bufferList.getBufferSize());
        }
        return ret;
        
    }

    public byte [] doFinal()
            throws CryptokiException {
    	CipherResult result;
    	if (mode==Cipher.ENCRYPT_MODE) result=functions.encryptFinal(sessionHandle);
    	else result=functions.decryptFinal(sessionHandle);
        if (result.getResult().getValue()!=ReturnValue.OK) {
            throw new CryptokiException (result.getResult());
        }
        byte[] buf=result.getData();
        bufferList.addBuffer(buf,0);
        int sz=bufferList.getBufferSize();
        buf=new byte[sz];
        // Returns all queued output at once, including leftovers from earlier update calls.
        bufferList.readBuffer(buf,0,sz);
        
        return buf;
        
    }
    
    /**
     * Returns 0 for every len.
     */
    public int getSingleOperationSize(int len) {
        return 0;
    }

    public int singleOperation(byte [] input, int inputOffset, int inputLen,
            byte [] output, int outputOffset, int outLen)
            throws CryptokiException {
    	Debug.checkParam((input != null), StringTable.get(137226));
    	// The offset plus the length must fit inside each array.
    	Debug.checkParam((input.length>=(inputOffset+inputLen)), StringTable.get(137247)+input.length+StringTable.get(33));
    	Debug.checkParam((output != null), StringTable.get(137321));
    	Debug.checkParam((output.length>=(outputOffset+outLen)), StringTable.get(137343)+output.length+StringTable.get(33));
    	CipherResult result;
        if (mode == Cipher.ENCRYPT_MODE)  result = functions.encrypt(sessionHandle, input,
        		inputOffset, inputLen);
        else result = functions.decrypt(sessionHandle, input, inputOffset, inputLen);
        if (result.getResult().getValue() != ReturnValue.OK)
            throw new CryptokiException(result.getResult());
        
        byte[] buf = result.getData();

        bufferList.addBuffer(buf, 0);
        
        // Oversized output is rejected only after the token call, and the produced bytes stay
        // queued. Example: 256 bytes of output with outLen 128 throws, and the 256 bytes remain in
        // the queue.
        if (bufferList.getBufferSize()>outLen) {
        	throw new CryptokiException(StringTable.get(137430)+outLen+StringTable.get(137443)+bufferList.getBufferSize());
        }
        return bufferList.readBuffer(output, outputOffset, outLen);
}

    /**
     * Unlike the overload above, this one has no parameter checks and no size limit; it returns
     * everything queued.
     */
    public byte [] singleOperation(byte [] input, int inputOffset, int inputLen)
            throws CryptokiException {
    	CipherResult result;
        if (mode == Cipher.ENCRYPT_MODE) {
        	result = functions.encrypt(sessionHandle, input, inputOffset, inputLen);
        }
        else {
        	result = functions.decrypt(sessionHandle, input, inputOffset, inputLen);
        }
        if (result.getResult().getValue() != ReturnValue.OK)
            throw new CryptokiException(result.getResult());

        byte[] buf = result.getData();

        bufferList.addBuffer(buf, 0);
        int sz=bufferList.getBufferSize();
        buf=new byte[sz];
        
        bufferList.readBuffer(buf, 0, sz);
        
        return buf;

    }
    /**
     * @return Returns the info.
     */
    public AlgorithmInformation getInfo() {
    	return algorithmInfo;
    }

}
