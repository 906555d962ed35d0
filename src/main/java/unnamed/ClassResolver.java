/*
 * Maps a page name to the JsAction subclass handling it.
 */
package unnamed;

/**
 * 根据名称返回对应的类
 *
 */
public interface ClassResolver {

    Class<? extends JsAction> resolveClass(String page);
}
