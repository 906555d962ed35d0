// Stand-in for CameraX's internal Config (camera-core, not served): options with priorities.
package androidx.camera.core.impl;

import java.util.Set;

public interface Config {
    Set<Option<?>> listOptions();

    OptionPriority getOptionPriority(Option<?> option);

    <T> T retrieveOption(Option<T> option);

    /** Priorities, weakest first. */
    enum OptionPriority {
        OPTIONAL, REQUIRED, ALWAYS_OVERRIDE
    }

    final class Option<T> {
        public final String id;

        Option(String id) {
            this.id = id;
        }

        public static <T> Option<T> create(String id, Class<?> valueClass) {
            return new Option<>(id);
        }

        @Override
        public String toString() {
            return id;
        }
    }
}
