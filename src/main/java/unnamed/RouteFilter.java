package unnamed;

/**
 * 自定义路线过滤器
 */
public abstract class RouteFilter {
    /**
     * @param route 路线
     */
    public abstract boolean accept(RouteEvent route);
}
