/*
 * Callbacks for a location error, route information, and a distance result.
 */
package unnamed;

public interface ResultListener2 {
    public void onLocation(ImError error);

    public void onRoute(RouteInfo routeInfo);

    public void onDistance(double distance);
}
