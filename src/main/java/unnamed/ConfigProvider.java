/*
 * Supplies the Application, a parsed AppConfig and a DefaultActionProvider to AppEnvironment
 * callers. At construction it reads the app_config asset as text and passes it through the
 * ConfigDecoder service. It then parses the decoded text into an AppConfig. All three values are
 * final for the object's lifetime.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class ConfigProvider implements AppEnvironment {

    public final Application application;

    public final AppConfig config;
    public final DefaultActionProvider actionProvider;

    public ConfigProvider(Application application) {
        this.application = application;
        // readAssetConfig runs inside the constructor, so the ConfigDecoder service lookup happens
        // as soon as this object is created.
        config = AppConfig.parse(readAssetConfig(application));
        actionProvider = new DefaultActionProvider();
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public AppConfig getConfig() {
        return config;
    }

    @Override
    public ActionProvider getActionProvider() {
        return actionProvider;
    }

    /**
     * Reads the "app_config" asset and decodes its content.
     */
    public final String readAssetConfig(Context context) {
        StringBuilder builder = new StringBuilder();
        BufferedReader bufReader = null;
        try {
            bufReader = new BufferedReader(new InputStreamReader(context.getAssets().open("app_config"), StandardCharsets.UTF_8));
            String line = null;
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without their line breaks, so the decoder receives the asset as
                // one continuous string.
                builder.append(line);
            }
            bufReader.close();
        } catch (IOException e) {
            // After a read failure, whatever text was gathered so far, possibly none, is still
            // passed to the decoder.
            e.printStackTrace();
        }
        return ServiceLocator.getService(ConfigDecoder.class).decode(builder.toString());
    }
}
