/*
 * Regroups incoming bytes of any size into whole blocks of blockSize for the next consumer,
 * holding any partial block between calls. In pad mode each block is forwarded as soon as it is
 * full, and flush pads the held remainder into one last block. Otherwise the final block is held
 * back even when full. Flush then strips padding from it or, with no padding strategy, sends the
 * held bytes as they are.
 */
package br.com.jalvalor.pkcs.pkcs11.provider.buffer;

import br.com.jalvalor.misc.Tools;

import org.apache.log4j.Logger;

public class DataBlockBuffer extends FilterDataConsumer {

    private static final Logger log = Logger.getLogger(DataBlockBuffer.class);

    /**
     * Held bytes are blockBuffer[0, pos); the views forwarded of the held block point into this
     * array, which later input overwrites.
     */
    private byte[] blockBuffer;
    private int pos;
    private PaddingStrategy paddingStrategy;
    private boolean padMode;

    /**
     * With no padding strategy and padMode false, the last block is held and flush sends it
     * unchanged.
     */
    public DataBlockBuffer(int blockSize, DataConsumer nextConsumer) {
        super(nextConsumer);
        if ( log.isInfoEnabled() ) {
            log.info("DataBlockBuffer created. blockSize:"+blockSize+" nextConsumer:"+nextConsumer);
        }
        blockBuffer = new byte[blockSize];
        pos = 0;
    }

    public DataBlockBuffer(int blockSize, PaddingStrategy paddingStrategy, boolean padMode, DataConsumer nextConsumer) {
        super(nextConsumer);
        if ( log.isInfoEnabled() ) {
            log.info("DataBlockBuffer created. blockSize:"+blockSize+" nextConsumer:"+nextConsumer+" paddingStrategy:"+paddingStrategy);
        }
        blockBuffer = new byte[blockSize];
        this.paddingStrategy = paddingStrategy;
        pos = 0;
        this.padMode = padMode;
    }

    private void forward(byte[] data,int offset,int len) throws DataConsumerException {
        if ( log.isInfoEnabled() ) {
            log.debug("forwarding :"+Tools.toHex(data,offset,len));
        }
        // Empty views are dropped, so a padding removal that leaves zero bytes forwards nothing.
        if ( len == 0 ) {
            return;
        }
        nextConsumer.consume(new ByteBufferRef(data,offset,len));
    }

    public void consume(ByteBufferRef dataBuf) throws DataConsumerException {
        if ( log.isInfoEnabled() ) {
            log.info("consuming "+dataBuf);
        }
        byte[] data = dataBuf.getBuffer();
        int offset = dataBuf.getOffset();
        int len = dataBuf.getLen();
        if ( log.isDebugEnabled() ) {
            log.debug("consume:"+dataBuf);
        }
        // With 8-byte blocks outside pad mode, 16 bytes and nothing held forwards the first 8 and
        // holds the second 8; 3 more bytes then release that held block and leave 3 held.
        int totalAvailableData = pos + len;
        // The held bytes plus the input make at least one block, so the held block is filled and
        // sent first, unless it is the last block while removing padding.
        if ( totalAvailableData >= blockBuffer.length ) {
            // We have at least one block to forward
            // fill blockBuffer
            int p = blockBuffer.length - pos;
            if ( data != null ) {
                System.arraycopy(data,offset,blockBuffer,pos,p);
            }
            if ( !padMode && len == p ) {
                // The filled block ends the input so far; hold it for flush.
                pos = blockBuffer.length;
                return;
            }
            // Bytes arriving after a held full block release it: pos is blockSize, so p is 0 and
            // that block is forwarded ahead of the new data.
            pos = 0;
            // forward blockBuffer
            forward(blockBuffer,0,blockBuffer.length);
            offset += p;
            len -= p;
            // Forward aligned data

            // calc remaining data
            int nblocks = len / blockBuffer.length;
            int rest = len - (nblocks * blockBuffer.length);

            if ( !padMode && rest == 0 ) {
                // If this is the end of message, we must always hold the last block, if data is block-aligned
                if ( nblocks > 0 ) {
                    nblocks--;
                }
            }
            log.debug("nblocks="+nblocks);
            for ( int i = 0; i < nblocks; i++) {
                forward(data,offset,blockBuffer.length);
                offset += blockBuffer.length;
                len -= blockBuffer.length;
            }
        }
        // The leftover always fits: either nothing was forwarded and pos + len is under blockSize,
        // or pos was reset to 0 above.
        if ( len > 0 ) {
            System.arraycopy(data,offset,blockBuffer,pos,len);
            pos += len;
        }
    }

    public void flush() throws DataConsumerException {
        log.info("flush() called");
        if ( log.isDebugEnabled() ) {
            log.debug("paddingStrategy = "+paddingStrategy+", padMode = "+padMode);
        }
        if ( paddingStrategy != null ) {
            if ( padMode ) {
                // In pad mode pos stays below blockSize, so at least one padding byte fits; 13
                // bytes in 8-byte blocks leave 5 held and 3 padded.
                paddingStrategy.fillPadding(blockBuffer, 0, pos,blockBuffer.length);
                forward(blockBuffer, 0, blockBuffer.length);
            } else {
                // The whole buffer is handed over; it holds the final full block when the input
                // ended on a block boundary.
                int n = paddingStrategy.removePadding(blockBuffer,0,blockBuffer.length);
                log.debug("Tamanho sem o padding: "+n);
                forward(blockBuffer, 0, n);
            }
        } else {
            log.debug("Pos = "+pos);
            if ( pos > 0 ) {
                forward(blockBuffer, 0, pos);
            }
        }
        // Clearing pos before passing the flush on lets this instance take a new message.
        pos = 0;
        nextConsumer.flush();
        log.info("Flush() finished");
    }

    public void toString(StringBuffer sb,String tab) {
        sb.append(tab+"[DataBlockBuffer\n");
        sb.append(tab+"\tblockBuffer length: "+(blockBuffer!=null?blockBuffer.length:-1)+"\n");
        sb.append(tab+"\tblockBuffer position: "+pos+"\n");
        sb.append(tab+"\tpaddingStrategy: "+paddingStrategy+"\n");
        sb.append(tab+"\tpadMode: "+padMode+"\n");
        sb.append(tab+"]");
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        toString(sb,"");
        return sb.toString();
    }

}
