/*
 * Holds the text of an X.509 DirectoryString together with a code for which of five string choices
 * it came from, and converts in both directions with the ASN.1 DirectoryString. getInstance reads
 * the chosen alternative's text into a new instance. getDirectoryString builds a new ASN.1 object
 * by setting the alternative that matches the stored code. Universal strings pass through UTF-32BE
 * bytes in both directions, and the other choices pass as text. setString rejects null or empty
 * text, so any text stored through it has at least one character.
 */
package br.com.jalvalor.pkix.x509.exp;

import java.nio.charset.Charset;

import stringdecoder.StringTable;

import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.pkix.x509.exp.asn1.DirectoryString;

/** Represents a Directory String in an X509 certificate */ 
public class X509DirectoryString
{
    /**
     * These codes are separate from DirectoryString's own choice index constants, and getInstance
     * translates between the two.
     */
    public static final int TELETEX_STRING = 0;
    public static final int PRINTABLE_STRING = 1;
    public static final int UNIVERSAL_STRING = 2;
    public static final int UTF8_STRING = 3;
    public static final int BMP_STRING = 4;
    
    /**
     * type defaults to 0, the teletex code, until setString assigns it.
     */
    private int type;
    private String string;
    
    public void setString(String string, int type)
    {
        // operation verifications and initializations
        if(string == null || string.length() < 1)
        {
            // getInstance stores through this method, so an empty value from any alternative makes
            // it throw here too.
            throw new IllegalArgumentException(StringTable.get(68598));
        }
        
        this.string = string;
        this.type = type;
    }
    
    public String getString()
    {
        return string;
    }
    
    public static X509DirectoryString getInstance(DirectoryString aDirectoryString)
    {        
        X509DirectoryString directoryString = new X509DirectoryString();
        
        // analyse types and copy string
        switch(aDirectoryString.which())
        {
            case DirectoryString.TELETEX_STRING_INDEX:
            {
                directoryString.setString(aDirectoryString.getTeletexString().getText(), TELETEX_STRING);
                break;
            } 
            case DirectoryString.PRINTABLE_STRING_INDEX:
            {
                directoryString.setString(aDirectoryString.getPrintableString().getText(), PRINTABLE_STRING);
                break;   
            } 
            case DirectoryString.UNIVERSAL_STRING_INDEX:
            {
                // The universal string's bytes are decoded as UCS-4 (big-endian UTF-32).
                directoryString.setString(new String(aDirectoryString.getUniversalString().getByteArray(), Charset.forName("UTF-32BE")), UNIVERSAL_STRING);
                break;
            } 
            case DirectoryString.UTF_8STRING_INDEX:
            {
                directoryString.setString(aDirectoryString.getUtf8String().getText(), UTF8_STRING);
                break;
            }
            case DirectoryString.BMP_STRING_INDEX:
            {
                directoryString.setString(aDirectoryString.getBmpString().getText(), BMP_STRING);
                break;
            }
        }
        
        return directoryString;
    }
    
    public DirectoryString getDirectoryString() throws EncodingException
    {
        DirectoryString directoryString = new DirectoryString();
        
        // analyse types and copy string
        switch(this.type)
        {
            // Only the setter for the stored type is called on the fresh object, so the result
            // carries that single choice.
            case TELETEX_STRING:
            {
                directoryString.setTeletexString(this.string);
                break;
            } 
            case PRINTABLE_STRING:
            {
                directoryString.setPrintableString(this.string);
                break;   
            } 
            case UNIVERSAL_STRING:
            {
                // The text is encoded as UCS-4 (big-endian UTF-32) here as well.
                directoryString.setUniversalString(this.string.getBytes(Charset.forName("UTF-32BE")));
                break;
            } 
            case UTF8_STRING:
            {
                directoryString.setUtf8String(this.string);
                break;
            }
            case BMP_STRING:
            {
                directoryString.setBmpString(this.string);
                break;
            }
        }
        
        return directoryString;
    }
}
