/*
 * A certificate and CRL factory service that accepts PEM-armoured or bare Base64 text as well as
 * raw DER. Each method reads a short prefix from the stream, and decodeBase64 decides whether the
 * input is text; if so, it reads lines up to the END marker and decodes them. Otherwise the prefix
 * is parsed as a DER element header and exactly the remaining announced bytes are read, so nothing
 * past the first DER object is consumed. The bytes then go to X509CertificateImpl or X509CRLImpl.
 * The plural methods first try the bytes as a signed PKCS#7 message and, if that works, return its
 * certificate or CRL set.
 */
package br.com.jalvalor.j128;

import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkix.x509.CertificateRevocationSet;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactorySpi;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class CertificateFactoryImpl extends CertificateFactorySpi {
    public Certificate engineGenerateCertificate(InputStream inputStream)
        throws CertificateException {
    	// The prefix is exactly as long as the PEM header line, 27 bytes, so a PEM certificate is
    	// recognised by an exact match.
    	byte[] certInitData = "-----BEGIN CERTIFICATE-----".getBytes();
        byte[] certData = null;
        byte[] decodedCertData = null;
        int readedBytes = 0;
        try {
            certData = new byte[certInitData.length];

            // Fewer than 27 bytes come back only when the stream ends first.
            readedBytes = readHeader(certInitData.length, certData, inputStream);

            // A short read skips the text check entirely, so short input goes down the DER path.
            if (readedBytes >= certData.length) {
                decodedCertData = decodeBase64(certInitData, certData, inputStream);
            }

        } catch (Exception x) {
            // Any failure while reading the prefix or the Base64 text becomes a
            // CertificateException with the original as cause.
            CertificateException cfx =  new CertificateException(x.getMessage());
            cfx.initCause(x);

            throw cfx;
        }

        if (decodedCertData != null) {
            certData = decodedCertData;
        } else {
            // Only the bytes actually read are given to the decoder, which parses the tag and
            // length of the outermost element.
            Decoder decoder = new Decoder(certData, 0, readedBytes);

            try {
                decoder.decodeElementHeader();
            } catch (DecodingException x) {
                throw new CertificateException(
                    "IO Error while decoding first element header :" +
                    x.getMessage());
            }

            int contentLength = decoder.getLastElementContentLength();
            // pos is the element's full size: header length plus content length. E.g. header bytes
            // 30 82 03 E8 leave position 4 with content 1000, so the total is 1004 bytes.
            int pos = decoder.getPosition() + contentLength;
            // A negative length is rejected, and so is an element that ends inside the prefix
            // already read, since the loop below can only add bytes.
            if (contentLength < 0 || pos < readedBytes) {
                throw new CertificateException("Invalid certificate length: " + contentLength);
            }
            int total = pos;
            ByteArrayOutputStream tmpCertData = new ByteArrayOutputStream();
            tmpCertData.write(certData, 0, readedBytes);
            byte[] chunk = new byte[4096];
            
            // Reads only the missing total - pos bytes, in chunks of at most 4096, leaving the
            // stream at the first byte after the certificate.
            for (pos = readedBytes; pos < total; ) {                            	
                int res;
                try {
                	res = inputStream.read(chunk, 0, Math.min(chunk.length, total - pos));
                } catch (IOException x) {
                    throw new CertificateException("IO exception ocurred while reading at pos " + pos);
                }

                // A stream that ends before the announced length is an error, not a shorter
                // certificate.
                if (res == -1) {
                    throw new CertificateException("EOF reached while decoding certificate at pos " +
                                                   pos);
                }

                tmpCertData.write(chunk, 0, res);
                pos += res;
            } 
            
            certData = tmpCertData.toByteArray();
        }

        try {
                            
            // The complete DER bytes from either path are parsed here, and parse failures become
            // CertificateException.
            Certificate cert = new X509CertificateImpl(certData);

            return cert;
        } catch (X509Exception x) {            
            throw new CertificateException("Error decoding certificate:" +
                                           x);
        }
    }

    public Collection<? extends Certificate> engineGenerateCertificates(InputStream inputStream) throws CertificateException {
        byte[] certsData = null;
        try {
            // Uses the shared reader with a five-byte prefix; isCert makes its errors
            // CertificateException.
            certsData = readContent(inputStream, true);
        } catch (Exception x) {
        	if (x instanceof CertificateException) {
        		throw (CertificateException)x;
        	}
            
        }
        
		ArrayList<X509Certificate> certs = new ArrayList<>();
		
		boolean isPKCS7 = false;
		
		try {
			// A message of another PKCS#7 type fails this cast and falls through to the
			// single-certificate path.
			PKCS7SignedMessage pkcs7data = (PKCS7SignedMessage) PKCS7Message.getInstance(certsData);
			// The flag is set before the set is read, so a recognised message never falls back to
			// single-certificate parsing.
			isPKCS7 = true;
			
			CertificateSet certSet = pkcs7data.getCertificates();
			
			for (Iterator iter = certSet.iterator(); iter.hasNext();) {
				certs.add((X509Certificate) iter.next());
				
			}
		} catch (Exception x) {
			// not a signed PKCS#7 message, or a partly read one: keep what was collected
		}
		
		// Otherwise the input is taken as one certificate, and the list holds exactly one entry.
		if (!isPKCS7) {
			try {
	            X509CertificateImpl cert = new X509CertificateImpl(certsData);
	            certs.add(cert);	            
	        } catch (X509Exception x) {            
	            throw new CertificateException("Error decoding certificate:" +
	                                           x);
	        }			
		}
		
		return certs;
    }

    public CRL engineGenerateCRL(InputStream inputStream) throws CRLException {
    	byte[] crlData = null;
        try {
            // Uses the same prefix detection as for certificates, with errors typed as
            // CRLException.
            crlData = readContent(inputStream, false);
        } catch (Exception x) {
        	if (x instanceof CRLException) {
        		throw (CRLException)x;
        	}
            
        }

        X509CRLImpl crl = null;

        try {
            crl = new X509CRLImpl(crlData);            
        } catch (X509Exception x) {            
            throw new CRLException("Error decoding CRL:" + x, x);
        }

        return crl;
    }

    public Collection<? extends CRL> engineGenerateCRLs(InputStream inputStream) throws CRLException {
        byte[] crlData = null;
        
        try {
        	crlData = readContent(inputStream, false);
        } catch (Exception x) {
        	if (x instanceof CRLException) {
        		throw (CRLException)x;
        	}
            
        }           
		// A HashSet, unlike the certificate list, so CRLs that are equal by equals are kept once
		// and their order is not preserved.
		HashSet<X509CRL> crls = new HashSet<>();
		boolean isPKCS7 = false;
		
		try {
			PKCS7SignedMessage pkcs7data = (PKCS7SignedMessage) PKCS7Message.getInstance(crlData);
			
			CertificateRevocationSet crlSet = pkcs7data.getCRLs();
			// Unlike the certificate variant, the flag is set only after getCRLs returns, so a
			// failure there still falls back to parsing the bytes as a single CRL.
			isPKCS7 = true;
			
			for (Iterator iter = crlSet.iterator(); iter.hasNext();) {
				crls.add((X509CRL) iter.next());
				
			}
		} catch (Exception x) {
			// not a signed PKCS#7 message, or a partly read one: keep what was collected
		}
		if (!isPKCS7) {			
	        try {
	            X509CRLImpl crl = new X509CRLImpl(crlData);                
	            crls.add(crl);
	        } catch (X509Exception x) {            
	            throw new CRLException("Error decoding certificate:" +
	                                           x, x);
	        }			
		}			
        
		return crls;		
    }
        
    /**
     * Fills buffer[0..headerlen) by looping over partial reads and stops early only at end of
     * stream. It returns the count read, which may be below headerlen; a read of zero bytes simply
     * loops again.
     */
    private int readHeader(int headerlen, byte[] buffer,
                           InputStream inputStream) throws IOException {
        int readen = 0;
        int nbytes = 0;
        // Rejects a non-positive length or a buffer too small to hold it.
        if (headerlen <= 0 || buffer.length < headerlen) {
            throw new IllegalArgumentException("Buffer musn't be null and " +
                                               "its length must be equals or bigger thar headerLen");                                                                             
        }
        
        while (nbytes != -1 && readen != headerlen) {
            nbytes = inputStream.read(buffer, readen, headerlen - readen);
            if (nbytes > 0) {
                readen = readen + nbytes;
            }                                    
        }
        
        return readen;        
    }    
    
    /**
     * Reads one line byte by byte, so nothing after its end is taken from the stream; '\r' is
     * dropped. Returns null at the end of the stream.
     */
    private String readLine(InputStream inputStream) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = inputStream.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        // An unterminated empty last line yields null, while a lone newline yields the empty
        // string, so blank lines do not end the loop.
        return b == -1 && line.size() == 0 ? null : line.toString();
    }

    /**
     * Returns null for DER input so the caller parses the header bytes itself; for Base64 the
     * stream is read up to the END line of the block (to its end when there is none).
     */
    private byte[] decodeBase64(byte[] fixHeader, byte[] header,
                                InputStream inputStream) throws IOException {
        // Callers pass equal-length arrays, so this only guards direct misuse.
        if (header.length < fixHeader.length) {
            return null;
        }
        byte[] decodedData = null;
        // PEM header, or anything that does not start as a DER sequence
        boolean isBase64 = Arrays.equals(header, fixHeader) || header[0] != 0x30;
                

        if (isBase64) {
            String line = null;
            StringBuffer buff = new StringBuffer();
            try {
                // E.g. for certificates the 27-byte prefix is either the BEGIN line, which is
                // discarded, or the first 27 characters of bare Base64, which must be kept.
                InputStream in = Arrays.equals(header, fixHeader) ? inputStream
                    : new SequenceInputStream(new ByteArrayInputStream(header), inputStream);
                // Lines up to the END line are read, so the blocks after it stay in the caller's
                // stream, which is left open. Marker lines (with five dashes, which Base64 never
                // holds) are dropped; the header bytes already consumed are put back unless they
                // were the PEM header, and any other lines are concatenated as Base64.
                while((line = readLine(in)) != null && !line.startsWith("-----END")) {
                    if (line.indexOf("-----") == -1) {
                        buff.append(line);                    
                    }
                }
            } catch (Exception x) {
                IOException ix =  new IOException(x.getMessage());
                ix.initCause(x);
                                
                throw ix;            
            }
            
            // The joined text is decoded in one pass, so the length of each line does not matter.
            decodedData = Base64.base64Decode(buff.toString().getBytes());                            
        }
        
        
        return decodedData;        
    } 
    
    /**
     * Follows the same flow as engineGenerateCertificate but with a five-byte prefix, which
     * matches the dashes that open any PEM block label, e.g. BEGIN PKCS7 or BEGIN X509 CRL. isCert
     * only decides whether errors are CertificateException or CRLException.
     */
    private byte[] readContent(InputStream inputStream, boolean isCert) throws Exception {
    	byte[] initData = "-----".getBytes();
        byte[] data = null;
        byte[] decodedData = null;
        int readedBytes = 0;
        
        try {
            data = new byte[initData.length];

            readedBytes = readHeader(initData.length, data, inputStream);

            if (readedBytes >= data.length) {
                decodedData = decodeBase64(initData, data, inputStream);
            }

        } catch (Exception x) {
        	Exception excC = null;
        	if (isCert) {
        		excC =  new CertificateException(x.getMessage());
        	} else {
        		excC = new CRLException(x.getMessage());
        	}
            
            excC.initCause(x);

            throw excC;
        }

        if (decodedData != null) {
            data = decodedData;
        } else {
            Decoder decoder = new Decoder(data, 0, readedBytes);

            try {
                decoder.decodeElementHeader();
            } catch (DecodingException x) {
            	Exception excC = null;
                String msg = "IO Error while decoding first element header :" +
                    x.getMessage();
            	if (isCert) {
            		excC =  new CertificateException(msg);
            	} else {
            		excC = new CRLException(msg);
            	}
            	
                excC.initCause(x);
                
                throw excC;
            }

            int contentLength = decoder.getLastElementContentLength();
            int pos = decoder.getPosition() + contentLength;
            // This is the same element-size check as the single-certificate path, with the kind
            // named in the message.
            if (contentLength < 0 || pos < readedBytes) {
                String msg = "Invalid " + (isCert ? "certificate" : "CRL") + " length: " + contentLength;
                if (isCert) {
                    throw new CertificateException(msg);
                }
                throw new CRLException(msg);
            }
            int total = pos;
            ByteArrayOutputStream tmpData = new ByteArrayOutputStream();
            tmpData.write(data, 0, readedBytes);
            byte[] chunk = new byte[4096];
            
            // Reads exactly the element's remaining bytes, so the stream stays positioned just
            // after it.
            for (pos = readedBytes; pos < total; ) {
                int res;
                try {
                	res = inputStream.read(chunk, 0, Math.min(chunk.length, total - pos));
                } catch (IOException x) {
                	Exception excC = null;
                	String message = "IO exception ocurred while reading at pos " + pos;
                	if (isCert) {
                		excC =  new CertificateException(message);
                	} else {
                		excC = new CRLException(message);
                	}
                	
                    excC.initCause(x);
                    throw excC;
                }

                if (res == -1) {
                	Exception excC = null;
                	String message = "EOF reached while decoding "+ (isCert ? "certificate" : "CRL") + " certificate at pos " +
                    pos;
                	if (isCert) {
                		excC =  new CertificateException(message);
                	} else {
                		excC = new CRLException(message);
                	}
                	throw excC;
                }

                tmpData.write(chunk, 0, res);
                pos += res;
            } 
            
            data = tmpData.toByteArray();
        }
        
        return data;        
    }
}
