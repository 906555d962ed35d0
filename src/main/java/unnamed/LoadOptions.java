package unnamed;

/**
 * What a page-stack request carries to its container: the page class to host, the page's
 * arguments, and for a bring-to-front request the occurrence of the class to find. Also the
 * result a page gives back. requestCode is set by the navigator from the request's config.
 */
public class LoadOptions {
    public int requestCode;
    public final Class<?> pageClass;
    public final PageContext context;
    public int index;

    public LoadOptions(Class<?> pageClass, PageContext context) {
        this.pageClass = pageClass;
        this.context = context;
    }
}
