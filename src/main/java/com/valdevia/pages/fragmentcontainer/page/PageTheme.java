package com.valdevia.pages.fragmentcontainer.page;

/**
 * Page looks. A Transparent page opens over the page below it (an overlay in the page stack),
 * which stays in view; isTransparentTheme tells whether its own background lets it show through.
 */
public interface PageTheme {

    interface Transparent {
        boolean isTransparentTheme();
    }
}
