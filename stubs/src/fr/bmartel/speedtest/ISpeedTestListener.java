/* Stand-in for jspeedtest's ISpeedTestListener, in the float-based form the app implements. */
package fr.bmartel.speedtest;

public interface ISpeedTestListener {
    void onDownloadPacketsReceived(long packetSize, float transferRateBitPerSeconds, float transferRateOctetPerSeconds);

    void onDownloadError(SpeedTestError speedTestError, String errorMessage);

    void onUploadPacketsReceived(long packetSize, float transferRateBitPerSeconds, float transferRateOctetPerSeconds);

    void onUploadError(SpeedTestError speedTestError, String errorMessage);

    void onDownloadProgress(float percent, SpeedTestReport downloadReport);

    void onUploadProgress(float percent, SpeedTestReport uploadReport);
}
