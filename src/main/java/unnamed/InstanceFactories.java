package unnamed;

import java.lang.reflect.Constructor;

public class InstanceFactories {

    /**
     * Builds the instance through the class's no-arg constructor, even a non-public one.
     */
    public static final InstanceFactory DEFAULT = new InstanceFactory() {
        @Override
        public Object create(Class cls) throws Exception {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
    };

    public static InstanceFactory getDefault() {
        return DEFAULT;
    }
}
