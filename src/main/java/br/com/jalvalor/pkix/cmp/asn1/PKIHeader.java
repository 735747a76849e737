/*
 * Holds a message header made of three required fields (a version integer and two general names)
 * followed by nine optional fields, and sizes, encodes and decodes it as a sequence.
 * recalculateContentSize, encodeContent and decodeContent all walk the fields in one fixed order.
 * Each optional field is written and read under its own tag, and a null field means the value is
 * absent. Decoding fills the fields in place, reuses any child objects that already exist, and
 * clears every optional field it does not find. Fluent setters, getters, has/remove pairs, an
 * indented toString dump and a visitor hook make up the rest of the API.
 */
package br.com.jalvalor.pkix.cmp.asn1;

import strings.StringTable;

import br.com.jalvalor.asn1.ASN1Constants;
import br.com.jalvalor.asn1.ASN1GeneralizedTime;
import br.com.jalvalor.asn1.ASN1Integer;
import br.com.jalvalor.asn1.ASN1Object;
import br.com.jalvalor.asn1.ASN1OctetString;
import br.com.jalvalor.asn1.ASN1Sequence;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.Decoder;
import br.com.jalvalor.asn1.DecodingException;
import br.com.jalvalor.asn1.Encoder;
import br.com.jalvalor.asn1.EncodingException;
import br.com.jalvalor.asn1.Tag;
import br.com.jalvalor.asn1.VisitorException;
import br.com.jalvalor.pkix.x509.exp.asn1.AlgorithmIdentifier;
import br.com.jalvalor.pkix.x509.imp.asn1.GeneralName;
import br.com.jalvalor.pkix.x509.imp.asn1.KeyIdentifier;

import java.math.BigInteger;

/**
 * Each field is handled by its own hand-written block rather than a loop over members, so adding
 * or moving a field means editing the size, encode, decode and toString methods in step, keeping
 * the same order in all four.
 */
public class PKIHeader extends ASN1Sequence {
    /**
     * The nine tags differ only in their second argument, 0 through 8, in field order.
     * decodeContent tells fields apart by comparing the peeked tag with these constants, so every
     * value must stay distinct.
     */
    public static final Tag MESSAGE_TIME_TAG = new Tag(2,0);
    public static final Tag PROTECTION_ALG_TAG = new Tag(2,1);
    public static final Tag SENDER_KID_TAG = new Tag(2,2);
    public static final Tag RECIP_KID_TAG = new Tag(2,3);
    public static final Tag TRANSACTION_ID_TAG = new Tag(2,4);
    public static final Tag SENDER_NONCE_TAG = new Tag(2,5);
    public static final Tag RECIP_NONCE_TAG = new Tag(2,6);
    public static final Tag FREE_TEXT_TAG = new Tag(2,7);
    public static final Tag GENERAL_INFO_TAG = new Tag(2,8);

    /**
     * pvno, sender and recipient are required. A null here makes recalculateContentSize and
     * encodeContent throw, and decodeContent always fills them.
     */
    private ASN1Integer pvno;
    private GeneralName sender;
    private GeneralName recipient;
    /**
     * messageTime and the eight fields after it are optional. Null means the field is left out
     * when encoding, and decoding sets it to null when its tag is not found.
     */
    private ASN1GeneralizedTime messageTime;
    private AlgorithmIdentifier protectionAlg;
    private KeyIdentifier senderKID;
    private KeyIdentifier recipKID;
    private ASN1OctetString transactionID;
    private ASN1OctetString senderNonce;
    private ASN1OctetString recipNonce;
    private PKIFreeText freeText;
    private GeneralInfo generalInfo;

