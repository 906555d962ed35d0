package unnamed;

/**
 * The order data of a face verification: ids, signature, licence, mode, and extra info (JSON,
 * "tx_video_report" asks for the video to be uploaded).
 */
public interface FaceVerifyConfig {
    boolean isAdvancedMode();

    String getFaceId();

    String getOrderNo();

    String getAppId();

    String getVersion();

    String getNonce();

    String getUserId();

    String getSign();

    String getKeyLicence();

    String getExtInfo();
}
