package br.com.jalvalor.ssl;

import Strings.StringDecoder;

import java.io.IOException;

/**
 * This class implements the compression methods.
 * <BR>
 * Currently only "NULL" compression is supported.
 */
final class Compress {
    /**
     * Compression negotiated ID.
     */
    private byte compressionId = CompressionMethod.COMPRESSION_NULL;

    /**
     * Applies the selected compression algorithm to the record (NULL compression leaves it unchanged).
     */
    private void applyCompression(RecordMsg record) {

        switch (compressionId) {
        case CompressionMethod.COMPRESSION_NULL:  //No processment of information
            break;
            //Add other compression algo here
        }
    }    

    /**
     * Sets the compression algorithm.
     * @param method <i>CompressionMethod</i> that will be set
     */    
    void setCompressionId(CompressionMethod method) {
        this.compressionId = method.getID();
    }

    /**
     * Execute the actual compression on record message according with compressionId negotiated and logs the record.
     * @param record the RecordMsg where the compression must be applied
     */
    void processRecord(RecordMsg record) throws IOException {

        //First of all: generate output.
        applyCompression(record);

        //Last step: log all the info for debug purposes
        if( (Log.getLevel() & 0x40) == 64 ) {
            Log.println(64, new StringBuffer(StringDecoder.decode(104627)).append(record.length).toString());
            Log.println(64, StringDecoder.decode(104521));
            Log.printHexasln(64, record.body);
        }
    }
}
