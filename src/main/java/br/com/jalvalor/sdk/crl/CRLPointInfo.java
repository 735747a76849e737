package br.com.jalvalor.sdk.crl;

import strings.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkix.x509.X509CRLImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.imp.X509GeneralName;
import br.com.jalvalor.pkix.x509.imp.X509URIName;
import br.com.jalvalor.sdk.crl.exceptions.CRLPointInfoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Classe permite identificar e obter a CRL (X509CRLImpl), esta classe é mantida no cache e também pode ser armazenada em determinado meio.
 * 
 * A CRL fica num objeto CRLSharedValue que pode ser compartilhado por um ou mais CRLPointInfo.
 * 
 * O nome da CA (caName) identifica a procedência da CRL.
 */
public class CRLPointInfo {
    /**
     * Nomes dos pontos de distribuição da CRL.
     */
    private X509GeneralName[] pointNames;

    /**
     * Representa o compartilhamento da CRL.
     */
    private CRLSharedValue sharedValue;

    /**
     * Identificador é o nome do arquivo sem extensão.
     */
    private String crlIdentifier;

    /**
     * pontos de obtenção das CRLs quando em forma de URI.
     */
    private URI[] uris;

    /**
     * Necessário para identificar a procedência da CRL.
     */
    private X509Principal caName;

    /**
     * construtor padrão para javabeans
     */
    public CRLPointInfo() {
    }

    /**
     * Cria o objeto baseado em um array de bytes.
     * 
     * @param extension array de bytes onde será instanciado o CRLPointInfo.
     * @param repository repositório para buscar o objeto de compartilhamento.
     * @throws CRLPointInfoException .
     */
    CRLPointInfo(byte[] extension, ICRLRepository repository) throws CRLPointInfoException {
    	// Any failure while parsing the stored properties is wrapped in CRLPointInfoException.
    	try {
    		Properties props = new Properties();
    		props.load(new ByteArrayInputStream(extension));

			// The shared CRL must already be loaded in the repository; FileCRLRepository loads
			// shared values before point files for this reason.
			sharedValue = findSharedValue(props.getProperty(StringTable.decode(-12437)), repository);

    		// The count property must be present and numeric, otherwise parsing fails.
    		uris = parseUris(props);

    		caName = parseCaName(props.getProperty(StringTable.decode(-12415))); 

    		crlIdentifier = props.getProperty(StringTable.decode(-12408));
    	} catch (Exception e) {
    		throw new CRLPointInfoException(e);
    	}
    }
    
    /**
     * informa a CRL
     * 
     * @return a CRL do CRLPointInfo, (possivelmente compartilhada).
     */
    public X509CRLImpl getCrl() {
    	return sharedValue != null ? sharedValue.getCrl() : null;
    }

    /**
     * Associa uma CRL a este objeto; uma CRL nula é ignorada.
     * 
     * @param crl a CRL.
     */
    public void setCrl(X509CRLImpl crl) throws NoSuchAlgorithmException, UnsupportedEncodingException,
            EncodingException, X509Exception {
    	// A null CRL leaves the current shared value unchanged.
    	if (crl != null) {
    		sharedValue = new CRLSharedValue(crl);
    	}
    }

    /**
     * Retorna a chave de compartilhamento da CRL
     * 
     * @return identificador da extensao
     */
    public String getCrlIdentifier() {
    	return crlIdentifier;
    }

	public X509GeneralName[] getPointName() {
		return pointNames;
	}

	/**
	 * Only URI-type names with an accepted scheme are kept; the identifier is then recomputed from
	 * those URIs, so it depends on their order.
	 */
	public void setPointNames(X509GeneralName[] pointNames, X509Principal caName) throws URISyntaxException, NoSuchAlgorithmException, UnsupportedEncodingException {
		this.pointNames = pointNames;
		this.caName = caName;
		
		ArrayList list = new ArrayList();

		for (int i = 0;i < pointNames.length; i++) {
			URI uri = toUri(pointNames[i]);
			
			if (uri != null) {
				list.add(uri);
			}
		}

		uris = (URI[]) list.toArray(new URI[list.size()]);

		computeCrlIdentifier();
	}

	private void computeCrlIdentifier() throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest msgDigest = MessageDigest.getInstance(StringTable.decode(16165));

