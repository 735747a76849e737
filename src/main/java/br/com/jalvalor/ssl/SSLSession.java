/*
 * Holds the state of one SSL session: its id, key, master secret, cipher suite, compression
 * method, peer certificate chain, timestamp, resumability flag and a client address value. Setters
 * are package-private, so only classes in this package fill a session, while public getters expose
 * it. Byte-array setters and getters for key and id copy the data, so callers cannot change the
 * stored bytes. Ids come from generateId and are compared with matchesId, and getDescription and
 * toArrayString build readable summaries from the stored fields.
 */
package br.com.jalvalor.ssl;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Date;

/*
 * The class defined here is used to encapsulate an SSL session.
 *
 * @see br.com.jalvalor.ssl.SSLSessionFactory
 */
public class SSLSession {


    /**
     * The constants are used in pairs for handshake kind, role and resumability; a new session
     * defaults to a full handshake and resumable.
     */
    public static final byte HNDSHK_RESUMED=0;
    public static final byte HNDSHK_FULL=1;
    public static final byte CLIENT=0;
    public static final byte SERVER=1;
    public static final byte IS_NOT_RESUMABLE=0;
    public static final byte IS_RESUMABLE=1;
    private byte type = HNDSHK_FULL;
    private byte[] key=null;
    private byte[] id=null;
    /**
     * Set from clientIP.hashCode(), and getIPString splits this int into four bytes.
     */
    private int ip=0;
    /**
     * Set to the construction time until setLastModified replaces it.
     */
    private java.util.Date lastModified = new java.util.Date();
    private SSLX509Certificate[] peerCertificateChain=null;
    private CompressionMethod compressionMethod=null;
    private Ciphersuite ciphersuite=null;
    private byte[] masterSecret=null;
    private byte isResumable=IS_RESUMABLE;
    /**
     * One generator is shared by every session for id creation.
     */
    private static final SecureRandom idRandom = new SecureRandom();

    SSLSession()
    {
    }

    SSLSession(InetAddress clientIP)
    {
        this();
        ip=clientIP.hashCode() ;
    }

    void setType(byte type)
    {
        this.type=type;
    }

    void setKey(byte[] key)
    {
        if(key != null)
        {
            this.key= new byte[key.length]; 
            System.arraycopy(key,0,this.key,0,key.length);
        }
        else
            this.key = null;
    }
    void setId(byte[] id)
    {
        if(id != null)
        {
            this.id = new byte[id.length];
            System.arraycopy(id,0,this.id,0,id.length);
        }
        else
            this.id = null;
    }
    void setIP(int ip)
    {
        this.ip=ip;
    }
    void setLastModified(java.util.Date lastModified)
    {
        this.lastModified = lastModified;
    }
    void setPeerCertificateChain(SSLX509Certificate[] peerCertificateChain)
    {
        // Re-parses each certificate from its encoded form with a fresh SSLProviderConfiguration.
        // If one fails, the exception is logged and the loop stops, leaving later slots null while
        // the array keeps its full length.
        this.peerCertificateChain= new SSLX509Certificate[peerCertificateChain.length];
        try
        {
            for(int i=0; i<peerCertificateChain.length;i++)
            {
                this.peerCertificateChain[i]=new SSLX509Certificate(peerCertificateChain[i].getEncoded(),new SSLProviderConfiguration());
            }
        }
        catch(Exception e)
        {
            Log.println(Log.EXCEPTION,Strings.StringTable.decode(196128));
        }        
    }
    void setCompressionMethod(CompressionMethod compressionMethod)
    {
        this.compressionMethod=compressionMethod;
    }
    void setCiphersuite(Ciphersuite ciphersuite)
    {
        this.ciphersuite=ciphersuite;
    }
    void setMasterSecret(byte[] masterSecret)
    {
        // Copies exactly the first 48 bytes, so the input must hold at least 48 bytes and any
        // extra bytes are ignored.
        this.masterSecret = new byte[48];
        System.arraycopy(masterSecret,0,this.masterSecret,0,48);
    }

    void setIsResumable(byte resumable)
    {
        this.isResumable=resumable;
    }
    public byte getType()
    {
        return type;
    }
    public byte[] getKey()
    {
        byte[] result=null;
        if(this.key != null)
        {
            result = new byte[key.length];
            System.arraycopy(key,0,result,0,key.length);
        }
        return result;
    }

