/*
 * Checks a received record body against a 17408-byte limit under the null compression method, sets
 * msg.length to the body length, and logs the body when the log level has every MSG_LL_DT bit set.
 * The method comes from setCompressionMethod and stays the null method until that is called.
 */
package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.io.IOException;

final class Decompress {

    private byte compressionId = CompressionMethod.COMPRESSION_NULL;

    private void checkMsgSize(RecordMsg msg) throws RecordException {
        final int maxMsgSize = 17408;
        byte[] decompMsg = null;

        switch (compressionId) {
        case CompressionMethod.COMPRESSION_NULL:
            decompMsg = msg.body;
            break;

        default:
            break;
        }

        // A 17409-byte body is rejected, while one of exactly 17408 bytes passes.
        if (decompMsg.length > maxMsgSize) {

            throw new RecordException(StringDecoder.decode(105208),
                    (byte) 33,
                    (byte) 5);
        }

        msg.length = msg.body.length;
    }

    void setCompressionMethod(CompressionMethod compMeth) {
        this.compressionId = compMeth.getID();
    }

    void decompress(RecordMsg msg) throws IOException, RecordException {

        checkMsgSize(msg);

        if ((Log.getLevel() & Log.MSG_LL_DT) == Log.MSG_LL_DT) {
            Log.println(Log.MSG_LL_DT,
                    new StringBuffer(StringDecoder.decode(105181)).append(
                            msg.length).toString());
            Log.println(Log.MSG_LL_DT, StringDecoder.decode(104521));
            Log.printHexasln(Log.MSG_LL_DT, msg.body);
        }
    }
}
