/*
 * Serializable holder of library-level information, set once by the constructor and read through
 * getters. toString renders it as a multi-line block that can also be nested inside an enclosing
 * result's output.
 */
package br.com.jalvalor.pkcs.pkcs11;

import StringDecoder.StringTable;

import java.io.Serializable;

public class CryptokiInformation implements Serializable
{
  private Version version;
  private String manufacturerID;
  private CryptokiInformationFlags flags;
  private String libraryDescription;
  private Version libraryVersion;

  public CryptokiInformation(Version version, String manufacturerID, CryptokiInformationFlags flags, String libraryDescription, Version libraryVersion)
  {
    this.version = version;
    this.manufacturerID = manufacturerID;
    this.flags = flags;
    this.libraryDescription = libraryDescription;
    this.libraryVersion = libraryVersion;
  }

  public Version getVersion()
  {
    return version;
  }

  public String getManufacturerID()
  {
    return manufacturerID;
  }

  public CryptokiInformationFlags getFlags()
  {
    return flags;
  }

  public String getLibraryDescription()
  {
    return libraryDescription;
  }

  public Version getLibraryVersion()
  {
    return libraryVersion;
  }

  /**
   * Calls the prefix-taking overload with an empty prefix, so top-level and nested output share
   * one formatter.
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    toString(b, "");
    return b.toString();
  }
  
  /**
   * Field lines use indent, one step deeper than prefix, and the closing line uses prefix alone,
   * so the block lines up under the caller's indentation; a null field prints as "null" through
   * string concatenation.
   */
  public void toString(StringBuffer b, String prefix)
  {
    String indent = prefix + StringTable.decode(5110);
    
    b.append(StringTable.decode(134584));
    b.append(indent + StringTable.decode(-22618) + version + StringTable.decode(2032));
    b.append(indent + StringTable.decode(134471) + manufacturerID + StringTable.decode(2032));
    b.append(indent + StringTable.decode(125603) + flags + StringTable.decode(2032));
    b.append(indent + StringTable.decode(134606) + libraryDescription + StringTable.decode(2032));
    b.append(indent + StringTable.decode(134627) + libraryVersion + StringTable.decode(2032));
    b.append(prefix + StringTable.decode(2270));
  }
}
