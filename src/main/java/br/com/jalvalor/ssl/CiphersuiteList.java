/*
 * Holds a fixed table of 27 cipher suites, each with its own enabled flag, and uses it both to
 * choose which suites are on and to agree on one with a peer. Callers turn suites on through
 * setCiphersuites or setExportables; setCiphersuites also reorders the table so the enabled suites
 * come first, in the caller's order. The enabled entries, in table order, feed getEnabledCiphers,
 * getLength and getIDList. The two-byte IDs from getIDList are what getCommonID compares against
 * the peer's list. Lookups by name or by ID scan the same shared array.
 */
package br.com.jalvalor.ssl;

import java.io.Serializable;

/**
 * Lists and controls the supported cipher suites.
 */
public final class CiphersuiteList implements Serializable {

  /**
   * Always holds exactly 27 entries, and every loop below hardcodes that bound, so adding a suite
   * means growing the array and each loop limit together.
   */
  private Ciphersuite[] items;

  /**
   * This order is only the starting order, because setCiphersuites may later permute the entries.
   */
  public CiphersuiteList() {
    super();
    // initialize list
    items = new Ciphersuite[27];
    // add the supported ciphersuites
    items[0] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_RC4_128_SHA);
    items[1] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_RC4_128_MD5);
    items[2] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_IDEA_CBC_SHA);
    items[3] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA);
    items[4] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_DES_CBC_SHA);
    items[5] = new Ciphersuite(Ciphersuite.SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA);
    items[6] = new Ciphersuite(Ciphersuite.SSL_DH_DSS_WITH_DES_CBC_SHA);
    items[7] = new Ciphersuite(Ciphersuite.SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA);
    items[8] = new Ciphersuite(Ciphersuite.SSL_DH_RSA_WITH_DES_CBC_SHA);
    items[9] = new Ciphersuite(Ciphersuite.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA);
    items[10] = new Ciphersuite(Ciphersuite.SSL_DHE_DSS_WITH_DES_CBC_SHA);
    items[11] = new Ciphersuite(Ciphersuite.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA);
    items[12] = new Ciphersuite(Ciphersuite.SSL_DHE_RSA_WITH_DES_CBC_SHA);
    items[13] = new Ciphersuite(Ciphersuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5);
    items[14] = new Ciphersuite(Ciphersuite.SSL_RSA_EXPORT_WITH_DES40_CBC_SHA);
    items[15] = new Ciphersuite(Ciphersuite.SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA);
    items[16] = new Ciphersuite(Ciphersuite.SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA);
    items[17] = new Ciphersuite(Ciphersuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA);
    items[18] = new Ciphersuite(Ciphersuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA);
    items[19] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_NULL_MD5);
    items[20] = new Ciphersuite(Ciphersuite.SSL_RSA_WITH_NULL_SHA);
    items[21] = new Ciphersuite(Ciphersuite.SSL_DH_anon_WITH_3DES_EDE_CBC_SHA);
    items[22] = new Ciphersuite(Ciphersuite.SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA);
    items[23] = new Ciphersuite(Ciphersuite.SSL_DH_anon_WITH_DES_CBC_SHA);
    items[24] = new Ciphersuite(Ciphersuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5);
    items[25] = new Ciphersuite(Ciphersuite.SSL_DH_anon_WITH_RC4_128_MD5);
    items[26] = new Ciphersuite(Ciphersuite.SSL_NULL_WITH_NULL_NULL);
  }

  /**
   * Changes only suites whose spec reports exportable; all others keep their current flag, so this
   * can be applied after setCiphersuites.
   */
  public void setExportables(boolean value) {
    int index;
    for( index = 0; index < 27; index++ ) 
      if (items[index].cipherSpec.isExportable())
        items[index].setEnabled(value);
  }

  public void setCiphersuites(String[] names) {
    int indexArray, indexList, indexPos = 0;
    Ciphersuite itemTemp;

    // Every suite starts disabled here, so a null or empty names array leaves nothing enabled, and
    // names that match no suite are ignored.
    for( indexArray = 0; indexArray < 27; indexArray++ )
      items[indexArray].setEnabled(false);

    if( names != null )
      for( indexArray = 0; indexArray < names.length; indexArray++ ) {
        // Searching from indexPos skips suites that are already placed, so a name repeated in
        // names is matched only once.
        for( indexList = indexPos; indexList < 27; indexList++ )
          if( items[indexList].getName().equals(names[indexArray]) ) {
            itemTemp = items[indexList];
            itemTemp.setEnabled(true);
            // Swapping the match into indexPos builds the enabled suites at the front in caller
            // order; for example, names {B, A} with table [A, B, ...] yields [B, A, ...] and
            // indexPos 2.
            items[indexList] = items[indexPos];
            items[indexPos] = itemTemp;
            indexPos++;
          }
      }
  }

  /**
   * Returns null rather than an empty array when nothing is enabled; the first pass counts so that
   * the second fills an array of exactly that size.
   */
  public String[] getEnabledCiphers() {
    String[] asList = null;
    int iCount, liIndex;

    iCount = 0;
    for( liIndex = 0; liIndex < 27; liIndex++ )
      if( items[liIndex].getEnabled() )
        iCount++;

    if( iCount > 0 ) {
      asList = new String[iCount];
      iCount = 0;
      for( liIndex = 0; liIndex < 27; liIndex++ )
        if( items[liIndex].getEnabled() ) {
          asList[iCount] = items[liIndex].getName();
          iCount++;
        }
    }

    return (asList);
  }

  /**
   * Lists all 27 names in the current table order, whether enabled or not.
   */
  public String[] getSupportedCiphers() {
    String[] asList = new String[27];
    int liIndex;

    for( liIndex = 0; liIndex < 27; liIndex++ )
      asList[liIndex] = items[liIndex].getName();

    return (asList);
  }

  /**
   * Returns the stored instance itself whatever its enabled flag, or null when no name matches.
   */
  public Ciphersuite getByName(String name) {
    Ciphersuite result;
    boolean lbFound;
    int liPos;

    lbFound = false;
    for( liPos = 0; liPos < 27; liPos++ )
      if( name.equals(items[liPos].getName()) ) {
        lbFound = true;
        break;
      }

    if( lbFound )
      // get the cipher from the list
      result = items[liPos];
    else
      result = null;

    return (result);
  }

  /**
   * Counts only the enabled suites, not the size of the table.
   */
  public int getLength() {
    int count = 0;
    for (int index = 0; index < 27; index++)
      if( items[index].getEnabled() )
        ++count;
    return count;
  }

  byte[] getIDList() {
    int iCount, liIndex, liArrayIndex;
    byte[] result;

    // count ciphers
    // the IDs will be 2 bytes length
    iCount = 0;
    for( liIndex = 0; liIndex < 27; liIndex++ )
      if( items[liIndex].getEnabled() )
        iCount++;

    if( iCount > 0 ) {
      result = new byte[iCount * 2];
      liArrayIndex = 0;
      for( liIndex = 0; liIndex < 27; liIndex++ )
        if( items[liIndex].getEnabled() ) {
          // Each ID is written big-endian in two bytes, so 0x1234 becomes 0x12 followed by 0x34.
          result[liArrayIndex] = (byte) ((items[liIndex].getID() >>> 8) & 0x00ff);

          result[liArrayIndex + 1] = (byte) ((items[liIndex].getID() >>> 0) & 0x00ff);

          liArrayIndex += 2;
        }
    } else
      result = null;

    // return the IDs
    return (result);
  }

  byte[] getCommonID(byte[] abSupportedSuites) {
    byte[] result;
    int clientPos, serverPos;

    byte[] ciphers = getIDList();
    // the first suite offered by the peer that is also enabled here wins
    for( clientPos = 0; clientPos < abSupportedSuites.length; clientPos += 2 )
      for( serverPos = 0; serverPos < ciphers.length; serverPos += 2 )
        if( ciphers[serverPos] == abSupportedSuites[clientPos] )
          if( ciphers[serverPos + 1] == abSupportedSuites[clientPos + 1] ) {
            // The result is a new two-byte array holding the matched ID.
            result = new byte[2];
            result[0] = ciphers[serverPos];
            result[1] = ciphers[serverPos + 1];
            return (result);
          }

    // Reached when none of the peer's IDs is enabled here.
    return null;
  }

  /**
   * Matches only enabled suites and returns a new Ciphersuite built from the ID, not the stored
   * entry that getByName returns.
   */
  Ciphersuite getByID(short sCiphersuiteID) {
    Ciphersuite result;
    int liPos;

    // find the cipher in the list
    result = null;
    for( liPos = 0; liPos < 27; liPos++ )
      if( items[liPos].getID() == sCiphersuiteID )
        if( items[liPos].getEnabled() ) {
          result = new Ciphersuite(sCiphersuiteID);
          break;
        }

    return (result);
  }

  /**
   * Positions follow the current table order, which setCiphersuites may have changed.
   */
  public Ciphersuite elementAt(int liPos) {   
    if( liPos > 27 )
      throw new ArrayIndexOutOfBoundsException(liPos);
  
    // get the cipher at the given position
    return items[liPos];
  }

}
