/*
 * Static factories that each wrap one RouteModels constructor and return raw-typed Plan, Trip,
 * Station or Route objects built from strings. initBridge only forwards to RouteBridge.init.
 */
package unnamed;

public class RouteFactory {

    public static void initBridge() {
        RouteBridge.init();
    }

    public static RouteModels.Plan createPlan(String naviModel) {
        return new RouteModels.Plan<>(naviModel);
    }

    public static RouteModels.Trip createTrip(String naviModel) {
        return new RouteModels.Trip<>(naviModel);
    }

    public static RouteModels.Station createStation(String naviModel) {
        return new RouteModels.Station<>(naviModel);
    }

    public static RouteModels.Route createRoute(String type, String content, String modifyName) {
        return new RouteModels.Route<>(type, content, modifyName);
    }
}
