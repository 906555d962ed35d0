/*
 * Wraps a NaviDeclarePage as a BasePage by passing it to the superclass constructor.
 */
package unnamed;

import com.valdevia.business.sctx.NaviDeclarePage;

public class NaviDeclareHolder extends BasePage<NaviDeclarePage> {
    public NaviDeclareHolder(NaviDeclarePage uiPage) {
        super(uiPage);
    }
}
