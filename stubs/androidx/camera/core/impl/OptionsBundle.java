// Stand-in for CameraX's internal OptionsBundle (camera-core, not served): a Config of values
// kept with their priorities, in insertion order.
package androidx.camera.core.impl;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class OptionsBundle implements Config {
    /**
     * Options keep insertion order here, whereas CameraX's bundle orders them by option id.
     */
    final Map<Option<?>, Object> values = new LinkedHashMap<>();
    final Map<Option<?>, OptionPriority> priorities = new LinkedHashMap<>();

    OptionsBundle() {
    }

    public static OptionsBundle emptyBundle() {
        return new OptionsBundle();
    }

    public static OptionsBundle from(Config config) {
        OptionsBundle bundle = new OptionsBundle();
        copy(config, bundle);
        return bundle;
    }

    static void copy(Config config, OptionsBundle into) {
        for (Option<?> option : config.listOptions()) {
            into.values.put(option, config.retrieveOption(option));
            into.priorities.put(option, config.getOptionPriority(option));
        }
    }

    @Override
    public Set<Option<?>> listOptions() {
        return values.keySet();
    }

    @Override
    public OptionPriority getOptionPriority(Option<?> option) {
        OptionPriority priority = priorities.get(option);
        if (priority == null) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return priority;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T retrieveOption(Option<T> option) {
        if (!values.containsKey(option)) {
            throw new IllegalArgumentException("Option does not exist: " + option);
        }
        return (T) values.get(option);
    }
}