    @Override
    protected void recalculateContentSize(Encoder encoder) {
        // Content size is the sum of each present child's full encoded size. For example, a 3-byte
        // pvno, a 10-byte sender, a 12-byte recipient and an 18-byte transactionID with nothing
        // else set give 43.
        int size = 0;

        // A missing required field cannot be sized, so this throws an unchecked exception instead
        // of producing a length that leaves the field out.
        if (pvno == null) {
            throw new RuntimeException(StringTable.get(174821));
        } else {
            // The lock on the child is held across both the recalculation and the read, so the
            // size added is the one just computed by any code that also synchronizes on this
            // child.
            synchronized (pvno) {
                pvno._recalculateSize(encoder);
                size += pvno.get_Size();
            }
        }

        if (sender == null) {
            throw new RuntimeException(StringTable.get(174850));
        } else {
            synchronized (sender) {
                sender._recalculateSize(encoder);
                size += sender.get_Size();
            }
        }

        if (recipient == null) {
            throw new RuntimeException(StringTable.get(174881));
        } else {
            synchronized (recipient) {
                recipient._recalculateSize(encoder);
                size += recipient.get_Size();
            }
        }

        // Optional children are sized with the same tag they are encoded under, so the
        // recalculated size matches what encodeContent later writes. Absent fields add nothing.
        if (messageTime != null) {
            synchronized (messageTime) {
                messageTime.recalculateSize(encoder, true, MESSAGE_TIME_TAG);
                size += messageTime.get_Size();
            }
        }

        if (protectionAlg != null) {
            synchronized (protectionAlg) {
                protectionAlg.recalculateSize(encoder, true, PROTECTION_ALG_TAG);
                size += protectionAlg.get_Size();
            }
        }

        if (senderKID != null) {
            synchronized (senderKID) {
                senderKID.recalculateSize(encoder, true, SENDER_KID_TAG);
                size += senderKID.get_Size();
            }
        }

        if (recipKID != null) {
            synchronized (recipKID) {
                recipKID.recalculateSize(encoder, true, RECIP_KID_TAG);
                size += recipKID.get_Size();
            }
        }

        if (transactionID != null) {
            synchronized (transactionID) {
                transactionID.recalculateSize(encoder, true, TRANSACTION_ID_TAG);
                size += transactionID.get_Size();
            }
        }

        if (senderNonce != null) {
            synchronized (senderNonce) {
                senderNonce.recalculateSize(encoder, true, SENDER_NONCE_TAG);
                size += senderNonce.get_Size();
            }
        }

        if (recipNonce != null) {
            synchronized (recipNonce) {
                recipNonce.recalculateSize(encoder, true, RECIP_NONCE_TAG);
                size += recipNonce.get_Size();
            }
        }

        if (freeText != null) {
            synchronized (freeText) {
                freeText.recalculateSize(encoder, true, FREE_TEXT_TAG);
                size += freeText.get_Size();
            }
        }

        if (generalInfo != null) {
            synchronized (generalInfo) {
                generalInfo.recalculateSize(encoder, true, GENERAL_INFO_TAG);
                size += generalInfo.get_Size();
            }
        }

        // The summed size is stored only after every child has been visited. An exception thrown
        // above leaves the previous content size in place.
        this.set_ContentSize(size);
    }

    @Override
    protected void encodeContent(Encoder encoder) throws EncodingException {
        // Each required field is checked just before it is written. A missing sender or recipient
        // therefore throws after the earlier fields have already gone to the encoder.
        if(this.pvno == null) {
            throw new EncodingException(StringTable.get(174821));
        }

        // The three required fields are written without a tag of their own, in the same order
        // decodeContent reads them.
        this.pvno._encode(encoder);

        if(this.sender == null) {
            throw new EncodingException(StringTable.get(174850));
        }

        this.sender._encode(encoder);

        if(this.recipient == null) {
            throw new EncodingException(StringTable.get(174881));
        }

        this.recipient._encode(encoder);

        // Optional fields are written in tag order 0 to 8 and only when non-null. decodeContent
        // expects this order, because it checks each tag only once, in sequence.
        if(this.messageTime != null) {
            this.messageTime.encode(encoder, true, MESSAGE_TIME_TAG);
        }

        if(this.protectionAlg != null) {
            this.protectionAlg.encode(encoder, true, PROTECTION_ALG_TAG);
        }

        if(this.senderKID != null) {
            this.senderKID.encode(encoder, true, SENDER_KID_TAG);
        }

        if(this.recipKID != null) {
            this.recipKID.encode(encoder, true, RECIP_KID_TAG);
        }

        if(this.transactionID != null) {
            this.transactionID.encode(encoder, true, TRANSACTION_ID_TAG);
        }

        if(this.senderNonce != null) {
            this.senderNonce.encode(encoder, true, SENDER_NONCE_TAG);
        }

        if(this.recipNonce != null) {
            this.recipNonce.encode(encoder, true, RECIP_NONCE_TAG);
        }

        if(this.freeText != null) {
            this.freeText.encode(encoder, true, FREE_TEXT_TAG);
        }

        if(this.generalInfo != null) {
            this.generalInfo.encode(encoder, true, GENERAL_INFO_TAG);
        }
    }

