/*
 * Record whose content lives at a URL and is downloaded on demand.
 * getSignableAndEncryptable(model) stores the progress model, and loadContent, reached through
 * getEncoded, later reports on it. loadContent extends the download URL with the signer
 * certificate parameter and the configured key store type, then saves the response to a temporary
 * file. Post fields come from a caller-supplied map, with each key suffixed by the queue position.
 */
package br.com.jalvalor.sdk.app.util.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.sdk.app.gui.interfaces.SignableAndEncryptable;
import br.com.jalvalor.sdk.app.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.sdk.app.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.sdk.app.util.Util;
import br.com.jalvalor.sdk.app.util.i10n.AppResourceBundle;
import br.com.jalvalor.sdk.app.util.json.Json;
import br.com.jalvalor.sdk.app.util.log.AppLogger;
import br.com.jalvalor.sdk.app.util.param.Param;
import br.com.jalvalor.sdk.app.util.param.ParamDetachedSignature;
import br.com.jalvalor.sdk.app.util.param.ParamEnvelopeType;
import br.com.jalvalor.sdk.app.util.param.ParamSignerCertificate;
import br.com.jalvalor.sdk.app.util.param.Parameters;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class SignableAndEncryptableRemoteRecord extends SignableAndEncryptableRecord implements RemoteRecord {
    
        /**
         * Set only by getSignableAndEncryptable(model). loadContent dereferences it, so that
         * overload must run first.
         */
        private DefaultProcessProgressModel model;
        
        
        //Atributos para abstracao//
        private long size; // tamanho do arquivo
        /**
         * url is rewritten by loadContent when query parameters are added, so getURL afterwards
         * returns the extended URL.
         */
        private java.net.URL url, urlView, urlXMLSign;
                        
        private String objectId, signerId;
        private Boolean isP7Document; 
        private Map<String, String> postFieldsMap;
        private String separator, documentName,documentDescription;
    

        public SignableAndEncryptableRemoteRecord(String[] data, java.net.URL url, java.net.URL urlView,
                                                  java.net.URL urlXMLSign, Map<String, String> postFieldsMap,
                                                  Boolean isP7Document, String separator, String documentName,
                                                  String documentDescription, String objectId,
                                                  String signerId) {
            // Remote records start unchecked.
            super(data, false);
            this.url = url;
            this.urlView = urlView;
            this.urlXMLSign = urlXMLSign;
            this.isP7Document = isP7Document;
            this.separator = separator;
            this.postFieldsMap = postFieldsMap;
            this.documentDescription = documentDescription;
            this.documentName = documentName;
            this.objectId = objectId;
            this.signerId = signerId;           
        }

        /**
         * Example: map {doc=a.pdf, id=7}, separator "_" and position 3 give "doc_3=a.pdf&id_3=7".
         * Keys and values are not URL-encoded, the order follows the map's iteration, and an empty
         * map gives "".
         */
        public String getPostFields(int sendQueuePosition) {
            Iterator<Map.Entry<String, String> > iter = postFieldsMap.entrySet().iterator();
            StringBuffer buffer
                                  =
                new StringBuffer();
            while (iter.hasNext()) {
               
                Map.Entry<String, String> par = iter.next();
                buffer.append(par.getKey() + separator + sendQueuePosition + "=" +
                             par.getValue());
                if (iter.hasNext()) {
                    buffer.append('&');
                }
            }

            return buffer.toString();
        }


        public java.net.URL getURL() {
            return this.url;
        }

        public java.net.URL getURLView() {
            return this.urlView;
        }

        public java.net.URL getURLXMLSign() {
            return this.urlXMLSign;
        }

        public SignableAndEncryptable getSignableAndEncryptable(DefaultProcessProgressModel model) throws IOException {
            this.model = model;
            return this;
        }

        public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
            return this;
        }

        /**
         * Each call downloads to a new temporary file; any failure is logged and rethrown as an
         * unchecked exception.
         */
        public ByteSource loadContent(int fileNumber, Parameters parameters) {
        
            File tempFile = null;
            String lastDescription = null;
            try {                                
                AppResourceBundle bundle = AppResourceBundle.getInstance();
                model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
                model.setStatusDescription("(" + fileNumber + ") " + bundle.getString("FILE_DOWNLOAD_PROGRESS"));

                // The temp file gets the "applet" prefix and the default ".tmp" suffix, and is
                // marked for deletion when the JVM exits.
                tempFile = File.createTempFile("applet", null);
                tempFile.deleteOnExit();
                
                Param<String> parameter;

                //Caso o serviço requerente exija que seja passado um certificado para conteudo
                //remoto, entao podemos incluir o numero dele na url GET
                
                
                ParamEnvelopeType.SupportedEnvelopeTypes envType = parameters.getParameter(new ParamEnvelopeType()).getValue();
                Boolean detachedSignature = parameters.getParameter(new ParamDetachedSignature()).getValue();
                ParamSignerCertificate paramSignerCert = new ParamSignerCertificate();
                String signerCert = null;

                // A missing parameter or a null value leaves the URL unchanged. Otherwise the
                // parameter name and the URL-encoded certificate value are appended as a query
                // parameter.
                parameter = parameters.getParameter(paramSignerCert);
                if (parameter != null) {
                    signerCert = parameter.getValue();
                    if (signerCert != null) {
                        String signerCertQueryParam = paramSignerCert.getParameterName() + "=" + URLEncoder.encode(signerCert, "UTF-8");  
                        if (url.getQuery() != null) {
                            url = new URL(url, url.getPath() + "?" + url.getQuery() + "&" + signerCertQueryParam);
                        } else {
                            url = new URL(url, url.getPath() + "?" + signerCertQueryParam);
                        }

                    }
                }

                // When the configured key store type equals 3, it is appended to the query as
                // ksType in the same way.
                int ksType=
                    ConfigurationManager.getInstance().getKeyStoreType();
                if (ksType == 3){
                  if (url.getQuery() != null) {
                      url = new URL(url, url.getPath() + "?" + url.getQuery() + "&" + "ksType=" + ksType);
                  } else {
                      url = new URL(url, url.getPath() + "?" + "ksType=" + ksType);
                  }                                        
                }
        
                // The download is skipped only when the envelope is XML_ENVELOPING and the
                // signature is detached; the empty temporary file is then returned. Any other
                // envelope type, or a non-detached signature, downloads the content.
                if ((envType != ParamEnvelopeType.SupportedEnvelopeTypes.XML_ENVELOPING) || (!detachedSignature)) {  
                
                Util.dumpURL(url, tempFile, parameters);  //Salva documento remoto no arquivo temporario
                }
            
            } catch (Exception e) {
                // Logs the URL in use, which may by then carry the added query parameters, and
                // then the exception. The partial temp file is deleted and the error is rethrown
                // unchecked, so callers of getEncoded see a RuntimeException.
                Json json = new Json();
                json.addParam("failed URL", "" + url);
                AppLogger.getInstance().inserLog(json);
                AppLogger.getInstance().insertLog(e);  
                if (tempFile != null) {
                    tempFile.delete();
                }
                throw new RuntimeException(e);
            } finally {
                if (lastDescription != null) {
                    model.setStatusDescription(lastDescription);
                }
            }
        
            // Any failure above has thrown, so tempFile holds the downloaded content here.
            return new FileByteSource(tempFile);
        }

        public Boolean isP7Document() {
            return this.isP7Document;
        }

        public long getSize() {
            return this.size;
        }

        public String getDocumentDescription() {
            return this.documentDescription;
        }

        public String getDocumentName() {
            return this.documentName;
        }

        public String getObjectId() {
            return this.objectId;
        }

        public String getSignerId() {
            return this.signerId;
        }

        /**
         * Returns the map held by the record, so changes made through it alter later getPostFields
         * output.
         */
        public Map<String, String> getPostFieldsMap() {
            return this.postFieldsMap;
        }

    }
