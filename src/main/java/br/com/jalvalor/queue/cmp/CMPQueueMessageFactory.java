/*
 * Converts between queue packets and CMPQueueMessage objects, tagging every packet it produces
 * with type 1001 and accepting only that type back. Decoding parses the packet bytes into a
 * CMPMessage and then wraps the bytes and the object together, so the queue message's
 * identification is computed from the received encoding. Encoding reuses the stored DER bytes
 * without encoding the object again.
 */
package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.queue.Packet;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueMessageDecodingException;
import br.com.jalvalor.queue.QueueMessageEncodingException;
import br.com.jalvalor.queue.QueueMessagePacketFactory;

import java.io.FileOutputStream;

import org.apache.log4j.Category;

/**
 * Implement a QueueMessageFactory class that handles CMP message packets.
 *
 */
public abstract class CMPQueueMessageFactory implements QueueMessagePacketFactory {
    /**
     * Private log to access log messages file.
     */
    private static final Category logger = Category.getInstance(
            CMPQueueMessageFactory.class.getName()); 
    
    /** CMP message packet type. */
    private final int messageType = 1001;

    /* QueueMessagePacketFactory implementation */

    /* (non-Javadoc)
     * @see br.com.jalvalor.queue.QueueMessagePacketFactory#decodeMessage(br.com.jalvalor.queue.Packet)
     */
    @Override
    public QueueMessage decodeMessage(Packet packet) throws QueueMessageDecodingException {
        CMPMessage cmpmsg;

        // Packets of any other type are rejected before their content is read.
        if (packet.getType() != messageType) {
            throw new QueueMessageDecodingException(StringTable
                    .getString(188007)+packet.getType());
        }

        try {
            
            byte [] packetContent = packet.getContent(); 
            
            //MANDA PRO DISCO PARA A CONTRARECHECAGEM COMO ESTAVA ESTA MESSAGEM 
            //QUANDO ELA EH RECEBIDA
            if (logger.isDebugEnabled()) {
                // When debug logging is on, the raw bytes are written to a file whose name
                // includes the current time in milliseconds. Any failure there is swallowed, so
                // the dump never stops decoding.
                try {
                    FileOutputStream out = new FileOutputStream(StringTable
                            .getString(188034)
                            +System.currentTimeMillis()+
                            StringTable.getString(188043));
                    out.write(packetContent);
                    out.flush();
                    out.close();
                } catch(Exception e) {
                      //SUPPRESSED ERROR
                }
            }
            
            // Parsing failures of any kind, checked or unchecked, are wrapped as
            // QueueMessageDecodingException by the catch below.
            cmpmsg = CMPMessage.getInstance(packetContent);
        } catch (Exception e) {
            throw new QueueMessageDecodingException(StringTable
                    .getString(188048), e);
        }

        try {
            // The constructor rejects messages that lack a transaction identifier or a message
            // time, which parsing alone does not check.
            return new CMPQueueMessage(cmpmsg, packet.getContent());
        } catch (InvalidCMPMessageException gtris) {
            
            logger.warn(StringTable.getString(188074),gtris);
            throw new QueueMessageDecodingException(StringTable
                    .getString(188090),gtris);
        }
    }

    /* (non-Javadoc)
     * @see br.com.jalvalor.queue.QueueMessagePacketFactory#encodeMessage(br.com.jalvalor.queue.QueueMessage)
     */
    @Override
    public Packet encodeMessage(QueueMessage msg) throws QueueMessageEncodingException {
        if(!(msg instanceof CMPQueueMessage)) {
            throw new QueueMessageEncodingException(StringTable
                    .getString(187939)+msg.getClass().getName());
        }

        // The bytes stored at construction are sent as they are, so changes made to the decoded
        // object afterwards appear only if a new queue message was built from them.
        byte[] out = ((CMPQueueMessage)msg).getEncodedMessage();
        if(out == null) {
            throw new QueueMessageEncodingException(StringTable
                    .getString(187970));
        }

        // Reusing type 1001 lets decodeMessage accept this packet on the receiving side.
        return new Packet(
                messageType, out);
    }
}
