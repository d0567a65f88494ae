/* Stand-in for jspeedtest's SpeedTestReport: the state of a transfer at one moment (times in
 * milliseconds, rates per second as floats). */
package fr.bmartel.speedtest;

public class SpeedTestReport {
    private final long startTime;
    private final long reportTime;
    private final long totalPacketSize;
    private final float transferRateOctet;

    public SpeedTestReport(long startTime, long reportTime, long temporaryPacketSize, long totalPacketSize) {
        this.startTime = startTime;
        this.reportTime = reportTime;
        this.totalPacketSize = totalPacketSize;
        // jspeedtest's report is handed its rates; this one works them out.
        long elapsed = Math.max(1, reportTime - startTime);
        this.transferRateOctet = temporaryPacketSize * 1000f / elapsed;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getReportTime() {
        return reportTime;
    }

    public long getTotalPacketSize() {
        return totalPacketSize;
    }

    public float getTransferRateOctet() {
        return transferRateOctet;
    }

    public float getTransferRateBit() {
        return transferRateOctet * 8;
    }
}
