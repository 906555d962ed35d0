/*
 * Contract for intercepting a back press, with a boolean result from onBackPressed.
 */
package unnamed;

/**
 * BackPressHandler 回退拦截器
 */

public interface BackPressHandler {

    boolean onBackPressed();
}