    @Override
    protected void decodeContent(Decoder decoder, int contentSize) throws DecodingException {
        // endPos is where this sequence's content ends. It is used only when contentSize is
        // non-negative; with a negative size, only an end-of-content tag stops the optional part.
        // Example: position 100 and contentSize 40 give endPos 140.
        int endPos = decoder.getPosition() + contentSize;

        // Existing child objects are reused and decoded into. New ones are created only when a
        // field is still null.
        if (this.pvno == null) {
            this.pvno = new ASN1Integer();
        }

        this.pvno._decode(decoder);

        if (this.sender == null) {
            this.sender = new GeneralName();
        }

        this.sender._decode(decoder);

        if (this.recipient == null) {
            this.recipient = new GeneralName();
        }

        this.recipient._decode(decoder);

        // This check runs before every peekTag, so the decoder is never asked for a tag past the
        // end of a definite-length content. When it succeeds, every optional field still ahead is
        // nulled, so values from an earlier decode of this object do not survive.
        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.messageTime = null;
            this.protectionAlg = null;
            this.senderKID = null;
            this.recipKID = null;
            this.transactionID = null;
            this.senderNonce = null;
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        // A tag that matches decodes the field. Any other tag nulls the field and leaves the data
        // unread for the next check. If SENDER_NONCE_TAG comes straight after recipient, the five
        // fields before senderNonce become null and senderNonce is decoded.
        if (decoder.peekTag().equals(MESSAGE_TIME_TAG)) {
            if (this.messageTime == null) {
                this.messageTime = new ASN1GeneralizedTime();
            }

            this.messageTime.decode(decoder, true, MESSAGE_TIME_TAG);
        } else {
            this.messageTime = null;
        }

        // The same end test repeats after each optional field, each time clearing only the fields
        // that have not yet been considered.
        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.protectionAlg = null;
            this.senderKID = null;
            this.recipKID = null;
            this.transactionID = null;
            this.senderNonce = null;
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(PROTECTION_ALG_TAG)) {
            if (this.protectionAlg == null) {
                this.protectionAlg = new AlgorithmIdentifier();
            }

            this.protectionAlg.decode(decoder, true, PROTECTION_ALG_TAG);
        } else {
            this.protectionAlg = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.senderKID = null;
            this.recipKID = null;
            this.transactionID = null;
            this.senderNonce = null;
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(SENDER_KID_TAG)) {
            if (this.senderKID == null) {
                this.senderKID = new KeyIdentifier();
            }

            this.senderKID.decode(decoder, true, SENDER_KID_TAG);
        } else {
            this.senderKID = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.recipKID = null;
            this.transactionID = null;
            this.senderNonce = null;
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(RECIP_KID_TAG)) {
            if (this.recipKID == null) {
                this.recipKID = new KeyIdentifier();
            }

            this.recipKID.decode(decoder, true, RECIP_KID_TAG);
        } else {
            this.recipKID = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.transactionID = null;
            this.senderNonce = null;
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(TRANSACTION_ID_TAG)) {
            if (this.transactionID == null) {
                this.transactionID = new ASN1OctetString();
            }

            this.transactionID.decode(decoder, true, TRANSACTION_ID_TAG);
        } else {
            this.transactionID = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.senderNonce = null;
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(SENDER_NONCE_TAG)) {
            if (this.senderNonce == null) {
                this.senderNonce = new ASN1OctetString();
            }

            this.senderNonce.decode(decoder, true, SENDER_NONCE_TAG);
        } else {
            this.senderNonce = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.recipNonce = null;
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(RECIP_NONCE_TAG)) {
            if (this.recipNonce == null) {
                this.recipNonce = new ASN1OctetString();
            }

            this.recipNonce.decode(decoder, true, RECIP_NONCE_TAG);
        } else {
            this.recipNonce = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.freeText = null;
            this.generalInfo = null;
            return;
        }

