/*
 * Carries unprocessed PKCS#7 content held in a ByteSource. When encoding, it wraps the bytes in a
 * Data structure, or emits them unchanged when contentIsRaw is set, and returns null for empty
 * content so the enclosing ContentInfo has no content. Decoding first tries to read a Data
 * structure and, on failure, keeps the bytes as they are and switches to raw mode, so re-encoding
 * reproduces the input form. getContent copies the source into a byte array once and caches it
 * until the next decode.
 */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ASN1Any;
import br.com.jalvalor.asn1.ASN1Exception;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteArrayEncodingTarget;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.asn1.EmptyByteSource;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkcs.pkcs7.asn1.ContentType;
import br.com.jalvalor.pkcs.pkcs7.asn1.Data;
import br.com.jalvalor.pkcs.pkcs7.asn1.PKCS7Constants;

import org.apache.log4j.Category;

/**
 * A raw message, without any cryptographic processing.
 * 
 */
public class PKCS7RawMessage extends PKCS7Message {
  private static final Category log = Category.getInstance(
      PKCS7RawMessage.class);

  public static final String OID = PKCS7Constants.DATA.toString();

  /**
   * Selects the encoded form: false wraps the bytes in Data, true writes them directly as an
   * ASN1Any.
   */
  private boolean contentIsRaw = false;

  /**
   * Starts as an empty source, so getSize and getReadStream never run on null.
   */
  private ByteSource byteSource = EmptyByteSource.getInstance();      

  public PKCS7RawMessage() {
    super();
  }

  public PKCS7RawMessage(ByteSource content) {
    this(content, false);
  }

  public PKCS7RawMessage(ByteSource content, boolean contentIsRaw) {
    super();
    this.contentIsRaw = contentIsRaw;
    // A null source is replaced by the empty source, giving the same result as the no-argument
    // constructor.
    if (content != null) {
    	this.byteSource = content;
    } else {
    	this.byteSource = EmptyByteSource.getInstance();
    }
  }

  public PKCS7RawMessage(byte[] content) {
    this(content, false);
  }

  public PKCS7RawMessage(byte[] content, boolean contentIsRaw) {
    this(content == null ? null : new ByteArrayByteSource(content), contentIsRaw);
  }
  
  /**
   * The provider configuration is unused; raw content needs no cryptographic service.
   */
  @Override
  protected ASN1Object getASN1Content(PKCS7ProviderConfiguration providerConf) {
    // Size 0 returns null, which makes getEncapsulatedContentInfo leave the ContentInfo without
    // content.
    if (this.byteSource.getSize() > 0) {
      if (contentIsRaw) {
        return new ASN1Any(this.byteSource);
      } else {
        Data data = new Data();
        data.setByteSource(this.byteSource);
        return data;
      }
    }
    return null;
  }

  @Override
  protected ContentType getASN1ContentType() {
    return new ContentType(PKCS7Constants.DATA.toString());
  }


  private byte[] cachedContent;
  /**
   * Returns the contents of this message.
   * 
   * @return the contents of this message
   */
  public byte[] getContent() {    
    if (this.cachedContent == null) {      
      // Sized to exactly getSize bytes and filled in a single pass from the source.
      this.cachedContent = new byte[this.byteSource.getSize()];
      ByteArrayEncodingTarget target = new ByteArrayEncodingTarget(this.cachedContent);
      try {
        target.addByteSource(this.byteSource);
        target.close();
      } catch (EncodingException e) {
        throw new RuntimeException(StringTable.instance.get(81957), e);
      }      
    }
    return this.cachedContent;
  }

  @Override
  protected void decode(ASN1Any value, PKCS7ProviderConfiguration providerConf) throws PKCS7MessageException {
    // The cache must be cleared before the source changes, because the debug line below calls
    // getContent, which would otherwise return the previous message's bytes.
    this.cachedContent = null;
    if (value == null) {
      this.byteSource = EmptyByteSource.getInstance();
    } else {
      try {
        if (log.isDebugEnabled()) log.debug(StringTable.instance.get(260196) + Tools.toHex(value.getBytes()));
        Data content = new Data();        
        value.copyContent(content);        
        this.byteSource = content.getByteSourceContent();        
        if (log.isDebugEnabled()) log.debug(StringTable.instance.get(260213) + this.byteSource + StringTable.instance.get(260234) + this.byteSource.getSize() + StringTable.instance.get(260242) + Tools.toHex(getContent()));
        this.contentIsRaw = false;
      } catch (ASN1Exception e) {
        // not a Data structure: keep the content as it is
        this.byteSource = value.getByteSourceContent();
        this.contentIsRaw = true;
      }
    }
  }

  @Override
  protected void toStringValue(StringBuffer buffer, String dumpPrefix) {
    buffer.append(StringTable.instance.get(2032) + dumpPrefix + StringTable.instance.get(81947));
    int readlimit = this.byteSource.getSize();
    ByteSourceStream in;
    try {
      in = this.byteSource.getReadStream();
    } catch (ByteSourceException e) {
      throw new RuntimeException(StringTable.instance.get(5868), e);
    }
    try {
      // Prints a hex dump that starts a new indented line every 16 bytes (i = 0, 16, 32 ...).
      for (int i = 0; i < readlimit; i++) {
        if ((i & 0xF) == 0) { // that is i % 16 == 0
          buffer.append('\n' + dumpPrefix + StringTable.instance.get(5110));
        }
        int data;
        try {
          data = in.readByte();
        } catch (ByteSourceException e) {
          throw new RuntimeException(StringTable.instance.get(5195), e);
        }
        String hex = Integer.toHexString(data);
        // Pads single-digit values so every byte takes two characters, e.g. 10 gives "a", printed
        // as "0a".
        if (hex.length() == 1) buffer.append('0');
        buffer.append(hex);
        buffer.append(' ');
      }
    } finally {
      // Closed in finally so the stream is released even when a read fails.
      in.close();
    }
    buffer.append(StringTable.instance.get(2032) + dumpPrefix + StringTable.instance.get(2270));
  }

  public ByteSource getByteSource() {
    return this.byteSource;
  }
  
}
