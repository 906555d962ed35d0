/*
 * Adapts an Ajx3Page to the BasePage lifecycle: each callback runs the base handling first and
 * then forwards to the wrapped page, except back presses, which the page may consume. Resume, stop
 * and destroy are also broadcast on a static bus shared by all instances, so a listener registered
 * once through registerListener sees show, hide and destroy events from every page.
 */
package unnamed;

import android.content.Intent;

import com.valdevia.ajx3.Ajx3Page;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class Ajx3PageLifecycle extends BasePage<Ajx3Page> {

    /**
     * Static, so one observer list serves every page instance.
     */
    public static final PageEventBus bus = new PageEventBus();

    public static void registerListener(BusListener busListener) {
        bus.addListener(busListener);
    }

    public Ajx3PageLifecycle(Ajx3Page page) {
        super(page);
    }

    @Override
    public void onPageClose() {
        super.onPageClose();
        page.onPageClose();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        page.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public NavigationActions.BackPressResult onBackPressed() {
        // When the page consumes the back press, TYPE_IGNORE is returned and the base back
        // handling is skipped entirely.
        if (page.handleBackPressed()) {
            return NavigationActions.BackPressResult.TYPE_IGNORE;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        page.onDestroy();
        // Checking for observers first avoids building a PageEvent nobody receives; resume and
        // stop use the same guard.
        if (bus.countObservers() > 0) {
            bus.publish(new PageEvent("onPageDestroy", page));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        page.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        page.resume();
        if (bus.countObservers() > 0) {
            bus.publish(new PageEvent("onPageShow", page));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        page.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        page.onStop();
        if (bus.countObservers() > 0) {
            bus.publish(new PageEvent("onPageHide", page));
        }
    }

    @Override
    public void dispatchEvent(int requestCode, NavigationActions.MenuAction menuAction, PageContext pageContext) {
        super.dispatchEvent(requestCode, menuAction, pageContext);
        page.dispatchEvent(requestCode, menuAction, pageContext);
    }

    public static class PageEventBus extends Observable {

        public void addListener(Observer observer) {
            addObserver(observer);
        }

        public void publish(PageEvent pageEvent) {
            // Observable.notifyObservers does nothing unless the changed flag is set, so without
            // this no listener would be called; notifyObservers clears the flag again.
            setChanged();
            notifyObservers(pageEvent);
        }

    }

    public static class PageEvent {

        public final HashMap<String, Object> data = new HashMap<>();

        /**
         * The event name goes under lifecycleKey and the page itself under paramsKey, so a
         * listener reads both from getData.
         */
        public PageEvent(String lifecycleKey, Ajx3Page page) {
            data.put("lifecycleKey", lifecycleKey);
            data.put("paramsKey", page);
        }

        /**
         * Returns the field itself, so all listeners share and can modify the same map.
         */
        public Map<String, Object> getData() {
            return data;
        }

    }

}
