/*
 * Static accessors for values in the app environment's config: every call looks up AppProvider in
 * ServiceLocator again, takes its environment's config and reads one key, either as a color int
 * via getColor or as a string via getString.
 */
package unnamed;

import androidx.annotation.ColorInt;

public class AppConfigs {
	
	@ColorInt
	public static int getButtonTextColor(){
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getColor("btnTextColor");
	}

	@ColorInt
	public static int getButtonStartColor(){
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getColor("btnStartColor");
	}

	@ColorInt
	public static int getButtonColor(){
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getColor("btnColor");
	}

	public static String getEnv(){
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getString("env");
	}

	public static String getAppScheme() {
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getString("appScheme");
	}

	public static String getSdRoot(){
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getString("sdRoot");
	}

	@ColorInt
	public static int getButtonEndColor() {
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getColor("btnEndColor");
	}

	/**
	 * Returns the config's own summary rather than the value of a key.
	 */
	public static String getConfigSummary(){
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getSummary();
	}

	public static String getEid() {
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getString("eid");
	}

	public static String getAmapKey() {
		return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig().getString("amapKey");
	}

	public static String getAppConfigValue(){
		// Unlike the keyed getters, the result comes from passing the environment's application to
		// getValue, so it depends on that application object.
		AppEnvironment appEnvironment = ServiceLocator.get(AppProvider.class).getEnvironment();
		return appEnvironment.getConfig().getValue(appEnvironment.getApplication());
	}

}
