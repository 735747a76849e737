package br.com.jalvalor.ntp;

/**
 * An SNTP message (RFC 4330): the 48-byte header of an NTP packet. Timestamps are kept as
 * seconds since 1900-01-01, with the fraction in the decimals.
 */
public class NtpMessage {

    /** Leap indicator, 2 bits. */
    public byte leapIndicator = 0;

    /** Protocol version, 3 bits. */
    public byte version = 3;

    /** Mode, 3 bits: 3 is a client request, 4 a server answer. */
    public byte mode = 0;

    /** Stratum of the server, unsigned. */
    public short stratum = 0;

    /** Poll interval, as a power of two seconds. */
    public byte pollInterval = 0;

    /** Precision of the clock, as a power of two seconds. */
    public byte precision = 0;

    /** Round trip to the reference source, in seconds. */
    public double rootDelay = 0;

    /** Dispersion to the reference source, in seconds. */
    public double rootDispersion = 0;

    /** Reference identifier, 4 bytes. */
    public byte[] referenceIdentifier = { 0, 0, 0, 0 };

    /** Time the server clock was last set. */
    public double referenceTimestamp = 0;

    /** Time the request left the client, as echoed by the server. */
    public double originateTimestamp = 0;

    /** Time the request arrived at the server. */
    public double receiveTimestamp = 0;

    /** Time the answer left the server (or the request left the client). */
    public double transmitTimestamp = 0;

    /**
     * A client request; the transmit timestamp is written by the sender just before sending.
     */
    public NtpMessage() {
        // Mode 3 marks a client request; version stays 3 and every other field stays zero.
        this.mode = 3;
    }

    /**
     * Parses the header of a received packet.
     */
    public NtpMessage(byte[] array) {
        // The array must hold at least 48 bytes. The first byte packs LI (2 bits), version (3) and
        // mode (3): 0x1B gives LI 0, version 3, mode 3.
        leapIndicator = (byte) ((array[0] >> 6) & 0x3);
        version = (byte) ((array[0] >> 3) & 0x7);
        mode = (byte) (array[0] & 0x7);
        // Stratum is unsigned, so 0xFF reads as 255, not -1; poll and precision stay signed
        // because they are exponents.
        stratum = (short) unsignedByteToShort(array[1]);
        pollInterval = array[2];
        precision = array[3];

        // Signed 16.16 fixed point: array[4] is left signed so the sign carries. Bytes 00 01 80 00
        // give 1.5 s.
        rootDelay = (array[4] * 256.0) + unsignedByteToShort(array[5])
                + (unsignedByteToShort(array[6]) / 256.0) + (unsignedByteToShort(array[7]) / 65536.0);
        // Same 16.16 layout as rootDelay, but every byte unsigned.
        rootDispersion = (unsignedByteToShort(array[8]) * 256.0) + unsignedByteToShort(array[9])
                + (unsignedByteToShort(array[10]) / 256.0) + (unsignedByteToShort(array[11]) / 65536.0);

        referenceIdentifier = new byte[] { array[12], array[13], array[14], array[15] };

        referenceTimestamp = decodeTimestamp(array, 16);
        originateTimestamp = decodeTimestamp(array, 24);
        receiveTimestamp = decodeTimestamp(array, 32);
        transmitTimestamp = decodeTimestamp(array, 40);
    }

    /**
     * @return the 48 bytes of this header
     */
    public byte[] toByteArray() {
        byte[] p = new byte[48];

        // Values are not masked, so leapIndicator must stay in 0..3 and version and mode in 0..7,
        // or they spill into each other's bits.
        p[0] = (byte) ((leapIndicator << 6) | (version << 3) | mode);
        p[1] = (byte) stratum;
        p[2] = pollInterval;
        p[3] = precision;

        // 16.16 fixed point: 1.5 s gives 98304, written as 00 01 80 00.
        int l = (int) (rootDelay * 65536.0);
        p[4] = (byte) ((l >> 24) & 0xFF);
        p[5] = (byte) ((l >> 16) & 0xFF);
        p[6] = (byte) ((l >> 8) & 0xFF);
        p[7] = (byte) (l & 0xFF);

        long ul = (long) (rootDispersion * 65536.0);
        p[8] = (byte) ((ul >> 24) & 0xFF);
        p[9] = (byte) ((ul >> 16) & 0xFF);
        p[10] = (byte) ((ul >> 8) & 0xFF);
        p[11] = (byte) (ul & 0xFF);

        p[12] = referenceIdentifier[0];
        p[13] = referenceIdentifier[1];
        p[14] = referenceIdentifier[2];
        p[15] = referenceIdentifier[3];

        encodeTimestamp(p, 16, referenceTimestamp);
        encodeTimestamp(p, 24, originateTimestamp);
        encodeTimestamp(p, 32, receiveTimestamp);
        encodeTimestamp(p, 40, transmitTimestamp);

        return p;
    }

    /**
     * Reads the 64-bit timestamp at the offset: 32 bits of seconds and 32 bits of fraction.
     */
    public static double decodeTimestamp(byte[] array, int pointer) {
        // Weights run from 2^24 down to 2^-32: bytes 0..3 are whole seconds, 4..7 the fraction. 00
        // 00 00 01 80 00 00 00 gives 1.5.
        double r = 0.0;
        for (int i = 0; i < 8; i++) {
            r += unsignedByteToShort(array[pointer + i]) * Math.pow(2, (3 - i) * 8);
        }
        return r;
    }

    /**
     * Writes the timestamp at the offset as 32 bits of seconds and 32 bits of fraction.
     */
    public static void encodeTimestamp(byte[] array, int pointer, double timestamp) {
        // The cast truncates toward zero, so timestamps must not be negative; only the low 32 bits
        // of seconds are written.
        long seconds = (long) timestamp;
        // The fraction is scaled by 2^32: 0.5 gives 0x80000000.
        long fraction = (long) ((timestamp - seconds) * 4294967296.0);
        for (int i = 0; i < 4; i++) {
            array[pointer + i] = (byte) ((seconds >> ((3 - i) * 8)) & 0xFF);
            array[pointer + 4 + i] = (byte) ((fraction >> ((3 - i) * 8)) & 0xFF);
        }
    }

    private static int unsignedByteToShort(byte b) {
        // Masks sign extension: (byte) 0xF0 gives 240, not -16.
        return b & 0xFF;
    }
}
