package unnamed;

/**
 * Device settings the main screen follows: whether locating may go on in the background (screen
 * off), and whether the system is in dark mode.
 */
public interface SettingsProvider {
    boolean isLocateInBackground();

    boolean isDarkMode();
}
