package unnamed;

/**
 * Turns the text of the "app_config" asset into the config JSON.
 */
public interface ConfigDecoder {
    String decode(String text);
}
