package unnamed;

/**
 * An open page as ItemQuery answers it: its class name, its place in the stack (0 at the bottom)
 * and its kind.
 */
public class ItemInfo {
    public final String name;
    public final int index;
    public final PageType pageType;

    public ItemInfo(String name, int index, PageType pageType) {
        this.name = name;
        this.index = index;
        this.pageType = pageType;
    }
}
