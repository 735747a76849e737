/*
 * Record for a file on local disk, shown with the given column values and created already checked.
 * The file is opened lazily: getSignableAndEncryptable wraps it in a FileByteSource on the first
 * call, and later calls reuse that source. Post fields send the file's own name under the alias.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignableAndEncryptableLocalRecord extends SignableAndEncryptableRecord implements LocalRecord {

        private String aliasFilename, separator, objectId, signerId;
        private File localFile;
            
        public SignableAndEncryptableLocalRecord(String[] data, File arquivo, String aliasFilename, String separator,
                                                 String objectId, String signerId) {
                // Passes checked = true, so local files start out marked.
                super(data, true);
                this.aliasFilename = aliasFilename;
                this.localFile = arquivo;
                this.separator = separator;
                this.objectId = objectId;
                this.signerId = signerId;
            }

            public SignableAndEncryptable getSignableAndEncryptable() throws IOException {            
                // Opens the file only once; a source set earlier through setRawBytes is kept.
                if (rawBytes == null) {
                    rawBytes = new FileByteSource(localFile);
                }
                return this;
            }

            /**
             * The progress model is not used; the file is opened without status updates.
             */
            public SignableAndEncryptable getSignableAndEncryptable(DefaultProcessProgressModel model)
                                                                               throws IOException {
                return this.getSignableAndEncryptable();
            }

            /**
             * Example: alias "anex", separator "_", position 1 and file "a b.pdf" give
             * "anex_1=a+b.pdf", since URLEncoder encodes a space as a plus sign.
             */
            public String getPostFields(int sendQueuePosition) {            
                try {
                    String codedPostField =
                        URLEncoder.encode(this.aliasFilename, "UTF-8") + separator + sendQueuePosition +
                        "=" + URLEncoder.encode(localFile.getName(), "UTF-8");
                    return codedPostField;
                } catch (UnsupportedEncodingException e) {
                    AppLogger.getInstance().insertLog(e);  
                    return null;
                }
            }

            public File getLocalFile() {
                return this.localFile;
            }

            /**
             * Returns null, leaving the P7s flag unset for local files.
             */
            public Boolean isP7Document() {
                return null;
            }

            public String getObjectId() {
                return this.objectId;
            }

            public String getSignerId() {
                return this.signerId;
            }


    /**
     * Returns null; getEncoded reaches this only while rawBytes is still null, that is, before
     * getSignableAndEncryptable has run.
     */
    public ByteSource loadContent(int fileNumber, Parameters parameters) {
        return null;
    }
        
    }
