package unnamed;

/**
 * The product (business line) the app runs as; NewMapActivity selects the one saved in the
 * save_mult_cp store when the app starts with several products.
 */
public class ProductSelector {
    public static volatile String productId;

    public static void select(String id) {
        productId = id;
    }
}
