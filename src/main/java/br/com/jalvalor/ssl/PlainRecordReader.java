/*
 * Reads records straight off the stream with no transformation of their bytes. Records whose type
 * byte is 0x80 (-128 as a signed byte) get a one-byte length and a rebuilt buffer, and every other
 * type is handed to the inherited readBody and readPlain.
 */
package br.com.jalvalor.ssl;

import java.io.IOException;
import java.io.InputStream;

final class PlainRecordReader extends RecordReader {

    PlainRecordReader(InputStream inputstream, SSLProviderConfiguration configuration) {
        super(inputstream, configuration);
    }

    @Override
    protected int readRecord(Record2 record) throws IOException, RecordException {
        int i = 1;
        if (record.type == -128) {
            if (record.length < 1)
                return -1;
            // Example: a length of 10 gives a 13-byte buffer. Byte 0 comes from the stream, bytes
            // 2 and 3 hold 9 big-endian, and the loop fills indices 4 to 12.
            byte abyte0[] = new byte[record.length + 3];
            abyte0[0] = (byte) stream.read();
            if (abyte0[0] == -1)
                return -1;
            abyte0[1] = 0;
            abyte0[2] = (byte) (record.length - 1 >>> 8 & 0xff);
            abyte0[3] = (byte) (record.length - 1 >>> 0 & 0xff);
            int j = i;
            while (j < record.length) {
                int n = stream.read(abyte0, 3 + j, record.length - j);
                if (n == -1)
                    break;
                j += n;
            }
            if (j < record.length)
                return -1;
            if (j > 18432)
                throw new RecordException(StringTable.get(203691));
            record.data = abyte0;
            record.length = record.data.length;
            i = j;
        } else {
            i = readPlain(record);
        }
        return i;
    }

    @Override
    protected int readRecordHeader(Record2 record) throws IOException, RecordException {
		if ((record.type = (byte) stream.read()) == -1) {
			return -1;
		}
		
		if ( record.type == -128 ) {
			if ((record.length = stream.read()) == -1)
				return -1;
			
			// Masks to 0–255, so this header form carries at most 255 bytes.
			record.length &= 0xff;
			return record.length;
		}

		return readBody(record);
	}
}
