/*
 * Holds an algorithm configuration with two lists, model data and yaw-reject items, and answers
 * requests passed to o00o0o00ooo0o by returning a new instance, a Builder, a field table, the
 * shared default instance or a lazily created parser. The default instance is created and
 * registered when the class loads, before any Builder uses it.
 */
package unnamed;

import java.util.List;

public final class AlgorithmConfig extends li2<AlgorithmConfig, AlgorithmConfig.Builder> implements oj2 {

    public static final class Builder extends li2.oooo0oo0o00o0<AlgorithmConfig, Builder> implements oj2 {
        public Builder() {
            // Every builder starts from the shared default instance, which class loading has
            // already created and registered by the time this runs.
            super(AlgorithmConfig.getDefaultInstance());
        }
    }

    public static final AlgorithmConfig defaultInstance = new AlgorithmConfig();
    public oi2.oooo0o<ModelData> modelData_ = o0o00ooo00oo();
    public oi2.oooo0o<YawRejectItem> yawRejectList_ = o0o00ooo00oo();
    public static volatile qj2<AlgorithmConfig> parser;

    static {
        li2.o00ooo0(AlgorithmConfig.class, defaultInstance);
    }

    public static AlgorithmConfig getDefaultInstance() {
        return defaultInstance;
    }

    @Override
    public final Object o00o0o00ooo0o(li2.o0oo00oo method, Object obj, Object obj2) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: return new AlgorithmConfig();
            case NEW_BUILDER: return new Builder();
            // Each repeated field name in the table is followed by the class of its elements.
            case BUILD_MESSAGE_INFO: return o00ooo00(defaultInstance, "", new Object[]{"algorithmName_", "areaLevel_", "modelData_", ModelData.class, "yawRejectList_", YawRejectItem.class});
            case GET_DEFAULT_INSTANCE: return defaultInstance;
            case GET_PARSER: {
                // Double-checked locking: the volatile field is read once into a local, and the
                // second check inside the lock keeps two threads from each creating and publishing
                // a parser.
                qj2<AlgorithmConfig> local = parser;
                if (local == null) {
                    synchronized (AlgorithmConfig.class) {
                        local = parser;
                        if (local == null) {
                            local = new li2.o0o0o<>(defaultInstance);
                            parser = local;
                        }
                    }
                }
                return local;
            }
            // Always reports the message as initialized (1), so the matching set request below has
            // nothing to store.
            case GET_MEMOIZED_IS_INITIALIZED: return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED: return null;
            default: throw new UnsupportedOperationException();
        }
    }

    public final List<ModelData> getModelDataList() {
        return modelData_;
    }

    public final int getModelDataCount() {
        return modelData_.size();
    }

    public final ModelData getModelData(int i) {
        return modelData_.get(i);
    }
}
