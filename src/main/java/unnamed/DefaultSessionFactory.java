package unnamed;

import android.content.Context;

public class DefaultSessionFactory implements PreferenceStoreFactory {

    /**
     * 创建缓存
     *
     * @param context   ctx
     * @param className 名称
     * @return 创建缓存对象
     */
    @Override
    public PreferenceStore create(Context context, String className) {
        // Each call returns a new store. Nothing is cached here.
        return new SharedPreferenceStore(context, className);
    }
}
