package br.com.jalvalor.sdk.app.ca;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Classe usada para manipulação da estrutura do arquivo properties contendo dados do certificado.
 */
public class CertPerfil 
{
    /**
     * The pattern has no time part, so DataNascimento parses to midnight local time; the instance
     * is not thread-safe and is shared by every call to load on this object.
     */
    private SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
    
    private String commonName;
    private String organization;
    private ArrayList<String> organizationUnit;
    private String locality;
    private String state;
    private String country;
    private String email;
    private Date dataNascimento;
    private String CPF;
    private String PIS_PASEP;
    private String RG;
    private String orgaoExpedidor;
    private String responsavel;
    private String tipoPessoa;
    private String CEI;
    
    private String secaoEleitoral;
    private String zonaEleitoral;
    private String municipioUFEleitoral;
    private String inscricaoTituloEleitor;
    
    /**
     * Default validity of one year, kept when the Years key is absent.
     */
    private int years = 1;
    private String policyId;
    private String cPSQualifierInfo;
    private String cRLDistributionPointURL;    
    private String[] extendedKeyUsageCollection;    
    private String PKCS12_Password;
    private String CSR_File;
    private String certificateType;
    /**
     * Default key size, kept when the KeySize key is absent.
     */
    private int keySize = 2048;
    private String caPublicKey;
    private String caPrivateKey;
    private String notBefore;
    private boolean netscapeSignatureExtension = false;
    
    private String CNPJ;
    
    private String hashAlgorithm;
    
    /**
     * Carrega dados do properties
     * @param propertiesData
     * @throws ParseException
     */
    public void load(Map<String,String> propertiesData) throws ParseException
    {
        commonName = propertiesData.get("CommonName");
        organization = propertiesData.get("Organization");
        organizationUnit = new ArrayList<String>();
        
        // Reads OrganizationUnit.0, OrganizationUnit.1, ... and stops at the first missing index,
        // so a gap drops every later entry; e.g. keys 0, 1 and 3 yield two units.
        int i = 0;
        boolean hasOU = true;
        while (hasOU)
        {
            String ou = propertiesData.get("OrganizationUnit."+i);
            if (ou == null)
                hasOU = false;
            else 
            {
                organizationUnit.add(ou);
                i++;
            }
        }
        
        locality = propertiesData.get("Locality");
        state = propertiesData.get("State");
        country = propertiesData.get("Country");
        email = propertiesData.get("Email");
        
        if(propertiesData.get("NetscapeSignatureExtension") != null) 
        {
           // Any value other than "true", ignoring case, yields false.
           netscapeSignatureExtension = new Boolean(propertiesData.get("NetscapeSignatureExtension")).booleanValue();
        }
        
		certificateType = propertiesData.get("CertificateType");
		
		if (propertiesData.get("DataNascimento") != null)
		    dataNascimento = format.parse(propertiesData.get("DataNascimento"));
		CPF = propertiesData.get("CPF");
		CNPJ = propertiesData.get("CNPJ");
		caPublicKey = propertiesData.get("CA_PUBLIC_KEY");
		caPrivateKey = propertiesData.get("CA_PRIVATE_KEY");
		notBefore = propertiesData.get("Not_Before");
		PIS_PASEP = propertiesData.get("PIS_PASEP");
		RG = propertiesData.get("RG");
		orgaoExpedidor = propertiesData.get("OrgaoExpedidor");
		responsavel = propertiesData.get("Responsavel");
		tipoPessoa = propertiesData.get("TipoPessoa");
		
		if (propertiesData.get("Years") != null)
		    years = Integer.parseInt(propertiesData.get("Years"));
		
		policyId = propertiesData.get("PolicyId");
		
		cPSQualifierInfo = propertiesData.get("CPSQualifierInfo");
		cRLDistributionPointURL = propertiesData.get("CRLDistributionPointURL");
		PKCS12_Password = propertiesData.get("PKCS12_Password");
		CSR_File = propertiesData.get("CSR_File");
		
		CEI = propertiesData.get("CEI");
		
		secaoEleitoral = propertiesData.get("SecaoEleitoral");
		zonaEleitoral = propertiesData.get("ZonaEleitoral");
		municipioUFEleitoral = propertiesData.get("MunicipioUFEleitoral");
		inscricaoTituloEleitor = propertiesData.get("InscricaoTituloEleitor");
		
		if (propertiesData.get("KeySize") != null)
		    keySize = Integer.parseInt(propertiesData.get("KeySize"));
		
		// Blank or whitespace-only values count as absent; a non-blank value is stored untrimmed.
		if (propertiesData.get("HashAlgorithm") != null && propertiesData.get("HashAlgorithm").trim().length() > 0)
		    hashAlgorithm = propertiesData.get("HashAlgorithm");
		else
		    hashAlgorithm = "SHA256";
		
		// Null rather than an empty array when no ExtendedKeyUsage.0 key exists.
		extendedKeyUsageCollection = loadExtendedKeyUsageCollection(propertiesData);
		
	}

    /**
     * Obtém valor do CN
     * @return o commonName
     */
    public String getCommonName() 
    {
        return commonName;
    }

    /**
     * @return o organization
     */
    public String getOrganization() 
    {
        return organization;
    }

    /**
     * @return o organizationUnit
     */
    public ArrayList<String> getOrganizationUnit() 
    {
        return organizationUnit;
    }

    /**
     * @return the locality
     */
    public String getLocality() 
    {
        return locality;
    }

