package unnamed;

/**
 * The navigation's shared state: the section-speed helper of the speed dashboard on show (an
 * Ajx3SpeedView hands over its own when made).
 */
public class NaviManager {
    public static final NaviManager INSTANCE = new NaviManager();
    public volatile SectionSpeedHelper sectionSpeedHelper;

    public static NaviManager getInstance() {
        return INSTANCE;
    }

    public SectionSpeedHelper getSectionSpeedHelper() {
        return sectionSpeedHelper;
    }

    public void setSectionSpeedHelper(SectionSpeedHelper helper) {
        sectionSpeedHelper = helper;
    }
}