		// With no usable URIs the identifier is the digest of empty input, shared by every such
		// point.
		for (int i = 0; i < uris.length; ++i) {
			if (uris[i] != null) {
				msgDigest.update(uris[i].toString().getBytes(StringTable.decode(-12376)));
			}
		}
		this.crlIdentifier = BaseConvertion.toHex(msgDigest.digest()); 
	}

	private URI toUri(X509GeneralName pointName) throws URISyntaxException {
		URI uri = null;

		// 6: nome do tipo URI
		if (pointName.getType() == X509GeneralName.URI_NAME) {
			URI pointInfo = new URI(((X509URIName) pointName).getText());
			
			// A URI with no scheme gives null here and the equalsIgnoreCase call throws.
			String protocol = pointInfo.getScheme();
			
			if ((protocol.equalsIgnoreCase(StringTable.decode(-12370))) || 
		    	(protocol.equalsIgnoreCase(StringTable.decode(1587))) || 
		    	(protocol.equalsIgnoreCase(StringTable.decode(1331))) ||
		    	(protocol.equalsIgnoreCase(StringTable.decode(-12365)))) {
				
				uri = pointInfo;
			}		    
		}
		
		return uri;
	}
    
    private CRLSharedValue findSharedValue(String value, ICRLRepository repository) throws X509Exception {
		// A missing value or the marker written by getEncoded when there is no shared value means
		// no CRL.
		if (value == null || value.trim().equalsIgnoreCase(StringTable.decode(-12430))) {
			return null;
		}
		
		return repository.getCRLSharedValue(value);
    }
    
    /**
     * Informa os pontos onde podem ser recuperadas as CRLs.
     * 
     * @return pontos onde podem ser recuperadas as CRLs.
     */
    public URI[] getUris() {
    	return uris;
    }
	
	/**
	 * Retorna o X509Principal da CA que emitiu a crl.
	 * 
	 * @return caName
	 */
	public X509Principal getCaName() {
		return caName;
	}
	
	/**
	 * Entra com o X509Principal da CA que emitiu a crl.
	 * 
	 * @param caName fixa o nome da CA.
	 */
	public void setCaName(X509Principal caName) {
		this.caName = caName;
	}


    /**
     * @return o objeto convertido para um array de bytes no formato de Properties.
     */
    public byte[] getEncoded() throws CRLPointInfoException {
		try {
			Properties prop = new Properties();
			// When there is no shared value, the marker that findSharedValue treats as empty is
			// stored instead of an id.
			prop.setProperty(StringTable.decode(-12437), (sharedValue != null  ? sharedValue.getId() : StringTable.decode(-12430)));
			prop.setProperty(StringTable.decode(-12424), "" + uris.length);
			storeUris(prop);
			// Requires caName and uris to be set; otherwise the exception is wrapped in
			// CRLPointInfoException.
			prop.setProperty(StringTable.decode(-12415), caName.getName());
			prop.setProperty(StringTable.decode(-12408), crlIdentifier);
			
			ByteArrayOutputStream encoded = new ByteArrayOutputStream();
			prop.store(encoded, StringTable.decode(-12394));
			
			return encoded.toByteArray();
		} catch (Exception e) {
			throw new CRLPointInfoException(e);
		}
    }

    private X509Principal parseCaName(String caNamePoint) throws X509Exception {
		return new X509Principal(caNamePoint); 
	}
   
    private URI[] parseUris(Properties prop) throws URISyntaxException {
		// The array size comes from the stored count; each URI is read from a key with its index
		// appended.
		URI[] uris = new URI [Integer.parseInt(prop.getProperty(StringTable.decode(-12424)))];
		
		for (int i = 0; i < uris.length; i++) {
			uris[i] = new URI(prop.getProperty(StringTable.decode(-12381) + i));
		}
		
		return uris; 
	}    
    
	private void storeUris(Properties prop) throws URISyntaxException {
		prop.setProperty(StringTable.decode(-12424), "" + uris.length);
		
		for (int i = 0; i < uris.length; ++i) {
			prop.setProperty(StringTable.decode(-12381) + i, uris[i].toString());
		}
	}
	
	
	/**
	 * @param crlIdentifier The crlIdentifier to set.
	 */
	public void setCrlIdentifier(String crlIdentifier) {
		this.crlIdentifier = crlIdentifier;
	}

	/**
	 * @param uris The uris to set.
	 */
	public void setUris(URI[] uris) {
		this.uris = uris;
	}

    void setSharedValue(CRLSharedValue sharedValue) {
    	this.sharedValue = sharedValue;
    }
    
    /**
     * Retorna o objeto CRLSharedValue.
     * @return CRLSharedValue
     */
    CRLSharedValue getSharedValue() {
    	return sharedValue;
    }
    
    /**
     * Compara CRLPointInfo.
     * @param obj CRLPointInfo que será comparado.
     * @return true se o identificador (crlIdentifier) for idêntico.
     */
    @Override
    public boolean equals(Object obj) {
    	// Equality uses only crlIdentifier; hashCode is not overridden, so instances are not
    	// suitable as hash keys.
    	if (obj == null || !(obj instanceof CRLPointInfo)) {
    		return false;
    	}
    	
    	CRLPointInfo crlPointInfo = (CRLPointInfo) obj;

    	return crlIdentifier != null ? crlIdentifier.equals(crlPointInfo.crlIdentifier) : false;
    }
}
