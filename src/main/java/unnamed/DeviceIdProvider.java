package unnamed;

/**
 * The device ids the app reports with its requests.
 */
public interface DeviceIdProvider {
    String getAdiu();

    String getDiu();

    String getDiuToken();
}