    public byte[] getID()
    {
        byte[] result=null;
        if(id != null)
        {
            result = new byte[id.length];
            System.arraycopy(id,0,result,0,id.length);
        }
        return result;
    }
    public int getIP()
    {
        return ip;
    }

    public String getIPString(boolean useDots)
    {
        String result = "";
        // Splits the int into bytes from high to low; for example, 0x0A000001 gives 10, 0, 0 and
        // 1.
        int part1 = (ip >>> 24)& 0x000000FF;
        int part2 = (ip >>> 16)& 0x000000FF;
        int part3 = (ip >>> 8)& 0x000000FF;
        int part4 = ip & 0x000000FF;
        if(useDots)
        {
            result = result +part1  +Strings.StringTable.decode(859)+ part2+Strings.StringTable.decode(859)+part3+Strings.StringTable.decode(859)+part4;
        }
        else
        {
            // Without a separator the parts run together, so 10, 0, 0 and 1 become "10001".
            result= result + part1+part2+part3+part4;
        }
        return result;
    }

    public java.util.Date getLastModified()
    {
        return lastModified;
    }
    public SSLX509Certificate getPeerCertificate()
    {
        SSLX509Certificate result= null;
        // Returns element 0 of the stored chain, or null when no chain was set.
        if(peerCertificateChain != null)
            result=peerCertificateChain[0];
        return result;
    }
    public SSLX509Certificate[] getPeerCertificateChain()
    {
        return peerCertificateChain;
    }
    public CompressionMethod getCompressionMethod()
    {
        return compressionMethod;
    }
    public Ciphersuite getCiphersuite()
    {
        return ciphersuite;
    }
    public byte[] getMasterSecret()
    {
        return masterSecret;
    }
    public byte getIsResumable()
    {
        return isResumable;
    }
    public String getDescription()
    {
        String commonName  = null;
        if(getPeerCertificate() != null)
        {
            commonName  = getPeerCertificate().getSubjectDNValue(Strings.StringTable.decode(-24892));
        }
        else
        {
            commonName  = getIPString(true);
        }
        return commonName;
    }
    boolean matchesId(byte[] id)
    {
        boolean match = false;
        // Two null ids match. A null on only one side, or a length difference, leaves match false,
        // and the first differing byte returns false at once.
        if((id == null) && (this.id==null))
            match = true;
        else
            if((id != null) && (this.id!=null) && (id.length == this.id.length))
            {
                match = true;
                for(int i=0; (i<this.id.length) ;i++)
                {
                    if(this.id[i]!=id[i])
                        return false;
                }
            }
        return match;
    }
    void generateId()
    {
        // Each new id is 12 random bytes, replacing any earlier id.
        id = new byte[12];
        idRandom.nextBytes(id);
    }


  public String[] toArrayString(boolean fullCertDetails)
  {
  String tmpStrArr[] = null;
  String peerCertInfo[] = ciphersuite.toArrayString();
  String result[] = null;
  if(fullCertDetails && peerCertificateChain != null)
  {
    tmpStrArr = peerCertificateChain[0].toArrayString();
    // Requires ciphersuite to be set. With c cipher lines and k certificate lines the array is
    // c+2+3+k long; for example, 4 and 10 give 19.
    result = new String [peerCertInfo.length + 2 + tmpStrArr.length + 3];//3 extra lines: blank, header, blank
  }
  else
  {
    result = new String [peerCertInfo.length + 2];
  }
  System.arraycopy(peerCertInfo, 0, result, 0, peerCertInfo.length);
  // Index c holds the timestamp line and index c+1 holds one of two resumability lines.
  result[peerCertInfo.length] = Strings.StringTable.decode(192397) + lastModified.toString();
  if (isResumable==IS_RESUMABLE)
  {
    result[peerCertInfo.length + 1] = Strings.StringTable.decode(192413);
  }
  else
  {
    result[peerCertInfo.length + 1] = Strings.StringTable.decode(192428);
  }
  int offset = peerCertInfo.length + 2;//first index after the session lines
  if(tmpStrArr != null)
  {
    // The certificate section starts at offset with a blank line, a header line and another blank
    // line, and the certificate lines follow from offset+3.
    result[offset] = "";
    result[offset + 1] = Strings.StringTable.decode(192442);
    result[offset + 2] = "";
    System.arraycopy(tmpStrArr, 0, result, offset + 3, tmpStrArr.length);
  }
  return result;
}
}
