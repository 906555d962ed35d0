package unnamed;

/**
 * Creates an instance of a class for SingletonPool.
 */
public interface InstanceFactory {
    Object create(Class cls) throws Exception;
}
