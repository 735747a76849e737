package br.com.jalvalor.ssl;

import strings.StringDecoder;

import java.io.IOException;

final class Decompress {

    private byte compressionId = 0;

    private void checkMsgSize(RecordMsg msg) throws RecordException {
        final int maxMsgSize = 17408;
        byte[] decompMsg = null;

        switch (compressionId) {
        case 0:
            decompMsg = msg.body;
            break;

        default:
            break;
        }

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

        if ((Log.getLevel() & 0x40) == 64) {
            Log.println(64,
                    new StringBuffer(StringDecoder.decode(105181)).append(
                            msg.length).toString());
            Log.println(64, StringDecoder.decode(104521));
            Log.printHexasln(64, msg.body);
        }
    }
}
