package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;

/** Utility methods related to {@link Config}. */
public final class ConfigUtils {

    /**
     * Starts from priorityConfig, then inserts every base option with its own priority.
     * insertOption settles clashes by those priorities, so a base option does not simply replace a
     * priority one.
     */
    @NonNull
    public static Config mergeConfigs(@Nullable Config baseConfig, @Nullable Config priorityConfig) {
        // Returns empty config if both configs are null
        if (baseConfig == null && priorityConfig == null) {
            return OptionsBundle.emptyBundle();
        }
        // If one of the config is null, returns the other one
        MutableOptionsBundle mutableConfig;
        if (priorityConfig != null) {
            mutableConfig = MutableOptionsBundle.from(priorityConfig);
        } else {
            mutableConfig = MutableOptionsBundle.create();
        }

        // Inserts the options of the base config with their own priorities.
        if (baseConfig != null) {
            for (Config.Option<?> option : baseConfig.listOptions()) {
                mutableConfig.insertOption(
                        option,
                        baseConfig.getOptionPriority(option),
                        baseConfig.retrieveOption(option));
            }
        }
        // Returned as an OptionsBundle rather than the mutable bundle used for merging.
        return OptionsBundle.from(mutableConfig);
    }

    /** Checks whether two option priorities can be merged. */
    public static boolean isCompatiblePriority(
            @NonNull Config.OptionPriority priority1, @NonNull Config.OptionPriority priority2) {

        // Only a pair of ALWAYS_OVERRIDE or a pair of REQUIRED counts as compatible. Every other
        // pair gives false, even two equal priorities of another kind.
        if (priority1 == Config.OptionPriority.ALWAYS_OVERRIDE
                && priority2 == Config.OptionPriority.ALWAYS_OVERRIDE) {
            return true;
        }

        if (priority1 == Config.OptionPriority.REQUIRED
                && priority2 == Config.OptionPriority.REQUIRED) {
            return true;
        }

        return false;
    }
}