    /**
     * @return o state
     */
    public String getState() 
    {
        return state;
    }

    /**
     * @return o country
     */
    public String getCountry() 
    {
        return country;
    }

    /**
     * Obtém valor da propriedade Email
     * @return the email
     */
    public String getEmail() 
    {
        return email;
    }

	public Date getDataNascimento() 
	{
		return dataNascimento;
	}

	public String getCPF() 
	{
		return CPF;
	}

	/**
	 * Obtém CNPJ associado ao certificado
	 * @return CNPJ
	 */
	public String getCNPJ()
	{
	    return CNPJ;
	}
	
	/**
	 * Obtém PIS/PASEP associado ao certificado
	 * @return PIS/PASEP
	 */
	public String getPIS_PASEP()
	{
	    return PIS_PASEP;
	}
	
    /**
     * Obtém RG
     * @return RG
     */
    public String getRG()
    {
        return RG;
    }

    /**
     * Obtém orgao expedidor do RG
     * @return Orgao expedidor
     */
    public String getOrgaoExpedidor()
    {
        return orgaoExpedidor;
    }
    
    /**
     * Obtém nome do responsavel pelo cartão
     * @return Responsavel
     */
    public String getResponsavel()
    {
        return responsavel;
    }
    
    /**
     * Obtém o tipo de pessoa
     * @return tipo de pessoa
     */
    public String getTipoPessoa()
    {
        return tipoPessoa;
    }

    /**
     * Obtém CPSQualifierInfo
     * @return CPSQualifierInfo
     */
    public String getCPSQualifierInfo() {
        return cPSQualifierInfo;
    }

    /**
     * Obtém CRLDistributionPointURL
     * @return CRLDistributionPointURL
     */
    public String getCRLDistributionPointURL() {
        return cRLDistributionPointURL;
    }

    /**
     * Obtém PolicyId
     * @return PolicyId
     */
    public String getPolicyId() {
    	return policyId;
    }

    /**
     * Obtém a quantidade de anos válida para o certificado
     * @return anos que o certificado é válido
     */
    public int getYears()
    {
        return years;
    }
    
    /**
     * @return the extendedKeyUsageCollection
     */
    public String[] getExtendedKeyUsageCollection() 
    {
        return extendedKeyUsageCollection;
    }
    
    /**
     * Retorna o tamanho da chave a ser utilizado para gerar o certificado 
     * @return o tamanho da chave
     */
    public int getKeySize()
    {
    	return keySize;
    }

    /**
     * @return um vetor com os ExtendedKeyUsage
     */
    private String[] loadExtendedKeyUsageCollection(Map<String,String> propertiesData) 
    {
        int i = 0;
        ArrayList<String> usages = new ArrayList<String>();
        
        System.out.println(propertiesData.get("ExtendedKeyUsage."+i));
        // Same contiguous-index rule as OrganizationUnit: the first missing index ends the list.
        while (propertiesData.get("ExtendedKeyUsage."+i) != null)
        {
            usages.add(propertiesData.get("ExtendedKeyUsage."+i));
            i++;
        }
        
        String[] strUsages = new String[usages.size()];
        
        for (i = 0; i < strUsages.length; i++)
            strUsages[i] = usages.get(i);
        
        // Callers must handle null, never an empty array.
        return strUsages.length == 0 ? null : strUsages;
    }

    /**
     * Obtém PKCS12 Password do certificado
     * @return PKCS12 Password
     */
    public String getPKCS12_Password() 
    {
        return PKCS12_Password;
    }

    /**
     * Obtém CSR File
     * @return CSR File
     */
    public String getCSR_File() 
    {
        return CSR_File;
    }

    /**
     * Obtém Certificate Type
     * @return Certificate Type
     */
    public String getCertificateType() 
    {
        return certificateType;
    }
    
    public String getCAPublicKey() 
    {
        return caPublicKey;
    }

    public String getCAPrivateKey() 
    {
        return caPrivateKey;
    }

    /**
     * Parsed on each call with a 24-hour "HH" field, so "01/02/2020 13:00:00" and "12:30:00"
     * keep their afternoon hours; an unparsable value throws here rather than in load.
     */
    public Date getNotBefore() throws ParseException
    {
        if (notBefore != null)
        {
            SimpleDateFormat sd = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            return sd.parse(notBefore);
        }
        else 
        {
            return null;
        }
    }

    /**
     * @return the netscapeSignatureExtension
     */
    public boolean getNetscapeSignatureExtension() {
        return netscapeSignatureExtension;
    }

    /**
     * @return CEI associado ao certificado 
     */
    public String getCEI() {
        return CEI;
    }

    /**
     * @return the secaoEleitoral
     */
    public String getSecaoEleitoral() {
        return secaoEleitoral;
    }

    /**
     * @return the zonaEleitoral
     */
    public String getZonaEleitoral() {
        return zonaEleitoral;
    }

    /**
     * @return the municipioUFEleitoral
     */
    public String getMunicipioUFEleitoral() {
        return municipioUFEleitoral;
    }

    /**
     * @return the inscricaoTituloEleitor
     */
    public String getInscricaoTituloEleitor() {
        return inscricaoTituloEleitor;
    }

    /**
     * @return the caPublicKey
     */
    public String getCaPublicKey() {
        return caPublicKey;
    }

    /**
     * @param caPublicKey the caPublicKey to set
     */
    public void setCaPublicKey(String caPublicKey) {
        this.caPublicKey = caPublicKey;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

}
