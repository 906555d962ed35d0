package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * The app ships "app_config" as plain JSON, so decoding only drops surrounding blanks.
 */
@RouterService(interfaces = {ConfigDecoder.class}, singleton = true)
public class PlainConfigDecoder implements ConfigDecoder {
    @Override
    public String decode(String text) {
        return text == null ? "" : text.trim();
    }
}
