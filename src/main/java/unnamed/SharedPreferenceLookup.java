package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

import com.valdevia.global.AMapAppGlobal;

/**
 * The app's StringKeyedLookup: the store of a name, made by DefaultSessionFactory over the
 * application's SharedPreferences of that name.
 */
@RouterService(interfaces = {StringKeyedLookup.class}, singleton = true)
public class SharedPreferenceLookup implements StringKeyedLookup {
    public final PreferenceStoreFactory factory = new DefaultSessionFactory();

    @Override
    public PreferenceStore get(String name) {
        return factory.create(AMapAppGlobal.getApplication(), name);
    }
}
