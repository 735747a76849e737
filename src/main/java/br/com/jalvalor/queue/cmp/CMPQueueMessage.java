package br.com.jalvalor.queue.cmp;

import strings.StringTable;

import br.com.jalvalor.debug.Debug;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.pkix.cmp.CMPException;
import br.com.jalvalor.pkix.cmp.CMPMessage;
import br.com.jalvalor.queue.QueueMessage;
import br.com.jalvalor.queue.QueueMessageIdentification;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.apache.log4j.Category;

/**
 * CMPQueueMessage implements a QueueMessage class that contains encoding support, 
 * and with unique identification based on request/response linking.
 */
public class CMPQueueMessage
implements QueueMessage, Serializable {
    
    /**
     * Private log to access log messages file.
     */
    private static final Category logger = Category.getInstance(CMPQueueMessage.class.getName()); 

    /** Identification of this message within the queue transport mechanism. */
    protected QueueMessageIdentification id;
    /** Object representation of the message. */
    protected transient CMPMessage msg;
    /** DER-encoding of the message. */
    protected byte[] encodedMessage;

    /**
     * Leaves all fields null; used only by subclasses that fill them in themselves.
     */
    protected CMPQueueMessage() {
        
    }
    
    /**
     * Copies references only, so the copy shares the identification, the decoded object and the
     * encoded byte array with the original.
     */
    protected CMPQueueMessage(CMPQueueMessage original) {
        id = original.id;
        msg = original.msg;
        encodedMessage = original.encodedMessage;
    }

    /**
     * Explicitly constructs a CMP queue message from an 
     * already DER-encoded CMP message.
     * 
     * @throws CMPException Thrown when an error occurs while decoding the message.
     */
    public CMPQueueMessage(byte[] encmsg)
    throws CMPException {
        this(CMPMessage.getInstance(encmsg), encmsg);
    }

    /**
     * Explicitly constructs a CMP Queue message from an object representation of a CMP message.
     * 
     * @throws CMPException Thrown when an error occurs while encoding the message object.
     */
    public CMPQueueMessage(CMPMessage amsg)
    throws CMPException {
        // The encoding is produced once here and stored; later changes to the message object are
        // not reflected in encodedMessage or the identification.
        this(amsg, amsg.getEncoded());
    }

    /**
     * Explicitly constructs a CMP Queue message from an object representation of a CMP message 
     * and a byte-encoded counterpart.
     * @throws InvalidCMPMessageException Thrown when the message has no transaction
     * identifier or no message time.
     */
    public CMPQueueMessage(CMPMessage amsg, byte[] encoded)
    throws InvalidCMPMessageException {
        Debug.checkParam(amsg != null, StringTable.getString(175013));
        Debug.checkParam(encoded != null, StringTable.getString(187610));
        msg = amsg;
        encodedMessage = encoded;
        // The identification is computed once at construction and depends on the encoded bytes, so
        // it stays fixed even if msg is later modified.
        id = calculateQueueMessageIdentification(amsg, encoded);
    }

    /**
     * Builds an identifier of 8 time bytes followed by the transaction identifier, with byte 0
     * overwritten by the XOR of all encoded bytes. With a 16-byte transaction identifier the
     * result is 24 bytes. Two encodings with the same time, transaction identifier and byte XOR
     * get equal identifiers.
     */
    public static QueueMessageIdentification calculateQueueMessageIdentification(CMPMessage msg,
            byte[] encodedmsg)
    throws InvalidCMPMessageException {
        byte[] transactionId = msg.getHeader().getTransactionIdentifier();
        if(transactionId == null)
            throw new InvalidCMPMessageException(StringTable.getString(187465)); 

        if (logger.isDebugEnabled())
        	logger.debug(StringTable.getString(187516)+
        			Tools.toHex(transactionId));
            
        Date msgTimeJava = msg.getHeader().getMessageTime();
        if(msgTimeJava == null)
            throw new InvalidCMPMessageException(StringTable.getString(187543));

        byte[] temptime = new byte[8];
        long longValue = 0L;
        
        // message time truncated to whole seconds
        Calendar greg = new GregorianCalendar();
        greg.setTime(msgTimeJava);
        // Dropping milliseconds makes the identifier depend only on whole seconds, so encodings
        // whose time differs only below a second produce the same time bytes.
        greg.set(Calendar.MILLISECOND, 0);
        
        longValue = greg.getTime().getTime();
        logger.debug(StringTable.getString(187585)+longValue);
        
        // Writes the milliseconds value big-endian: the lowest byte goes to index 7 and the
        // highest to index 0. For example, 0x0102 gives ...01 02 in the last two bytes.
        for(int index = 0; index < temptime.length; index++) {
            temptime[(temptime.length - 1) - index] = 
                (byte)(longValue & 0xFF);
            longValue >>= 8;
        }


        //we combine the transactionID + messageTIME
        byte[] cominedTimeTransID = new byte[temptime.length + transactionId.length];

        System.arraycopy(temptime, 0, cominedTimeTransID, 0, temptime.length);
        System.arraycopy(transactionId, 0,
                cominedTimeTransID, temptime.length, transactionId.length);

        //The XOR of all bytes of the encoded message replaces the first byte.
        byte xor = 0x00;
        // An empty encoding leaves the XOR at 0; the encoded array must not be null here.
        for (int i=0; i < encodedmsg.length;i++) {
            xor ^= encodedmsg[i];
        }
        // This replaces the most significant time byte, which for current epoch-millisecond values
        // is always zero, so the time loses no information.
        cominedTimeTransID[0] = xor;

        QueueMessageIdentification identification =
            new QueueMessageIdentification(cominedTimeTransID);
        
        logger.debug(StringTable.getString(187598)+identification);
        
        return identification;
    }


    @Override
    public QueueMessageIdentification getIdentification() {
        return id;
    }

    public byte[] getEncodedMessage() {
        return encodedMessage;
    }

    public CMPMessage getDecodedMessage() {
        return msg;
    }

    public void toString(StringBuffer out, String tabs) {
        out.append(StringTable.getString(2032) + tabs +
        		StringTable.getString(187436));
        out.append(tabs + StringTable.getString(187454) +
                id + StringTable.getString(2032));
        out.append(tabs + StringTable.getString(187459));
        // Throws NullPointerException if msg is null, which only the protected no-argument
        // constructor can leave.
        msg.toString(out, tabs + StringTable.getString(2060));
        out.append(StringTable.getString(2032) + tabs +
                StringTable.getString(2270));
    }

    @Override
    public String toString() {
        StringBuffer out = new StringBuffer();
        toString(out, ""); //$NON-NLS-1$
        return out.toString();
    }

    public byte[] getEncoded() {
        return getEncodedMessage();
    }

    /**
     * Ignores this instance and builds a fresh message, re-decoding and recomputing the
     * identification from the given bytes.
     */
    public CMPQueueMessage fromEncoded(byte[] in) throws CMPException {
        return new CMPQueueMessage(in);
    }

    public String getType() {
        return CMPMessage.getTypeName(msg.getMessageType());
    }

    /*
     * a mensagem eh instanciada logo apos o objeto eh deserializado para que 
     * essa situacao jamais ocorra, onde o objeto ira estar inconsistente durante
     * o processamento da mensagem.
     */
    private void readObject(ObjectInputStream in) 
    throws IOException, ClassNotFoundException {
        logger.debug(StringTable.getString(187359));
        
        //read the non-transient fields
        in.defaultReadObject();
        
        try {
            // msg is transient, so after deserialization it is rebuilt from the stored encoding
            // before the object is used; a decoding failure is rethrown as IOException, keeping
            // only the message text.
            this.msg = CMPMessage.getInstance(encodedMessage);
        } catch (CMPException cmpe) {
            throw new IOException(cmpe.getMessage());
        }
        
        if (logger.isDebugEnabled()) {
            logger.debug(StringTable
                    .getString(187398)+this);
        }
    }
}
