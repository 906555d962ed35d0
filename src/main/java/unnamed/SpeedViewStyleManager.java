package unnamed;

/**
 * The speed dashboard's styles from the script's &lt;speed&gt; view (SpeedViewProperty), kept for
 * the navigation's over-speed and section-speed display (SectionSpeedHelper).
 */
public class SpeedViewStyleManager {
    public static final SpeedViewStyleManager INSTANCE = new SpeedViewStyleManager();

    public int roundRectHeight;
    public String color;
    public String overSpeedColor;
    public String bgImagePath;
    public String overSpeedImagePath;
    public String overSpeedIntervalImagePath;
    public String intervalImagePath;
    public String intervalOverSpeedBgColor;
    public String intervalBgColor;

    public static SpeedViewStyleManager getInstance() {
        return INSTANCE;
    }

    public void setRoundRectHeight(int height) {
        roundRectHeight = height;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setOverSpeedColor(String color) {
        overSpeedColor = color;
    }

    public void setBgImagePath(String path) {
        bgImagePath = path;
    }

    public void setOverSpeedImagePath(String path) {
        overSpeedImagePath = path;
    }

    public void setOverSpeedIntervalImagePath(String path) {
        overSpeedIntervalImagePath = path;
    }

    public void setIntervalImagePath(String path) {
        intervalImagePath = path;
    }

    public void setIntervalOverSpeedBgColor(String color) {
        intervalOverSpeedBgColor = color;
    }

    public void setIntervalBgColor(String color) {
        intervalBgColor = color;
    }
}
