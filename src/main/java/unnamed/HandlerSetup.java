/*
 * start creates three new handler instances and registers them together with the HandlerRegistry
 * singleton.
 */
package unnamed;

public class HandlerSetup {

    public final void initHandlers() {
        HandlerRegistry.getInstance().register(
                new HandlerOne(),
                new HandlerTwo(),
                new HandlerThree()
        );
    }

    public void start() {
        initHandlers();
    }
}