        if (decoder.peekTag().equals(FREE_TEXT_TAG)) {
            if (this.freeText == null) {
                this.freeText = new PKIFreeText();
            }

            this.freeText.decode(decoder, true, FREE_TEXT_TAG);
        } else {
            this.freeText = null;
        }

        if ((contentSize >= 0 && decoder.getPosition() >= endPos) || decoder.peekTag().equals(ASN1Constants.END_OF_CONTENT_TAG)) {
            this.generalInfo = null;
            return;
        }

        // generalInfo is the last field checked. If the next tag is still none of the nine, every
        // optional field ends up null, and that data is not consumed by this method.
        if (decoder.peekTag().equals(GENERAL_INFO_TAG)) {
            if (this.generalInfo == null) {
                this.generalInfo = new GeneralInfo();
            }

            this.generalInfo.decode(decoder, true, GENERAL_INFO_TAG);
        } else {
            this.generalInfo = null;
        }
    }

    @Override
    public void toString(String indent, StringBuffer sb) {
        // Every field gets a line, whether present or not. A present child is labelled and then
        // prints itself with a deeper indent, and an absent one gets a separate fixed line
        // instead.
        sb.append(indent + StringTable.get(174372));

        if (this.pvno != null) {
            sb.append(indent + StringTable.get(174391));
            // The nested indent is the current indent plus one shared string, so deeper structures
            // indent by one more step per level.
            this.pvno.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174400));
        }

        if (this.sender != null) {
            sb.append(indent + StringTable.get(174416));
            this.sender.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174427));
        }

        if (this.recipient != null) {
            sb.append(indent + StringTable.get(174445));
            this.recipient.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174459));
        }

        if (this.messageTime != null) {
            sb.append(indent + StringTable.get(174480));
            this.messageTime.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174496));
        }

        if (this.protectionAlg != null) {
            sb.append(indent + StringTable.get(174519));
            this.protectionAlg.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174537));
        }

        if (this.senderKID != null) {
            sb.append(indent + StringTable.get(174562));
            this.senderKID.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174576));
        }

        if (this.recipKID != null) {
            sb.append(indent + StringTable.get(174597));
            this.recipKID.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174610));
        }

        if (this.transactionID != null) {
            sb.append(indent + StringTable.get(174630));
            this.transactionID.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174648));
        }

        if (this.senderNonce != null) {
            sb.append(indent + StringTable.get(174673));
            this.senderNonce.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174689));
        }

        if (this.recipNonce != null) {
            sb.append(indent + StringTable.get(174712));
            this.recipNonce.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174727));
        }

        if (this.freeText != null) {
            sb.append(indent + StringTable.get(174749));
            this.freeText.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174762));
        }

        if (this.generalInfo != null) {
            sb.append(indent + StringTable.get(174782));
            this.generalInfo.toString(indent + StringTable.get(5110), sb);
            sb.append('\n');
        } else {
            sb.append(indent + StringTable.get(174798));
        }
    }

    /**
     * The header stores a new ASN1Integer built from the argument's value rather than the argument
     * object itself. A null argument is rejected here rather than failing later at encode time.
     */
    public PKIHeader setPvno(ASN1Integer pvno) {
        if (pvno == null) {
            throw new IllegalArgumentException(StringTable.get(174342));
        }

        this.pvno = new ASN1Integer(pvno.getValue());
        return this;
    }

    public PKIHeader setPvno(BigInteger pvno) {
        if (pvno == null) {
            throw new IllegalArgumentException(StringTable.get(174342));
        }

        this.pvno = new ASN1Integer(pvno);
        return this;
    }

    /**
     * A primitive cannot be null, so this overload needs no check.
     */
    public PKIHeader setPvno(long pvno) {
        this.pvno = new ASN1Integer(pvno);
        return this;
    }

    public ASN1Integer getPvno() {
        return this.pvno;
    }

    /**
     * The argument itself is stored, not a new object, so later changes made to that GeneralName
     * through other references show up in this header. Null is rejected because sender is
     * required.
     */
    public PKIHeader setSender(GeneralName sender) {
        if (sender == null) {
            throw new IllegalArgumentException(StringTable.get(173053));
        }

        this.sender = sender;
        return this;
    }

    public GeneralName getSender() {
        return this.sender;
    }

    public PKIHeader setRecipient(GeneralName recipient) {
        if (recipient == null) {
            throw new IllegalArgumentException(StringTable.get(174307));
        }

        this.recipient = recipient;
        return this;
    }

    public GeneralName getRecipient() {
        return this.recipient;
    }

    /**
     * Passing null is allowed and has the same effect as removeMessageTime. The same holds for
     * every optional setter that takes the field's own type.
     */
    public PKIHeader setMessageTime(ASN1GeneralizedTime messageTime) {
        this.messageTime = messageTime;
        return this;
    }

    public ASN1GeneralizedTime getMessageTime() {
        return this.messageTime;
    }

    /**
     * True means the field will be sized and encoded. False means it is skipped and shown as
     * absent by toString.
     */
    public boolean hasMessageTime() {
        return this.messageTime != null;
    }

    public PKIHeader removeMessageTime() {
        this.messageTime = null;
        return this;
    }

    public PKIHeader setProtectionAlg(AlgorithmIdentifier protectionAlg) {
        this.protectionAlg = protectionAlg;
        return this;
    }

    public AlgorithmIdentifier getProtectionAlg() {
        return this.protectionAlg;
    }

    public boolean hasProtectionAlg() {
        return this.protectionAlg != null;
    }

    public PKIHeader removeProtectionAlg() {
        this.protectionAlg = null;
        return this;
    }

    public PKIHeader setSenderKID(KeyIdentifier senderKID) {
        this.senderKID = senderKID;
        return this;
    }

    /**
     * These overloads wrap the input in a new KeyIdentifier. Which overload runs is chosen at
     * compile time from the argument's static type.
     */
    public PKIHeader setSenderKID(byte[] senderKID) {
        this.senderKID = new KeyIdentifier(senderKID);
        return this;
    }

    /**
     * The EncodingException comes from building the KeyIdentifier out of an ASN1Object, so the
     * header is not changed when it is thrown.
     */
    public PKIHeader setSenderKID(ASN1Object senderKID) throws EncodingException {
        this.senderKID = new KeyIdentifier(senderKID);
        return this;
    }

    public PKIHeader setSenderKID(ByteSource senderKID) {
        this.senderKID = new KeyIdentifier(senderKID);
        return this;
    }

    public KeyIdentifier getSenderKID() {
        return this.senderKID;
    }

    public boolean hasSenderKID() {
        return this.senderKID != null;
    }

    public PKIHeader removeSenderKID() {
        this.senderKID = null;
        return this;
    }

    public PKIHeader setRecipKID(KeyIdentifier recipKID) {
        this.recipKID = recipKID;
        return this;
    }

    public PKIHeader setRecipKID(byte[] recipKID) {
        this.recipKID = new KeyIdentifier(recipKID);
        return this;
    }

    public PKIHeader setRecipKID(ASN1Object recipKID) throws EncodingException {
        this.recipKID = new KeyIdentifier(recipKID);
        return this;
    }

    public PKIHeader setRecipKID(ByteSource recipKID) {
        this.recipKID = new KeyIdentifier(recipKID);
        return this;
    }

    public KeyIdentifier getRecipKID() {
        return this.recipKID;
    }

    public boolean hasRecipKID() {
        return this.recipKID != null;
    }

    public PKIHeader removeRecipKID() {
        this.recipKID = null;
        return this;
    }

    /**
     * As with the key identifiers, the byte[], ASN1Object and ByteSource overloads build a new
     * ASN1OctetString, while this overload stores the given object itself.
     */
    public PKIHeader setTransactionID(ASN1OctetString transactionID) {
        this.transactionID = transactionID;
        return this;
    }

    public PKIHeader setTransactionID(byte[] transactionID) {
        this.transactionID = new ASN1OctetString(transactionID);
        return this;
    }

    public PKIHeader setTransactionID(ASN1Object transactionID) throws EncodingException {
        this.transactionID = new ASN1OctetString(transactionID);
        return this;
    }

    public PKIHeader setTransactionID(ByteSource transactionID) {
        this.transactionID = new ASN1OctetString(transactionID);
        return this;
    }

    public ASN1OctetString getTransactionID() {
        return this.transactionID;
    }

    public boolean hasTransactionID() {
        return this.transactionID != null;
    }

    public PKIHeader removeTransactionID() {
        this.transactionID = null;
        return this;
    }

    public PKIHeader setSenderNonce(ASN1OctetString senderNonce) {
        this.senderNonce = senderNonce;
        return this;
    }

    public PKIHeader setSenderNonce(byte[] senderNonce) {
        this.senderNonce = new ASN1OctetString(senderNonce);
        return this;
    }

    public PKIHeader setSenderNonce(ASN1Object senderNonce) throws EncodingException {
        this.senderNonce = new ASN1OctetString(senderNonce);
        return this;
    }

    public PKIHeader setSenderNonce(ByteSource senderNonce) {
        this.senderNonce = new ASN1OctetString(senderNonce);
        return this;
    }

    public ASN1OctetString getSenderNonce() {
        return this.senderNonce;
    }

    public boolean hasSenderNonce() {
        return this.senderNonce != null;
    }

    public PKIHeader removeSenderNonce() {
        this.senderNonce = null;
        return this;
    }

    public PKIHeader setRecipNonce(ASN1OctetString recipNonce) {
        this.recipNonce = recipNonce;
        return this;
    }

    public PKIHeader setRecipNonce(byte[] recipNonce) {
        this.recipNonce = new ASN1OctetString(recipNonce);
        return this;
    }

    public PKIHeader setRecipNonce(ASN1Object recipNonce) throws EncodingException {
        this.recipNonce = new ASN1OctetString(recipNonce);
        return this;
    }

    public PKIHeader setRecipNonce(ByteSource recipNonce) {
        this.recipNonce = new ASN1OctetString(recipNonce);
        return this;
    }

    public ASN1OctetString getRecipNonce() {
        return this.recipNonce;
    }

    public boolean hasRecipNonce() {
        return this.recipNonce != null;
    }

    public PKIHeader removeRecipNonce() {
        this.recipNonce = null;
        return this;
    }

    public PKIHeader setFreeText(PKIFreeText freeText) {
        this.freeText = freeText;
        return this;
    }

    public PKIFreeText getFreeText() {
        return this.freeText;
    }

    public boolean hasFreeText() {
        return this.freeText != null;
    }

    public PKIHeader removeFreeText() {
        this.freeText = null;
        return this;
    }

    public PKIHeader setGeneralInfo(GeneralInfo generalInfo) {
        this.generalInfo = generalInfo;
        return this;
    }

    public GeneralInfo getGeneralInfo() {
        return this.generalInfo;
    }

    public boolean hasGeneralInfo() {
        return this.generalInfo != null;
    }

    public PKIHeader removeGeneralInfo() {
        this.generalInfo = null;
        return this;
    }

    /**
     * Double dispatch: the visitor's visit overload for PKIHeader is picked at compile time from
     * the static type of this.
     */
    public void accept(PKIXCMPVisitor visitor) throws VisitorException {
        visitor.visit(this);
    }
}
