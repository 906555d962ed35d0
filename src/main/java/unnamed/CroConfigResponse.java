package unnamed;

/**
 * The CRO switch config as the server sent it (JSON text, see CroMMConfig).
 */
public interface CroConfigResponse {
    String getConfig();
}
