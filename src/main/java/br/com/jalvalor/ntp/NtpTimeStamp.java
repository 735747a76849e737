package br.com.jalvalor.ntp;

import java.util.Date;

/**
 * The result of one NTP exchange. Times are seconds since 1900-01-01 (the NTP era), as
 * {@link NtpRequester} measures them.
 */
public class NtpTimeStamp {

    /**
     * Seconds between the NTP era (1900) and the Java epoch (1970).
     */
    private static final double SECONDS_1900_TO_1970 = 2208988800.0;

    /**
     * All three are fixed at construction; each date getter computes a new Date on every call.
     */
    private final double destinationTimestamp;
    private final double roundTripDelay;
    private final double localClockOffset;

    /**
     * @param destinationTimestamp local time the answer arrived, in NTP seconds
     * @param roundTripDelay time the request and answer spent on the network, in seconds
     * @param localClockOffset how far the local clock is behind the server's, in seconds
     */
    public NtpTimeStamp(double destinationTimestamp, double roundTripDelay, double localClockOffset) {
        this.destinationTimestamp = destinationTimestamp;
        this.roundTripDelay = roundTripDelay;
        this.localClockOffset = localClockOffset;
    }

    public double getRoundTripDelay() {
        return roundTripDelay;
    }

    /**
     * @return the server's time when the answer arrived: the local arrival time corrected by the
     *         clock offset
     */
    public Date getPreciseCurrentDate() {
        return toDate(destinationTimestamp + localClockOffset);
    }

    /**
     * @return the server's time when the request left: the precise current date less the round
     *         trip delay
     */
    public Date getPreciseRequestDate() {
        return toDate(destinationTimestamp + localClockOffset - roundTripDelay);
    }

    private static Date toDate(double ntpSeconds) {
        // Moves from the NTP era to the Java epoch, then to milliseconds rounded to nearest:
        // 2208988800.5 gives 500 ms after 1970.
        return new Date(Math.round((ntpSeconds - SECONDS_1900_TO_1970) * 1000.0));
    }
}
