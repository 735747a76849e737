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

        // Only NULL compression is handled. Any other ID leaves the record unchanged too, because
        // the switch has no default.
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
        // Until this is called, compressionId stays NULL compression.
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
        if( (Log.getLevel() & Log.MSG_LL_DT) == Log.MSG_LL_DT ) {
            // Logging runs after compression so it shows the processed record, and only when the
            // MSG_LL_DT bit is set.
            Log.println(Log.MSG_LL_DT, new StringBuffer(StringDecoder.decode(104627)).append(record.length).toString());
            Log.println(Log.MSG_LL_DT, StringDecoder.decode(104521));
            Log.printHexasln(Log.MSG_LL_DT, record.body);
        }
    }
}
