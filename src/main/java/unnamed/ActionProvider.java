package unnamed;

/**
 * Classes registered by name ("com.blm.splash", "com.blm.main", ...). findActivityClass is the
 * same lookup as findClass.
 */
public interface ActionProvider {
    void register(String name, Class<?> cls);

    Class<?> findClass(String name);

    default Class<?> findActivityClass(String name) {
        return findClass(name);
    }
}
