// Stand-in for CameraX's internal MutableOptionsBundle (camera-core, not served). A value
// inserted for an option already set replaces it unless the one held has a stronger priority.
package androidx.camera.core.impl;

public final class MutableOptionsBundle extends OptionsBundle {

    public static MutableOptionsBundle create() {
        return new MutableOptionsBundle();
    }

    public static MutableOptionsBundle from(Config config) {
        MutableOptionsBundle bundle = new MutableOptionsBundle();
        copy(config, bundle);
        return bundle;
    }

    public void insertOption(Option<?> option, OptionPriority priority, Object value) {
        OptionPriority held = priorities.get(option);
        if (held != null && held.compareTo(priority) > 0) {
            return;
        }
        values.put(option, value);
        priorities.put(option, priority);
    }
}
