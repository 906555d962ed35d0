/*
 * Callback contract that mirrors Android Activity lifecycle stages and adds key, back-press,
 * window focus, configuration, activity-result and menu-action events, so an implementer can
 * receive them and attach to a PageContext.
 */
package unnamed;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface ActivityLifecycleListener {

  void onCreate();
  void onStart();
  void onResume();
  void attachView(PageContext pageContext);
  boolean onKeyDown(int keyCode, KeyEvent event);
  void onRequestAction(int type, NavigationActions.MenuAction action, PageContext pageContext);
  void onWindowFocusChanged(boolean hasFocus);
  void onPause();
  void onDestroy();
  void onStop();
  void onConfigurationChanged(Configuration newConfig);
  void onActivityResult(int requestCode, int resultCode, Intent data);
  NavigationActions.BackPressResult onBackPressed();

}
