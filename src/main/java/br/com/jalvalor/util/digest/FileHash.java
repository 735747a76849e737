/*
 * Hashes a whole file with MessageDigest and returns the digest as Base64 text. The single static
 * method opens the file, feeds it to the digester in chunks of up to 65535 bytes, and closes the
 * stream in the finally block on every path after opening.
 */
package br.com.jalvalor.util.digest;

import strings.StringTable;

import br.com.jalvalor.misc.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHash {

    /**
     * Gera o hash em base64 do arquivo especificado por path
     * @param path String
     * @return String
     * @throws IOException
     */
    public static String hashFile(String path) throws IOException
    {
        final FileInputStream fileInputStream = new FileInputStream(path);
        final int bufferSize = 0xffff;
        final byte[] buffer = new byte[bufferSize];
        try {
            // The algorithm name is the same table entry that SHA1Operation passes to its
            // superclass. An unknown algorithm is rethrown below as an IOException carrying the
            // original message.
            final MessageDigest digester = MessageDigest.getInstance(StringTable.get(105720));
            int nRead = fileInputStream.read(buffer);
            // A file whose first read yields no bytes is refused with an IOException, so an empty
            // file never gets a digest.
            if ( nRead <= 0)
                throw new IOException(StringTable.get(236300)+path+StringTable.get(236311));
            do {
                digester.update(buffer, 0, nRead);
                nRead = fileInputStream.read(buffer);
            }while (nRead > 0);           
            final byte[] hash = digester.digest();
            return new String(br.com.jalvalor.misc.Base64.base64Encode(hash));
        } catch (NoSuchAlgorithmException exception) {
            throw new IOException(exception.getMessage());
        } finally {
            fileInputStream.close();
        }
    }
    
    
}
