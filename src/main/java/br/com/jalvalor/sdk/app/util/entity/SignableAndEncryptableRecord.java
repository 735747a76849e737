/*
 * Abstract base for records that can be signed, encrypted, sent and saved. It keeps the status
 * flags and an error text, and supplies content lazily. getEncoded fills rawBytes from the
 * subclass's loadContent on the first call and caches it. getSignatureAndEncryption returns
 * transformedBytes as set through setTransformedBytes.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.gui.interfaces.SignedAndEncrypted;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;

public abstract class SignableAndEncryptableRecord extends Record implements SignableAndEncryptable, SignedAndEncrypted {

    protected boolean signed = false;

    protected boolean sended = false;

    protected boolean saved = false;

    protected boolean error = false;
    
    protected String errorDescription;
    
    /** Creates a new instance of SignableAndEncryptableRecord */
    protected SignableAndEncryptableRecord(String[] data, boolean checked, boolean signed, boolean sended, boolean encrypted) {
        super(data, checked);
        this.signed = signed;
        this.sended = sended;
    }
    
    protected SignableAndEncryptableRecord(String[] data, boolean checked) {
        this(data, checked, false, false, false);
    }

    protected SignableAndEncryptableRecord() {
        this(new String[]{}, false, false, false, false);
    }
    

    public boolean isSigned() {
        return signed;
    }

    public boolean isSended() {
        return sended;
    }

    /**
     * Caches whatever loadContent returns, and if that is null the next call asks again. Example:
     * a remote record downloads on the first call, and later calls reuse that file.
     */
    public ByteSource getEncoded(int fileNumber, Parameters parameters) {
        if (this.rawBytes == null) {
            this.rawBytes = loadContent(fileNumber, parameters);
        }
        return this.rawBytes;
    }
    
    public abstract ByteSource loadContent(int fileNumber, Parameters parameters);
    
    public ByteSource getSignatureAndEncryption() {
        return this.transformedBytes;
    }

    public abstract String getPostFields(int sendQueuePosition);
    public abstract SignableAndEncryptable getSignableAndEncryptable() throws IOException;
    public abstract SignableAndEncryptable getSignableAndEncryptable(DefaultProcessProgressModel model) throws IOException;    

    public void setSigned(boolean signed) {
        this.signed = signed;
    }

    public void setSended(boolean sended) {
        this.sended = sended;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isError() {
        return this.error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    public String getErrorDescription() {
        return this.errorDescription;
    }

    /**
     * error and errorDescription are set separately; setting one does not change the other.
     */
    public void setError(boolean error) {
        this.error = error;
    }
      
    
}
