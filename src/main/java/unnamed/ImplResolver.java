/*
 * Singleton service mapping a proxy type to its implementation class.
 */
package unnamed;

import com.autonavi.common.ISingletonService;

public interface ImplResolver extends ISingletonService {

    <T> Class<? extends T> findImplementation(Class<T> proxy);
}
