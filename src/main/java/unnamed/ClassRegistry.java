/*
 * Holds a fixed map from classes to objects, built from a Builder. The constructor copies the
 * builder's entries into a new HashMap and wraps it as unmodifiable, so later changes to the
 * builder do not reach a built registry.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ClassRegistry {

  public final Map<Class<?>, Object> registry;

  public ClassRegistry(Builder builder) {
    registry = Collections.unmodifiableMap(new HashMap<>(Builder.getEntries(builder)));
  }

  public boolean containsClass(Class<? extends Object> clazz) {
    return registry.containsKey(clazz);
  }

  public static final class Builder {
    public final Map<Class<?>, Object> entries = new HashMap<>();

    public static Map getEntries(Builder builder) {
      return builder.entries;
    }

    public ClassRegistry build() {
      return new ClassRegistry(this);
    }

  }
}
