package unnamed;

/**
 * The right button of a web page's navigation bar, as the script configured it.
 */
public interface ActionConfigurable {
    String getButtonText();

    String getTextColor();

    /**
     * True when the click was handled.
     */
    boolean onClick();
}
