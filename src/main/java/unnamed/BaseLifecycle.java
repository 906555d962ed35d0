/*
 * Base class of lifecycle hooks that subclasses override as needed. Every hook does nothing, and
 * onBackPressed returns false. The onCreate, onDestroy and onAttach hooks carry @CallSuper, so any
 * override of them must also call the superclass version.
 */
package unnamed;

import android.content.Intent;

import androidx.annotation.CallSuper;

import java.util.HashMap;

import proguard.annotation.KeepImplementations;

@KeepImplementations
public class BaseLifecycle {

  static {
    new HashMap<>();
  }
  
  public void onNewIntent(Intent intent) {}
  
  public void onStart() {}
  
  public void onResume() {}
  
  public void onPause() {}
  
  @CallSuper
  public void onCreate() {}
  
  public void onStop() {}
  
  public void onRestart() {}
  
  public void onPageShow() {}
  
  public void onPageHide() {}
  
  public void onActivityResult(int requestCode, int resultCode, Intent data) {}
  
  @CallSuper
  public void onDestroy() {}
  
  public void onForeground() {}
  
  public void onBackground() {}
  
  @CallSuper
  public void onAttach() {}
  
  public boolean onBackPressed() {
    return false;
  }
  
  public void onLowMemory() {}
  
  public void onUserLeaveHint() {}
}
