package unnamed;

/**
 * A route reported to ResultListener2.onRoute.
 */
public class RouteInfo {
}
