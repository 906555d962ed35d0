package unnamed;

/**
 * One style entry of a ViewStyleConfig (its width rule, its items); no member is read in the tree.
 */
public class StyleSpec {
}
