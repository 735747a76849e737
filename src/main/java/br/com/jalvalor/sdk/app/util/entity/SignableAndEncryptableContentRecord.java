/*
 * Builds a record from content passed in as text. The text is decoded into raw bytes once, at
 * construction, according to the content type. Because rawBytes is filled here, getEncoded returns
 * those bytes without calling loadContent. getPostFields names the part with a generated file name
 * based on its queue position, and the P7s flag, object id and signer id are returned as given.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 *  Codifica um documento a partir do objeto da tag <CONTENT></CONTENT>
 *
 *  Parâmetros POST restantes (após os relativos ao tipo de assinatura, polices de criptografia,
 *  certificados), segundo relacao descrita abaixo:
 * anex1=nome1&anex2=nome2
 * onde anexXX é o  label do parâmetro relativo à codificação do conteúdo XX, ex.:
 * anex1 = "certificado1.cer"
 *
 */
public class SignableAndEncryptableContentRecord extends SignableAndEncryptableRecord {

    /**
     * Content type names are compared without regard to case; a null type means hexadecimal, with
     * a fallback to text.
     */
    public static final String STRING_CONTENT_TYPE = "string";
    public static final String BASE64_CONTENT_TYPE = "base64";
    public static final String HEXADECIMAL_CONTENT_TYPE = "hexadecimal";
    
    private Boolean isP7sDocument; 
    private String aliasFilename, separator, objectId, signerId;
    

    public SignableAndEncryptableContentRecord(String content, String contentType, Boolean isP7sDocument,
                                               String aliasFilename, String separator, String objectId,
                                               String signerId) {
        super(new String[] {}, false);
        this.aliasFilename = aliasFilename;
        this.separator = separator;
        byte[] bytes = new byte[0];
        // With no type, the content is tried as hex first; if that throws, the text's UTF-8 bytes
        // are used instead.
        if (contentType == null) {
            //for hexadecimal strings without specified content type
            try {
                bytes = BaseConvertion.fromHex(content);
            } catch (Throwable e) {
                AppLogger.getInstance().insertLog(e);  
                try {
                    bytes = content.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    bytes = content.getBytes();
                }
            }
        } else if (contentType.equalsIgnoreCase(STRING_CONTENT_TYPE)) {
            try {
                bytes = content.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e1) {
                bytes = content.getBytes();
            }
        } else if (contentType.equalsIgnoreCase(BASE64_CONTENT_TYPE)) {
            // The decode that follows, taken from the UTF-8 bytes of the text, sets the value that
            // is kept.
            bytes = Base64.base64Decode(content.getBytes());
            try {
                bytes = Base64.base64Decode(content.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                bytes = Base64.base64Decode(content.getBytes());
            }
        } else if (contentType.equalsIgnoreCase(HEXADECIMAL_CONTENT_TYPE)) {
            bytes = BaseConvertion.fromHex(content);
        }
        // An unrecognized non-null type matches no branch, so bytes stays the empty array and
        // rawBytes holds zero bytes.
        rawBytes = new ByteArrayByteSource(bytes);
        this.isP7sDocument = isP7sDocument;
        this.objectId = objectId;
        this.signerId = signerId;
    }

    /**
     * Example: aliasFilename "anex", separator "_" and position 2 give "anex_2=rawContent_2.dat".
     * Both name parts are URL-encoded; the separator and position are not. Null is returned only
     * if UTF-8 is unsupported.
     */
    public String getPostFields(int sendQueuePosition) {
        try {
            String codedPostField =
                URLEncoder.encode(this.aliasFilename, "UTF-8") + separator + sendQueuePosition +
                "=" + URLEncoder.encode(("rawContent_" + sendQueuePosition + ".dat"), "UTF-8");
            return codedPostField;
        } catch (UnsupportedEncodingException e) {
            AppLogger.getInstance().insertLog(e);  
            return null;
        }
    }

    public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
        return this;
    }

    /**
     * Puts the model into indeterminate mode with a localized status text before returning this
     * record, so model must be non-null.
     */
    public SignableAndEncryptable getSignableAndEncryptable(DefaultProcessProgressModel model) throws IOException {
        model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        model.setStatusDescription(AppResourceBundle.getInstance(new Parameters()).getString("LOCAL_CONTENT_PROGRESS"));
        return getSignableAndEncryptable();
    }

    public Boolean isP7Document() {
        return this.isP7sDocument;
    }

    public String getObjectId() {
        return this.objectId;
    }

    public String getSignerId() {
        return this.signerId;
    }

    /**
     * Returns null. The constructor already set rawBytes, so getEncoded calls this only if
     * rawBytes has since been reset to null.
     */
    public ByteSource loadContent(int fileNumber, Parameters parameters) {
        return null;
    }
    
}
