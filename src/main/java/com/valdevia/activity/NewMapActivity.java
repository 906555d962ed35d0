/*
 * Hosts the app's map screen: it embeds a map view, a fragment-based page stack run by
 * PageManager, and several overlay layers, and it turns activity lifecycle callbacks into calls on
 * AppDispatcher, the navigator, the map controller and the location overlay. Startup runs
 * onCreatePage, then initContentView once (fragments and pages, receivers and listeners, map
 * view), then onStartupFinish, which posts the launch intent for delivery 150 ms later. Incoming
 * deep-link intents go to IntentRouter; until the first AJX page has been shown they wait in
 * pendingIntents, and until the router exists a single one waits in pendingIntent. Most handlers
 * skip forwarding while activityGuard.blocked is set and skip map work until pageInitialized is
 * true. Drive route requests share routeRequests, where only the request with the newest timestamp
 * is searched or drawn.
 */
package com.valdevia.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SearchEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.common.utils.RemotePackageConfig;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.ImmersiveStatusBarUtil;
import com.autonavi.minimap.ajx3.util.StringUtils;
import com.autonavi.minimap.common.R;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.modules.ModuleAmapApp;
import com.valdevia.ajx3.modules.ModuleSchemeTest;
import com.valdevia.business.wing.WingActivity;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;
import com.valdevia.webivew.page.WebViewPage;

import floatingwindow.ModuleFloatingWindow;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityGuard;
import unnamed.ActivityKey;
import unnamed.ActivityListenerHub;
import unnamed.ActivityProvider;
import unnamed.AjxBridge;
import unnamed.AlertDialogs;
import unnamed.AlertViewHolder;
import unnamed.AppDispatcher;
import unnamed.AppEnvInfo;
import unnamed.AppEnvironment;
import unnamed.AppInfo;
import unnamed.AppPaths;
import unnamed.AppProvider;
import unnamed.BackgroundTracker;
import unnamed.BatteryOptimizationHelper;
import unnamed.CacheCleaner;
import unnamed.CallbackRegistry;
import unnamed.ClassLifecycle;
import unnamed.ConfigKey;
import unnamed.ConfigService;
import unnamed.ContextChecker;
import unnamed.DataRefresher;
import unnamed.DefaultFragment;
import unnamed.DeviceFlags;
import unnamed.ErrorLogger;
import unnamed.EventSender;
import unnamed.EventTracker2;
import unnamed.FeatureFlags;
import unnamed.FrameRegistry;
import unnamed.IntentRouter;
import unnamed.ItemRepository;
import unnamed.LifecycleDispatcher;
import unnamed.ListenerFactory;
import unnamed.LocationCircleOverlay;
import unnamed.LocationProvider;
import unnamed.MapActivity;
import unnamed.MapHost;
import unnamed.MapLayer;
import unnamed.MapMarkerInfo;
import unnamed.MapRegistry;
import unnamed.MapSetup;
import unnamed.MapStateHelper;
import unnamed.MapViewController;
import unnamed.NaviViewOptionsWrapper;
import unnamed.NavigationActions;
import unnamed.NetworkUtils;
import unnamed.PageContext;
import unnamed.PageEntry;
import unnamed.PageHost;
import unnamed.PageLauncher;
import unnamed.PageManager;
import unnamed.PageResolver;
import unnamed.PageType;
import unnamed.PathStore;
import unnamed.PermissionManager;
import unnamed.ProductSelector;
import unnamed.PushLayoutManager;
import unnamed.ResourceCleaner;
import unnamed.ResumeTasks;
import unnamed.RouteSearcher;
import unnamed.SchemeChecker;
import unnamed.ScreenshotManager;
import unnamed.SecurityChecker;
import unnamed.ServiceLoader;
import unnamed.ServiceLocator;
import unnamed.SettingsHelper;
import unnamed.SettingsProvider;
import unnamed.SplashManager;
import unnamed.StatEventReporter;
import unnamed.StatisticsTracker;
import unnamed.StringKeyedLookup;
import unnamed.TaskScheduler;
import unnamed.ThreadMonitor;
import unnamed.ToastService;
import unnamed.ViewAttacher;
import unnamed.ViewEventCallback;

public class NewMapActivity
  extends WingActivity
  implements PageHost, MapHost, MapActivity
{
   /**
    * Static, so it is shared by every instance. initContentView sets it, while onDestroyFinish and
    * destroyMapResources clear it. onStartupFinish does nothing while it is false.
    */
   public static boolean contentReady;
   /**
    * Set through setJsCallback. The screenshot listener passes the capture to it only when the
    * cloud screenshot alert switch is off.
    */
   public JsFunctionCallback jsCallback;
   /**
    * Bundle received in onCreatePage; initMapView later hands it to mapController.onCreate.
    */
   public Bundle savedState;
   /**
    * Cleared in onActivityResume, set in onPageVisible, and reported by isAjxVisible.
    */
   public boolean ajxVisible;

   /**
    * Carries message 100, posted by the page listener, and the delayed launch-intent delivery from
    * dispatchPendingIntent. Both are dropped by removeCallbacksAndMessages(null) in
    * onDestroyFinish and destroyMapResources.
    */
   public final Handler mainHandler = new MainHandler(this);
   /**
    * Keeps registerScreenReceiver and unregisterScreenReceiver in step, so the receiver is never
    * registered or unregistered twice in a row.
    */
   public boolean receiverRegistered = false;
   /**
    * Created in initServicesAndReceivers. registerScreenReceiver needs it to exist first, which
    * holds once initContentView has run.
    */
   public BroadcastReceiver screenReceiver;

   /**
    * Reads the cloud config again on each call, so a config change takes effect on the next
    * page-hidden event.
    */
   public static boolean isSecurityCheckEnabled() {
      return readSecurityCheckSwitch();
   }

   /**
    * Evaluated once, when the instance is constructed. onCreatePage shows the blocked dialog and
    * exits when it is set, and onDestroyFinish stops before deactivating the navigator.
    */
   public boolean securityBlocked = SecurityChecker.getInstance(AMapAppGlobal.getApplication()).isBlocked();
   /**
    * The listener currently added to ActivityListenerHub. It is kept so the next registration or
    * teardown can remove it.
    */
   public ClassLifecycle.Listener pageCallback;
   /**
    * Created in initFragmentsAndPages. Callers such as onMapPageResumed, onMapPageShown and
    * popTopPage use it without a null check, so they depend on pageInitialized being true.
    */
   public PageManager pageManager;
   /**
    * Created in onCreatePage before the guard check. While it is null, handleLaunchIntent stores
    * intents in pendingIntent instead of routing them.
    */
   public IntentRouter intentRouter;
   /**
    * Set at the end of initServicesAndReceivers. onMapPageResumed starts statistics reporting only
    * when it is true.
    */
   public boolean listenersRegistered = false;
   /**
    * Created in initServicesAndReceivers and set to null in onDestroyFinish. The page lifecycle
    * handlers dispatch start, stop, resume and pause through it.
    */
   public LifecycleDispatcher lifecycleHelper;
   /**
    * Set once by initContentView. Lifecycle, key, focus and configuration handlers skip all map
    * and page work until it is true.
    */
   public boolean pageInitialized = false;
   public FrameLayout fragmentContainer;
   public FrameLayout splashLayout;
   /**
    * Cleared when AjxBridge asks to hide the splash during page setup. clearSplashBackground
    * resets it to true after each clear.
    */
   public boolean showDefaultSplash = true;
   /**
    * Holds one launch intent that arrived before intentRouter existed. dispatchPendingIntent uses
    * it only when the current intent carries neither data nor action.
    */
   public Intent pendingIntent = null;
   /**
    * FIFO of intents that carry data and arrived before any AJX page was shown. Each onAjxPageShow
    * call routes one of them.
    */
   public Deque<Intent> pendingIntents = new ArrayDeque<>();
   /**
    * Only ever set, to true, in onAjxPageShow. From then on enqueueIntent routes intents directly
    * instead of queueing them.
    */
   public boolean ajxOnScreen;
   public MapViewController mapController;
   /**
    * Its blocked field gates every forward to AppDispatcher, and isReady() makes onCreatePage
    * return before any view setup.
    */
   public final ActivityGuard activityGuard = new ActivityGuard(this);
   /**
    * Set by onMapPageShown and cleared by onMapPageResumed. The screenshot listener ignores
    * captures while it is true.
    */
   public boolean inBackground = false;
   public ScreenshotManager.ScreenshotListener screenshotListener;
   public RelativeLayout sctxView;
   public FrameLayout bottomView;
   /**
    * Tracks whether layer 0 has content. Layer 3 shows the status-bar strip only while this is
    * true.
    */
   public boolean bottomShown = true;
   public FrameLayout customView;
   public LinearLayout topView;
   /**
    * The layer-2 popup. It is dismissed and cleared by applyLayerAction(2) or by a back press
    * while it is showing.
    */
   public PopupWindow popupWindow;
   public FrameLayout settingView;
   /**
    * Location overlay created in initMapView. Every use is null-checked because lifecycle
    * callbacks can arrive before initMapView has run.
    */
   public LocationCircleOverlay mapLayer;
   /**
    * Pending drive-route requests. requestDriveRoute adds to it and prunes it; removeExpiredRoutes
    * prunes it by age.
    */
   public ArrayList<MapMarkerInfo> routeRequests = new ArrayList<>();
   public FrameLayout splashBg;
   public ImageView maskView;

   /**
    * Static accessors such as this one let the anonymous listeners and the handler reach instance
    * state through an explicit instance argument.
    */
   public static JsFunctionCallback getJsCallback(NewMapActivity instance) {
      return instance.jsCallback;
   }

   /**
    * Returns true unless the flavor is listed. It parses the "ajx_cloud_nativeCloud" JSON and
    * returns false when YYHOT.AndroidHTAbilityDisable contains the current build flavor. An empty
    * config or a missing key keeps the default of true. Example: the array ["a","b"] with flavor
    * "b" gives false. The loop does not break, so later entries are still compared.
    */
   public static boolean isHtAbilityEnabled() {
      boolean isHtAbility = true;
      try {
         String configStr = ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeCloud", "");
         if (!TextUtils.isEmpty(configStr)) {
            JSONObject configObject = new JSONObject(configStr);
            JSONObject YYHOTObject = configObject.optJSONObject("YYHOT");
            if (YYHOTObject != null) {
               JSONArray angleFlavorJsonArray = YYHOTObject.optJSONArray("AndroidHTAbilityDisable");
               if (angleFlavorJsonArray != null && angleFlavorJsonArray.length() > 0) {
                  for (int i = 0; i < angleFlavorJsonArray.length(); i++) {
                     Object temp = angleFlavorJsonArray.get(i);
                     CharSequence temp2 = AppInfo.getBuildFlavor();
                     // The array element is compared through its toString form, so a numeric entry
                     // matches a flavor only by its text.
                     if (temp.toString().contentEquals(temp2)) {
                        isHtAbility = false;
                     }
                  }
               }
            }
         }
      } catch (Exception e) {
         // A parse or lookup failure is only logged, and the method still returns the value
         // reached so far, which is true unless a match came first.
         ErrorLogger.logError(e);
      }
      return isHtAbility;
   }

   /**
    * Returns true only when securityCheckSwitch in "ajx_cloud_nativeDepend" equals exactly 1. For
    * example, a value of 2 or a missing key gives false. An empty config string makes the
    * JSONObject constructor throw, which is logged and also gives false.
    */
   public static boolean readSecurityCheckSwitch() {
      try {
         String configStr = ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeDepend", "");
         JSONObject configObject = new JSONObject(configStr);
         int securityCheckSwitch = configObject.optInt("securityCheckSwitch", 0);
         boolean isSecurityCheckEnabled = securityCheckSwitch == 1;
         if (isSecurityCheckEnabled) {
            return true;
         }
      } catch (Exception e) {
         ErrorLogger.logError(e);
      }
      return false;
   }

   public static MapViewController getMapControllerOf(NewMapActivity instance) {
      return instance.mapController;
   }

   public static Handler getMainHandler(NewMapActivity instance) {
      return instance.mainHandler;
   }

   public static boolean isInBackground(NewMapActivity instance) {
      return instance.inBackground;
   }

   public static void reportScreenshotPage(NewMapActivity instance) {
      instance.sendTopPageScreenshot();
   }

   public static ScreenshotManager.ScreenshotListener getScreenshotListener(NewMapActivity instance) {
      return instance.screenshotListener;
   }

   /**
    * Routes straight to the router whatever ajxOnScreen holds, unlike enqueueIntent. It needs
    * intentRouter to be non-null.
    */
   public final void dispatchIntent(Intent intent) {
      intentRouter.route(intent);
   }

   /**
    * verifyConfig is itself a JSON string nested inside the nativeDepend config, and the switch is
    * on only when leak_routeSearch_sw_2 equals 1. Any failure returns false without logging. For
    * example, a missing verifyConfig becomes "", and new JSONObject("") throws.
    */
   public static boolean isLeakRouteSearchEnabled() {
      try {
         String configStr = ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeDepend", "");
         JSONObject configObject = new JSONObject(configStr);
         String verifyConfigStr = configObject.optString("verifyConfig");
         JSONObject verifyConfigObject = new JSONObject(verifyConfigStr);
         int leak_routeSearch_sw_2 = verifyConfigObject.optInt("leak_routeSearch_sw_2", 0);
         return leak_routeSearch_sw_2 == 1;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Called from onPageStarted once the page is initialized. The navigator is paused before the
    * lifecycle listeners receive stop.
    */
   public final void pauseMapServices() {
      pageManager.getNavigator().pauseNavigation();
      lifecycleHelper.dispatchStop();
   }

   /**
    * Called from onPageHidden. The navigator is started before the lifecycle listeners receive
    * start.
    */
   public final void startMapServices() {
      pageManager.getNavigator().startNavigation();
      lifecycleHelper.dispatchStart();
   }

   /**
    * Called on every onMapPageResumed, so the flag is what prevents a second registration of the
    * screen on/off and connectivity receiver.
    */
   public final void registerScreenReceiver() {
      if (!receiverRegistered) {
         IntentFilter screenFilter = new IntentFilter();
         screenFilter.addAction("android.intent.action.SCREEN_OFF");
         screenFilter.addAction("android.intent.action.SCREEN_ON");
         screenFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
         registerReceiver(screenReceiver, screenFilter);
         receiverRegistered = true;
      }
   }

   public final void applyConfiguration(Configuration updatedConfig) {
      ItemRepository.applyConfiguration(updatedConfig);
   }

   /**
    * Runs each time an AJX page is shown. With remote package type 1 and a top page present, it
    * schedules the delayed splash clear and marks the splash visible on the bridge. With any other
    * type it clears the splash views at once.
    */
   @Override
   public void onAjxPageShow(IAjxContext ajxContext) {
      ajxOnScreen = true;
      FrameRegistry.getInstance().reset();
      ServiceLocator.get(AppDispatcher.class).notify(null, "onAjxShow", null);
      ActivityKey currentTopActivityKey = ItemRepository.getTop();
      if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 1) {
         if (currentTopActivityKey != null) {
            scheduleClearSplash();
            ServiceLocator.get(AjxBridge.class).setSplashVisible(true);
         }
      } else {
         splashBg.setBackgroundColor(Color.parseColor("#00000000"));
         maskView.setImageDrawable(null);
         splashBg.removeAllViews();
         splashBg.setVisibility(View.GONE);
      }
      ResourceCleaner.cleanup();
      if (!pendingIntents.isEmpty()) {
         // poll takes only the oldest queued intent; any others wait for later page-show events.
         intentRouter.route(pendingIntents.poll());
      }
   }

   /**
    * Removes every fragment the FragmentManager still holds, for example after state restoration,
    * so PageManager starts from an empty container. It then installs the CallbackRegistry hooks
    * and builds PageManager over the fragment and alert containers.
    */
   public void initFragmentsAndPages() {
      List fragList;
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      fragList = getSupportFragmentManager().getFragments();
      if (fragList != null) {
         for (Object frag : fragList) {
            if (frag != null) {
               ft.remove((Fragment) frag);
            }
         }
      }
      // commit is asynchronous, so the removals are applied later on the main thread, not before
      // PageManager is built.
      ft.commit();
      CallbackRegistry.registerMarker(new NoOpListener());
      CallbackRegistry.setResultCallback(new ViewChangeListener());
      CallbackRegistry.setBooleanCheck(new AlwaysFalsePolicy());
      CallbackRegistry.setJsonCallback(new LifecycleErrorListener());
      CallbackRegistry.setThreeStringCallback(new LogListener());
      CallbackRegistry.setClassLookup(new ClassResolver());
      fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
      FrameLayout alertContainer = (FrameLayout) findViewById(R.id.alert_layout);
      pageManager = new PageManager(this, fragmentContainer, DefaultFragment.class, new AlertViewHolder(alertContainer));
      setPageManager(pageManager);
      // When AppEnvInfo's flag is on, a non-empty productId saved under save_mult_cp selects that
      // product before any page is launched.
      if (AppEnvInfo.isFlagEnabled()) {
         String envProductId = ServiceLocator.get(StringKeyedLookup.class)
                 .get(ConfigKey.save_mult_cp.toString()).getString("productId", "");
         if (!TextUtils.isEmpty(envProductId)) {
            ProductSelector.select(envProductId);
         }
      }
      // If the bridge decides the splash should be hidden, the splash views are dropped and
      // showDefaultSplash is cleared. Otherwise, remote package type 0 opens the home AJX page.
      if (ServiceLocator.get(AjxBridge.class).shouldHideSplash(pageManager)) {
         splashBg.removeAllViews();
         splashBg.setVisibility(View.GONE);
         showDefaultSplash = false;
      } else {
         if (RemotePackageConfig.getType(AMapAppGlobal.getApplication()) == 0) {
            PageContext pageContext = new PageContext();
            pageContext.put("url", AppPaths.HOME_URL);
            PageLauncher.launch(pageManager, Ajx3Page.class, pageContext);
         }
      }
   }

   /**
    * First pass: each request older than the threshold is cancelled through its owner if it has
    * one, or else has its layer removed, and it stays in the list. Second pass, only with the leak
    * switch on, drops entries marked selected. Example: with threshold 1000, an entry stamped 900
    * with an owner gets cancelled and is marked selected, so it is removed only if the switch is
    * on.
    */
   public void removeExpiredRoutes(long timeThreshold) {
      Iterator<MapMarkerInfo> iterator = routeRequests.iterator();
      while (iterator.hasNext()) {
         MapMarkerInfo routeRequest = iterator.next();
         if (routeRequest.timestamp < timeThreshold) {
            if (routeRequest.owner != null) {
               routeRequest.owner.cancelRouteSearch();
            } else if (routeRequest.layer != null) {
               routeRequest.layer.remove();
            }
         }
      }
      if (isLeakRouteSearchEnabled()) {
         Iterator<MapMarkerInfo> iterator0 = routeRequests.iterator();
         while (iterator0.hasNext()) {
            MapMarkerInfo routeRequest = iterator0.next();
            if (routeRequest.selected) {
               iterator0.remove();
            }
         }
      }
   }

   /**
    * Builds the lifecycle dispatcher, the screen and network receiver, and the screenshot
    * listener, then registers the page listener. The receiver is created here but registered only
    * in onMapPageResumed.
    */
   public final void initServicesAndReceivers() {
      lifecycleHelper = new LifecycleDispatcher();
      screenReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.SCREEN_OFF")) {
                // Screen off stops location updates unless background location is enabled in
                // settings. Screen on restarts them only when DeviceFlags allows it. Every branch
                // reports a statistics event.
                if (!ServiceLocator.get(SettingsProvider.class).isLocateInBackground()) {
                   ServiceLocator.get(LocationProvider.class).stopLocation();
                }
                StatEventReporter.getInstance(NewMapActivity.this).report(NewMapActivity.this, "screen", "off");
             } else if (action.equals("android.intent.action.SCREEN_ON")) {
                if (DeviceFlags.isLocateAllowed()) {
                   ServiceLocator.get(LocationProvider.class).startLocation();
                }
                StatEventReporter.getInstance(NewMapActivity.this).report(NewMapActivity.this, "screen", "on");
             } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // A connectivity change reports the current network name as the event value.
                String type = NetworkUtils.getNetworkName(context);
                StatEventReporter.getInstance(NewMapActivity.this).report(NewMapActivity.this, "network", type);
             }
         }
      };
      ScreenshotManager.init(getApplication(), ListenerFactory.create(this));
      screenshotListener = new ScreenshotManager.ScreenshotListener() {
         @Override
         public void onScreenshot(String path) {
            // Captures taken while the map page is in the background are ignored. Otherwise the
            // top page path is reported first, then either the native alert is shown (switch
            // default true) or, if a JS callback is set, the file is handed to JS.
            if (!isInBackground(NewMapActivity.this)) {
               reportScreenshotPage(NewMapActivity.this);
               if (ServiceLocator.get(ConfigService.class).getBoolean("ajx_cloud_screenshot", true)) {
                  AlertDialogs.show(getString(R.string.screenshot_alert_title),
                          getString(R.string.screenshot_alert_message),
                          getString(R.string.screenshot_alert_ok));
               } else if (getJsCallback(NewMapActivity.this) != null) {
                  JSONObject jsonObject = new JSONObject();
                  try {
                     jsonObject.put("screenCaptured", true);
                     jsonObject.put("imgFilePath", "file://" + path);
                  } catch (JSONException e) {
                     ErrorLogger.logError(e);
                  }
                  getJsCallback(NewMapActivity.this).callback(jsonObject);
               }
            }
         }
      };
      // The listener must be set before resume, so detection restarts with this activity's
      // handler.
      ScreenshotManager.getInstance().setListener(screenshotListener);
      ScreenshotManager.getInstance().resume();
      listenersRegistered = true;
      registerPageListener();
   }

   public final void unregisterPageListener() {
      ClassLifecycle.Listener listener = pageCallback;
      if (listener != null) {
         ActivityListenerHub.removeListener(listener);
      }
   }

   public final void registerPageListener() {
      // Removing the previous listener first keeps at most one listener from this activity in the
      // hub.
      unregisterPageListener();
      pageCallback = new ClassLifecycle.Listener() {
         @Override
         public void onShown(@NonNull Class<?> pageClass) {
            // When a page is shown, screenshot detection pauses and message 100 is scheduled for
            // 500 ms later. If onHidden runs inside that window, the message is removed and
            // MainHandler shows no toast.
            ScreenshotManager.getInstance().pause();
            getMainHandler(NewMapActivity.this).sendEmptyMessageDelayed(100, 500L);
         }

         @Override
         public void onHidden(@NonNull Class<?> pageClass) {
            ScreenshotManager.getInstance().setListener(getScreenshotListener(NewMapActivity.this));
            ScreenshotManager.getInstance().resume();
            getMainHandler(NewMapActivity.this).removeMessages(100);
            // The process exits only when the cloud security switch is on and ContextChecker asks
            // for it.
            if (isSecurityCheckEnabled() && ContextChecker.shouldExitProcess(NewMapActivity.this.getApplicationContext())) {
               System.exit(0);
            }
         }

         @Override
         public void onDestroyed(@NonNull Class<?> pageClass) {
         }
      };
      ActivityListenerHub.addListener(pageCallback);
   }

   /**
    * There are two paths. An intent with a background AJX URI extra opens that page directly and
    * returns. Any other intent has its history-launch data cleared, and then it is either enqueued
    * for routing when it has a hierarchical URI or stored in pendingIntent while no router exists.
    */
   public final void handleLaunchIntent(Intent launchIntent) {
      if (launchIntent != null) {
         String uri = launchIntent.getStringExtra("intent_background_ajx_uri");
         String data = launchIntent.getStringExtra("intent_background_ajx_data");
         if (!TextUtils.isEmpty(uri)) {
            PageContext ctx = new PageContext();
            ctx.put("url", uri);
            ctx.putObject("jsData", data);
            Class pageClass = Ajx3Page.class;
            // The data extra is optional. A parse failure is logged, and the page still opens as a
            // plain Ajx3Page.
            if (data != null) {
               try {
                  JSONObject dataObj = new JSONObject(data);
                  // Expiry applies only when both fields are present and positive. Example:
                  // timeStamp 10000, validTime 5000 and now 16000 give an age of 6000, which
                  // exceeds 5000, so nothing is launched.
                  if (dataObj.has("validTime") && dataObj.has("timeStamp")) {
                     long validTime = dataObj.optLong("validTime");
                     long timeStamp = dataObj.optLong("timeStamp");
                     if (validTime > 0 && timeStamp > 0) {
                        long now = System.currentTimeMillis();
                        // expired background requests are dropped
                        if (now - timeStamp > validTime) {
                           return;
                        }
                     }
                  }
                  if (dataObj.has("isDialogPage")) {
                     String flag = dataObj.getString("isDialogPage");
                     // A truthy isDialogPage string makes the page open as a dialog page instead
                     // of a full page.
                     if (!TextUtils.isEmpty(flag) && StringUtils.parseBoolean(flag)) {
                        pageClass = Ajx3DialogPage.class;
                     }
                  }
               } catch (Exception e) {
                  ErrorLogger.logError(e);
               }
            }
            ActivityKey top = ItemRepository.getTop();
            // The page is pushed onto the current top page when there is one, and otherwise onto
            // the activity's PageManager.
            if (top != null) {
               PageLauncher.launch(top, pageClass, ctx);
            } else {
               PageLauncher.launch(pageManager, pageClass, ctx);
            }
            return;
         }
         clearInvalidIntentData(launchIntent);
      }
      if (intentRouter != null) {
          if (launchIntent == null) {
              return;
          }
          Uri uriData = launchIntent.getData();
          // An intent without data, or with an opaque URI such as mailto:x, is dropped here.
          // from_inner=false marks the intent as coming from outside.
          if (uriData == null || uriData.isOpaque()) {
              return;
          }
          launchIntent.putExtra("from_inner", false);
          enqueueIntent(launchIntent);
      } else if (launchIntent != null && (!TextUtils.isEmpty(launchIntent.getAction()) || launchIntent.getData() != null)) {
          pendingIntent = launchIntent;
      }
   }

   /**
    * Runs 150 ms after dispatchPendingIntent and does nothing once the activity is finishing.
    * from_inner is set to false only for inner-scheme URIs. pendingIntent is cleared after any
    * hierarchical URI is enqueued, even when the current intent was the one used.
    */
   private void deliverLaunchIntent(Intent intent) {
      if (!isFinishing()) {
         Uri data = intent.getData();
         if (data != null && !data.isOpaque()) {
            if (SchemeChecker.isInnerScheme(data.getScheme())) {
               intent.putExtra("from_inner", false);
            }
            enqueueIntent(intent);
            pendingIntent = null;
         }
      }
   }

   /**
    * Before an AJX page is on screen, only intents carrying data are queued; null and data-less
    * intents are dropped. Afterwards every intent is routed at once.
    */
   public final void enqueueIntent(Intent intent) {
      if (ajxOnScreen) {
         intentRouter.route(intent);
      } else if (intent != null && intent.getData() != null) {
         pendingIntents.add(intent);
      }
   }

   /**
    * Passes focus changes to the top page when it is an AbstractBasePage, then refreshes the
    * immersive status bar.
    */
   public final void applyStatusBarFocus(boolean hasFocus) {
      ActivityKey top = ItemRepository.getTop();
      if (top instanceof AbstractBasePage) {
         ((AbstractBasePage) top).onWindowFocus(hasFocus);
      }
      ImmersiveStatusBarUtil.onActivityFocused(this);
   }

   /**
    * Runs once. The order matters: setContentView must come before any findViewById. splashBg and
    * maskView must be found before initFragmentsAndPages, which may clear them. sctxView must be
    * found before initMapView, which adds the map into it. onStartupFinish runs last, after
    * contentReady is set.
    */
   public final void initContentView() {
      if (pageInitialized) {
         return;
      }
      pageInitialized = true;
      contentReady = true;
      setContentView(R.layout.map_activity);
      splashBg = (FrameLayout) findViewById(R.id.splash_bg);
      maskView = (ImageView) findViewById(R.id.mapview_mask);
      FrameLayout pushLayout = (FrameLayout) findViewById(R.id.push_layout);
      PushLayoutManager.attach(pushLayout);
      ImmersiveStatusBarUtil.updateSupportFlag(true);
      // Both modes use a fully transparent status bar color, and only the icon style follows the
      // dark-mode setting.
      boolean isDarkMode = ServiceLocator.get(SettingsProvider.class).isDarkMode();
      if (isDarkMode) {
         ImmersiveStatusBarUtil.setStatusBarDarkMode(this, Color.parseColor("#00000000"));
      } else {
         ImmersiveStatusBarUtil.setStatusBarLightMode(this, Color.parseColor("#00000000"));
      }
      initFragmentsAndPages();
      initServicesAndReceivers();
      sctxView = (RelativeLayout) findViewById(R.id.sctx_view);
      bottomView = (FrameLayout) findViewById(R.id.bottom_view);
      customView = (FrameLayout) findViewById(R.id.custom_view);
      settingView = (FrameLayout) findViewById(R.id.setting_view);
      topView = (LinearLayout) findViewById(R.id.top_view);
      initMapView();
      // Portrait is forced only when DeviceFlags requests it. Otherwise the manifest or system
      // setting decides.
      boolean forcePortrait = DeviceFlags.isForcePortrait();
      if (forcePortrait) {
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
      splashLayout = (FrameLayout) findViewById(R.id.splash_layout);
      ServiceLocator.get(SplashManager.class).setSplashView(splashLayout);
      onStartupFinish();
   }

   /**
    * Does nothing once the mask is already GONE. The splash is cleared 400 ms later on the mask
    * view's queue. Because of short-circuit evaluation, setSplashVisible(false) is called here
    * only when the mask has no drawable and showDefaultSplash is true.
    */
   public final void scheduleClearSplash() {
      if (maskView != null) {
         if (maskView.getVisibility() == View.GONE) {
            return;
         }
         maskView.postDelayed(() -> clearSplashBackground(), 400L);
         if (maskView.getDrawable() == null && (showDefaultSplash && ServiceLocator.get(AjxBridge.class).setSplashVisible(false))) {
            showDefaultSplash = true;
         }
      }
   }

   /**
    * Makes the splash container transparent, empty and GONE and drops the mask image. The bridge
    * is told the splash is hidden only if showDefaultSplash was set, and the flag is then reset
    * for the next cycle.
    */
   private void clearSplashBackground() {
      splashBg.setBackgroundColor(Color.parseColor("#00000000"));
      splashBg.removeAllViews();
      splashBg.setVisibility(View.GONE);
      maskView.setImageDrawable(null);
      if (showDefaultSplash) {
         ServiceLocator.get(AjxBridge.class).setSplashVisible(false);
      }
      showDefaultSplash = true;
   }

   /**
    * Does nothing before initContentView has set contentReady. Otherwise it cleans a
    * history-relaunched intent, schedules launch-intent delivery and signals that the map has
    * loaded.
    */
   public final void onStartupFinish() {
      if (!contentReady) {
         return;
      }
      clearInvalidIntentData(getIntent());
      dispatchPendingIntent();
      MapStateHelper.getInstance().onMapLoaded();
   }

   /**
    * Tears down in order: scheduled tasks, then the AJX bridge, then the channel (only when the
    * router is bound), then the map resources. Only after that does it finish, kill background
    * processes of this package and end the process. Nothing after System.exit runs.
    */
   @Override
   public void onExitApp() {
      StatisticsTracker.start();
      StatisticsTracker.log("NewMapActivity onExitApp", null);
      TaskScheduler.getInstance().cancelAll();
      AjxBridge ajxBridge = ServiceLocator.get(AjxBridge.class);
      ajxBridge.release();
      if (intentRouter != null && intentRouter.isBound()) {
         AppInfo.setChannel(null);
      }
      destroyMapResources();
      finish();
      ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      am.killBackgroundProcesses(getPackageName());
      System.exit(0);
   }

   /**
    * 1048576 is Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY. For an activity reopened from recents,
    * the data and action are cleared so the old deep link is not routed a second time.
    */
   public final void clearInvalidIntentData(Intent intent) {
      if (intent != null && (intent.getFlags() & 1048576) == 1048576) {
         intent.setData(null);
         intent.setAction("");
         intent.putExtras(new Bundle());
      }
   }

   /**
    * The flag is reset even when nothing was registered, so calling this twice unregisters at most
    * once.
    */
   public final void unregisterScreenReceiver() {
      if (receiverRegistered) {
         unregisterReceiver(screenReceiver);
      }
      receiverRegistered = false;
   }

   /**
    * Does nothing until intentRouter exists. Otherwise it picks the intent to open and delivers it
    * on the main handler after 150 ms.
    */
   public final void dispatchPendingIntent() {
      if (intentRouter == null) {
         return;
      }
      Intent currentIntent = getIntent();
      Intent launchIntent = currentIntent;
      // a stored intent is used only when the current one carries nothing to open
      if (pendingIntent != null) {
         boolean hasIntent = currentIntent != null;
         boolean noData = currentIntent == null || currentIntent.getData() == null;
         boolean noAction = currentIntent == null || currentIntent.getAction() == null;
         // Example: getIntent() has no data and no action while pendingIntent holds a deep link,
         // so the deep link is delivered instead.
         if (!hasIntent || noData && noAction) {
            launchIntent = pendingIntent;
         }
      }
      Intent finalLaunchIntent = launchIntent;
      // The copy is needed for the lambda capture. Posting through mainHandler lets the teardown's
      // removeCallbacksAndMessages(null) cancel a delivery that has not run yet.
      mainHandler.postDelayed(() -> deliverLaunchIntent(finalLaunchIntent), 150L);
   }

   /**
    * Creates the map controller inside sctxView and restores it from savedState. It then applies
    * navigation view options, locks rotation, makes zoom center on the screen and hides zoom
    * controls. Finally it creates the location overlay, installs load and marker listeners, and
    * registers the setup in MapRegistry.
    */
   public final void initMapView() {
      mapController = new MapViewController(this);
      sctxView.addView(mapController.getView());
      mapController.onCreate(savedState);
      NaviViewOptionsWrapper naviOptions = new NaviViewOptionsWrapper();
      naviOptions.setShowDefaultLayout(false);
      naviOptions.setBackupRouteOverlayEnabled(false);
      naviOptions.setMapMode(12);
      mapController.applyViewOptions(naviOptions);
      mapController.setMode(0);
      MapSetup mapSetup = new MapSetup(mapController);
      mapSetup.getUiSettings().setRotateGesturesEnabled(false);
      mapSetup.getUiSettings().setGestureScaleByMapCenter(true);
      mapSetup.getUiSettings().setZoomInByScreenCenter(true);
      mapSetup.getUiSettings().setZoomControlsEnabled(false);
      mapLayer = new LocationCircleOverlay(this, mapController.getAMap());
      mapSetup.setTrafficEnabled(false);
      mapSetup.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
         @Override
         public void onMapLoaded() {
            MapStateHelper.getInstance().onMapLoaded();
            int remoteType = RemotePackageConfig.getType(AMapAppGlobal.getApplication());
            if (remoteType == 0) {
               getMapControllerOf(NewMapActivity.this).getAMap().setMapType(1);
               getMapControllerOf(NewMapActivity.this).getAMap().setTrafficEnabled(false);
            }
         }
      });
      mapSetup.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
         @Override
         public boolean onMarkerClick(Marker marker) {
            // A clicked marker's attached object is bound to the map view as a tag. Returning true
            // marks the click as handled by this listener.
            MapViewController controller = mapSetup.getMapController();
            if (controller != null) {
               ServiceLocator.get(ViewEventCallback.class).bindViewTag(controller.getView(), marker.getObject());
            }
            return true;
         }
      });
      MapRegistry.getInstance().register(mapSetup);
      boolean flagEnabled = FeatureFlags.isEnabled();
      // With the feature flag on, the map view is made invisible but keeps its layout space.
      if (flagEnabled) {
         hideSctxView();
      }
   }

   @Override
   public void attachBaseContext(Context newBase) {
      super.attachBaseContext(newBase);
      // Registers as the global activity before onCreate runs, so code reached during creation can
      // find it.
      AMapAppGlobal.setActivity(this);
   }

   @Override
   public void onCreatePage(Bundle savedInstanceState) {
      // Without accepted privacy terms, the user is sent to SplashActivity and this activity
      // finishes before any setup.
      if (!ServiceLocator.get(PermissionManager.class).isPrivacyAccepted()) {
         Intent intent = new Intent(this, SplashActivity.class);
         // Calls super.startActivity to bypass this class's override, which would divert
         // inner-scheme URIs.
         super.startActivity(intent);
         finish();
         return;
      }
      AMapAppGlobal.setNewMapActivity(this);
      savedState = savedInstanceState;
      ActivityProvider.register(this);
      // The router is created before the guard check, so it exists even when creation stops early
      // because the guard is ready.
      intentRouter = new IntentRouter(this);
      boolean ready = activityGuard.isReady();
      if (ready) {
         return;
      }
      // A blocked device gets the dialog, then the activity finishes and the process exits.
      if (securityBlocked) {
         SecurityChecker.showBlockedDialog(this);
         finish();
         System.exit(0);
         return;
      }
      ServiceLocator.get(AppDispatcher.class).create(this, savedInstanceState);
      initContentView();
   }

   /**
    * Intents with an inner-scheme URI are routed inside the app instead of starting an activity.
    * Any exception from the launch, for example when no activity matches, is logged instead of
    * thrown.
    */
   @Override
   public void startActivity(Intent intent) {
      try {
         if (intent != null) {
            Uri data = intent.getData();
            if (data != null && SchemeChecker.isInnerScheme(data.getScheme())) {
               dispatchIntent(intent);
               return;
            }
         }
         super.startActivity(intent);
      } catch (Exception e) {
         ErrorLogger.logError(e);
      }
   }

   @Override
   public void onActivityNewIntent(Intent intent) {
      boolean blocked = activityGuard.blocked;
      if (!blocked) {
         ServiceLocator.get(AppDispatcher.class).newIntent(intent);
      }
      // A foreground flag seen here is turned into AppEnvInfo's enabled flag, which
      // initFragmentsAndPages later reads to choose a product.
      boolean foreground = AppEnvInfo.isForeground();
      if (foreground) {
         AppEnvInfo.setFlagEnabled(true);
         AppEnvInfo.setForeground(false);
      }
      // Before the content is initialized, the new intent goes to the superclass instead of this
      // class's routing.
      if (pageInitialized) {
         handleLaunchIntent(intent);
      } else {
         super.onActivityNewIntent(intent);
      }
   }

   @Override
   public void onActivityResume() {
      // Registered again on every resume, so the global reference follows this activity.
      AMapAppGlobal.setActivity(this);
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      ServiceLocator.get(AppDispatcher.class).onResumeAll();
      SettingsHelper.getInstance().refresh();
      DataRefresher dataRefresher = ServiceLocator.get(DataRefresher.class);
      dataRefresher.refresh();
      StatisticsTracker.start();
      StatisticsTracker.log("onActivityResume", null);
      // Cleared here and set again by onPageVisible. isAjxVisible is true only between those two
      // calls.
      ajxVisible = false;
      if (pageInitialized) {
         onMapPageResumed();
      }
   }

   /**
    * Runs on resume after initialization. It leaves the background state and resumes the map,
    * re-adds the overlay as a location listener and starts tracking, restores resources, starts
    * statistics reporting if allowed, registers the receiver, restores the navigator and
    * dispatches resume.
    */
   public final void onMapPageResumed() {
      BackgroundTracker.getInstance().setInBackground(false);
      ResumeTasks.run();
      if (mapController != null) {
         mapController.onResume();
      }
      if (mapLayer != null) {
         ServiceLocator.get(LocationProvider.class).addListener(mapLayer);
         mapLayer.startTracking();
      }
      inBackground = false;
      ResourceCleaner.restore();
      boolean htAbilityEnabled = isHtAbilityEnabled();
      // Reporting starts only after initServicesAndReceivers has run and the flavor is not listed
      // as disabled.
      if (listenersRegistered && htAbilityEnabled) {
         startStatReport();
      }
      registerScreenReceiver();
      pageManager.getNavigator().restore();
      lifecycleHelper.dispatchResume();
      PushLayoutManager pushLayoutManager = PushLayoutManager.getInstance();
      pushLayoutManager.hide();
   }

   public final void startStatReport() {
      StatEventReporter.getInstance(this).start();
   }

   /**
    * Forwards to AppDispatcher unless blocked, and runs the map part only after initialization.
    */
   @Override
   public void onPageVisible() {
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      ServiceLocator.get(AppDispatcher.class).resume();
      ajxVisible = true;
      if (pageInitialized) {
         onMapPageShown();
      }
   }

   /**
    * Marks the activity as in background and stops location tracking. It then activates the
    * navigator, unregisters the screen receiver, notifies the map controller, shows the push
    * layout and dispatches pause.
    */
   public final void onMapPageShown() {
      inBackground = true;
      if (mapLayer != null) {
         mapLayer.stopTracking();
      }
      pageManager.getNavigator().activate();
      unregisterScreenReceiver();
      if (mapController != null) {
         mapController.onPageResumed();
      }
      // Empty hook that onMapPageShown always calls.
      onPostSetup();
      PushLayoutManager pushLayoutManager = PushLayoutManager.getInstance();
      pushLayoutManager.show();
      lifecycleHelper.dispatchPause();
   }

   @Override
   public void onPageStarted() {
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      ServiceLocator.get(AppDispatcher.class).pause();
      if (pageInitialized) {
         // Pauses navigation and dispatches stop through the lifecycle listeners.
         pauseMapServices();
      }
   }

   @Override
   public void onPageStopped() {
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      ServiceLocator.get(AppDispatcher.class).stop();
      boolean initialized = pageInitialized;
      if (initialized) {
         // Leads into onDestroyFinish, which ends the process unless the device is
         // security-blocked.
         onDestroyFinish();
      }
   }

   @Override
   public void onPageHidden() {
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      ServiceLocator.get(AppDispatcher.class).hide();
      boolean initialized = pageInitialized;
      if (initialized) {
         startMapServices();
      }
   }

   /**
    * Releases the location overlay, cancels all handler messages, destroys the map and removes the
    * page listener. When security-blocked it stops there. Otherwise it deactivates the navigator,
    * drops the lifecycle dispatcher, stops the AJX service and ends the process.
    */
   public final void onDestroyFinish() {
      StatisticsTracker.start();
      StatisticsTracker.log("NewMapActivity onDestroyOver", null);
      ThreadMonitor.checkLeaks();
      if (mapLayer != null) {
         ServiceLocator.get(LocationProvider.class).removeListener(mapLayer);
         mapLayer.destroy();
      }
      contentReady = false;
      mainHandler.removeCallbacksAndMessages(null);
      if (mapController != null) {
         mapController.onDestroy();
      }
      unregisterPageListener();
      boolean blocked = securityBlocked;
      if (blocked) {
         return;
      }
      pageManager.getNavigator().deactivate();
      lifecycleHelper = null;
      Ajx.getInstance().stopService(AppPaths.SERVICE_NAME);
      System.exit(0);
   }

   @Override
   public boolean onSearchRequested(SearchEvent searchEvent) {
      // Returning false means the search key does not start a search from this activity.
      return false;
   }

   @Nullable
   @Override
   public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
      return null;
   }

   @Override
   public MapViewController getMapController() {
      return mapController;
   }

   @Override
   public void handleIntent(Intent intent) {
      // Goes through the queue, so it waits if no AJX page has been shown yet.
      enqueueIntent(intent);
   }

   @Override
   public void dispatchNewIntent(Intent intent) {
      // Routes immediately, even before an AJX page is shown.
      dispatchIntent(intent);
   }

   @Override
   public RelativeLayout getSctxView() {
      return sctxView;
   }

   public void setNaviMode(int naviMode) {
      if (mapLayer != null) {
         // Ignored until initMapView has created the overlay.
         mapLayer.showLocationMarker(naviMode);
      }
   }

   public void showSctxView() {
      if (sctxView != null) {
         sctxView.setVisibility(View.VISIBLE);
      }
   }

   public void hideSctxView() {
      if (sctxView != null) {
         // INVISIBLE keeps the map's layout space, unlike GONE.
         sctxView.setVisibility(View.INVISIBLE);
      }
   }

   /**
    * Layer 0 is the bottom panel, 1 the custom panel, 2 a popup and 3 a status-bar strip. For
    * layers 0 and 1, null hides the panel, and non-null content is added without removing earlier
    * children; applyLayerAction clears them. Layer 3 ignores content. Any other type is ignored.
    */
   @Override
   public void setLayerView(int layerType, View content) {
      switch (layerType) {
         case 0:
            if (content == null) {
               bottomShown = false;
               bottomView.setVisibility(View.GONE);
            } else {
               bottomShown = true;
               bottomView.setVisibility(View.VISIBLE);
               bottomView.addView(content);
            }
            break;
         case 1:
            if (content == null) {
               customView.setVisibility(View.GONE);
            } else {
               customView.setVisibility(View.VISIBLE);
               customView.addView(content);
            }
            break;
         case 2:
            // -1 is MATCH_PARENT, so the popup fills the window. The transparent background
            // together with focusable and outside-touchable lets taps outside and the back key
            // dismiss it.
            popupWindow = new PopupWindow(content, -1, -1);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(settingView, Gravity.BOTTOM, 0, 0);
            break;
         case 3:
            if (bottomShown) {
               // The strip is as tall as the status bar and black, and it is shown only while the
               // bottom panel has content.
               int statusBarHeight = ImmersiveStatusBarUtil.getStatusBarHeight(this);
               RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, statusBarHeight);
               topView.setLayoutParams(layoutParams);
               topView.setVisibility(View.VISIBLE);
               topView.setBackgroundColor(Color.parseColor("#000000"));
            } else {
               topView.setVisibility(View.GONE);
            }
            break;
      }
   }

   /**
    * Undoes setLayerView for each layer. For layers 0 and 1 only the children are cleared and
    * visibility is left as it is. For layer 2 the popup is dismissed if showing and dropped.
    */
   @Override
   public void applyLayerAction(int layer) {
      switch (layer) {
         case 0:
            bottomView.removeAllViews();
            break;
         case 1:
            customView.removeAllViews();
            break;
         case 2:
            if (popupWindow != null) {
               if (popupWindow.isShowing()) {
                  popupWindow.dismiss();
               }
               popupWindow = null;
            }
            break;
         case 3:
            topView.setVisibility(View.GONE);
            break;
         default:
            break;
      }
   }

   @Override
   public void exitPage(String pageName) {
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      // The page name is sent as "path" in an exitPageStack notification to AppDispatcher, which
      // handles the actual exit.
      Bundle pageData = new Bundle();
      pageData.putString("path", pageName);
      ServiceLocator.get(AppDispatcher.class).notify(null, "exitPageStack", pageData);
   }

   public void hideLastFragmentView() {
      // Hides only the topmost child of the fragment container and leaves it attached.
      if (fragmentContainer != null && fragmentContainer.getChildCount() > 0) {
         int last = fragmentContainer.getChildCount() - 1;
         fragmentContainer.getChildAt(last).setVisibility(View.GONE);
      }
   }

   @Override
   public void setJsCallback(JsFunctionCallback callback) {
      jsCallback = callback;
   }

   public void onMapStateRefresh() {
      if (mapLayer != null) {
         // Restarts the overlay's pulse timing from the current time.
         mapLayer.setPulseStartTimeNow();
      }
   }

   public void resumeMapLayer() {
      if (mapLayer != null) {
         mapLayer.showCurrentLocation();
      }
   }

   public void pauseLayer() {
      if (mapLayer != null) {
         mapLayer.clearCircles();
      }
   }

   /**
    * Cancels toasts and handler messages, resets the session and channel, clears caches for remote
    * package type 1, and releases location and the navigation service. Screenshot detection is
    * paused last. It always returns true.
    */
   public boolean destroyMapResources() {
      contentReady = false;
      ToastService toastService = ServiceLocator.get(ToastService.class);
      toastService.cancel();
      mainHandler.removeCallbacksAndMessages(null);
      AppInfo.resetSession();
      AppInfo.setChannel(null);
      int type = RemotePackageConfig.getType(AMapAppGlobal.getApplication());
      if (type == 1) {
         CacheCleaner.clear();
      }
      LocationProvider locationProvider = ServiceLocator.get(LocationProvider.class);
      locationProvider.release();
      SCTXServiceManager.getService(IAMapNaviService.class).destroy();
      ScreenshotManager.getInstance().pause();
      return true;
   }

   @Override
   public boolean isAjxVisible() {
      return ajxVisible;
   }

   @Override
   public void onConfigurationChanged(Configuration updatedConfig) {
      super.onConfigurationChanged(updatedConfig);
      if (pageInitialized) {
         applyConfiguration(updatedConfig);
      }
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Once initialized, the top page gets the key first. If it consumes the key, the default
      // handling is skipped.
      boolean handled = pageInitialized;
      if (handled) {
         boolean screenOff = handleBackKey(keyCode, event);
         if (screenOff) {
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   public final boolean handleBackKey(int keyCode, KeyEvent event) {
      // A top page that is not an AbstractBasePage never consumes keys, so the superclass handles
      // them.
      ActivityKey top = ItemRepository.getTop();
      if (top instanceof AbstractBasePage) {
         return ((AbstractBasePage) top).onKeyDown(keyCode, event);
      }
      return false;
   }

   @Override
   public void onBackPressed() {
      // AppDispatcher always hears the back key first unless blocked. An open popup then consumes
      // it. Otherwise the top page handles it. super.onBackPressed is never called, so back never
      // finishes this activity directly.
      boolean blocked = activityGuard.blocked;
      if (!blocked) {
         ServiceLocator.get(AppDispatcher.class).onBackKey();
      }
      try {
         boolean showing = popupWindow != null;
         if (showing) {
            boolean isShowing = popupWindow.isShowing();
            if (isShowing) {
               popupWindow.dismiss();
               popupWindow = null;
               return;
            }
         }
         boolean initialized = pageInitialized;
         if (initialized) {
            popTopPage();
         }
      } catch (IllegalStateException e) {
         // Only IllegalStateException is caught and logged. Other exceptions propagate.
         ErrorLogger.logError(e);
      }
   }

   public final void popTopPage() {
      // An empty stack makes back a no-op.
      PageEntry top = pageManager.getTopPage().getTop();
      if (top != null) {
         top.onBackPressed();
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      ServiceLocator.get(AppDispatcher.class).onPermissionResult(requestCode, permissions, grantResults);
   }

   /**
    * The result is fanned out to AppDispatcher (unless blocked), the scheme test module, the
    * battery optimization helper and the top page. Request codes 1008 and 1009 also go to their
    * own modules.
    */
   @Override
   public void onActivityResultReceived(int requestCode, int resultCode, Intent data) {
      boolean blocked = activityGuard.blocked;
      if (!blocked) {
         ServiceLocator.get(AppDispatcher.class).onActivityResult(requestCode, resultCode, data);
      }
      ModuleSchemeTest.onActivityResult(getApplicationContext(), requestCode, resultCode, data);
      BatteryOptimizationHelper.onActivityResult(requestCode, resultCode, data);
      ActivityKey top = ItemRepository.getTop();
      if (top instanceof AbstractBasePage) {
         AbstractBasePage page = (AbstractBasePage) top;
         page.onActivityResult(requestCode, resultCode, data);
      }
      if (requestCode == 1008) {
         Context context = getApplicationContext();
         ModuleAmapApp.onActivityResult(context, requestCode, resultCode, data);
      } else if (requestCode == 1009) {
         ModuleFloatingWindow.onActivityResult(requestCode);
      }
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Focus changes before initialization reach only the superclass.
      if (pageInitialized) {
         applyStatusBarFocus(hasFocus);
      }
   }

   public void setAuthListener(BatteryOptimizationHelper.BatteryOptimizationCallback callback) {
      // Starts the request to ignore battery optimization, with the callback receiving the
      // outcome.
      BatteryOptimizationHelper.requestIgnoreBatteryOptimization(this, callback);
   }

   /**
    * Reports which page was on top when a screenshot was taken. For example, a stack of size 3
    * reads the entry at index 2. An AJX page reports its JS path unless PathStore holds a path,
    * which then takes precedence. A web page reports its URL, and a native download page reports a
    * fixed name. Other page types send nothing.
    */
   public final void sendTopPageScreenshot() {
      List<PageEntry> pageStack = ItemRepository.getList();
      if (pageStack == null || pageStack.isEmpty()) {
         return;
      }
      int top = pageStack.size() - 1;
      ActivityKey topPage = ItemRepository.getAt(top);
      if (topPage == null) {
         return;
      }
      PageType pageType = topPage.getPageType();
      if (pageType == PageType.AJX3_PAGE) {
         Ajx3Page ajx3Page = (Ajx3Page) topPage;
         String path = ajx3Page.getAjxView().getAjxContext().getJsPath();
         PathStore store = PathStore.getInstance();
         String path4 = store.getCount() > 0 ? PathStore.getInstance().getPath() : path;
         sendScreenshotPath(path4);
      } else if (pageType == PageType.WEB_VIEW_PAGE) {
         WebViewPage webPage = (WebViewPage) topPage;
         String url = webPage.getUrl();
         sendScreenshotPath(url);
      } else {
         boolean nativePage = pageType == PageType.NATIVE_DOWNLOAD_PAGE;
         if (nativePage) {
            sendScreenshotPath("MultiDownLoadPage");
         }
      }
   }

   public final void sendScreenshotPath(String pagePath) {
      JSONObject datainfo = new JSONObject();
      try {
         // A failed put is only logged, and the event is still sent.
         datainfo.put("path", pagePath);
      } catch (Exception e) {
         ErrorLogger.logError(e);
      }
      EventSender.send("system", "dri-screenshot-a", datainfo);
   }

   @Override
   public void onMapStateRefreshOverride() {
      // Does nothing while blocked. Otherwise it calls onRefreshRequested, which has no body.
      boolean blocked = activityGuard.blocked;
      if (blocked) {
         return;
      }
      onRefreshRequested();
   }

   public void pauseMapRender() {
      if (mapController != null) {
         // Forwards to the controller's refresh and does nothing before initMapView has run.
         mapController.onRefresh();
      }
   }

   public void onPostSetup() {
   }

   public final void onRefreshRequested() {
   }

   /**
    * Receives the asynchronous drive-route result for one request. The constructor sets
    * request.owner to this callback, so later cancellations through the request reach the drawn
    * overlay. Only drive results are handled.
    */
   public class RouteSearchCallback implements RouteSearch.OnRouteSearchListener {
      public AMap map;
      public MapLayer overlay;
      public MapMarkerInfo routeRequest;

      public RouteSearchCallback(MapMarkerInfo request, AMap map) {
         this.routeRequest = request;
         request.owner = this;
         this.map = map;
      }

      /**
       * Marks the request selected, so pruning drops it, and clickable, so a result arriving later
       * is ignored. The marking happens only while routeRequests is non-empty. A route already
       * drawn is removed.
       */
      public void cancelRouteSearch() {
         if (routeRequests.size() > 0 && routeRequest != null) {
            routeRequest.selected = true;
            routeRequest.clickable = true;
         }
         if (overlay != null) {
            overlay.remove();
         }
      }

      @Override
      public void onBusRouteSearched(BusRouteResult result, int errCode) {
      }

      @Override
      public void onDriveRouteSearched(DriveRouteResult result, int errCode) {
         // Draws only when the request has not been cancelled (clickable still false) and the
         // result has at least one path. Only the first path is used, and errCode is not
         // consulted.
         if (routeRequest != null && !routeRequest.clickable && result != null && result.getPaths() != null && !result.getPaths().isEmpty()) {
            DrivePath drivePath = result.getPaths().get(0);
            if (drivePath == null) {
               return;
            }
            overlay = new MapLayer(this.map, drivePath, routeRequest.minLatLng, routeRequest.maxLatLng, routeRequest.icon, routeRequest.hoverIcon, routeRequest.points, routeRequest.lines);
            // The overlay is built, shown, styled and displayed, and only then anchored with the
            // request's size and offset.
            overlay.build();
            overlay.show();
            overlay.applyStyle();
            overlay.display();
            overlay.setAnchor(routeRequest.width, routeRequest.height, routeRequest.offsetX, routeRequest.offsetY);
         }
      }

      @Override
      public void onWalkRouteSearched(WalkRouteResult result, int errCode) {
      }

      @Override
      public void onRideRouteSearched(RideRouteResult result, int errCode) {
      }
   }

   /**
    * Uses the given map, or the controller's map when it is null, and returns when neither exists.
    * It adds the request, keeps the newest one by timestamp, cancels or clears the older ones and
    * prunes them, then searches or draws the newest.
    */
   public void requestDriveRoute(MapMarkerInfo markerInfo, AMap map, List<LatLonPoint> path) {
      if (map == null) {
         boolean skip = mapController == null || mapController.getAMap() == null;
         if (skip) {
            return;
         }
      }
      routeRequests.add(markerInfo);
      // Example: with stored timestamps 5 and 9 and a new request at 7, ts becomes 9. The new
      // request is then handled as an old one, and the entry at 9 is the one searched. With equal
      // maxima, the last such entry in the list wins.
      long ts = 0;
      Iterator iterator = routeRequests.iterator();
      while (iterator.hasNext()) {
         MapMarkerInfo temp = (MapMarkerInfo) iterator.next();
         if (temp.timestamp > ts) {
            ts = temp.timestamp;
         }
      }
      // only the newest request stays; older ones are cancelled
      MapMarkerInfo validRequest = null;
      Iterator iterator0 = routeRequests.iterator();
      while (iterator0.hasNext()) {
         MapMarkerInfo temp = (MapMarkerInfo) iterator0.next();
         if (temp.timestamp != ts) {
            // A visible older request is cancelled through its owner. A hidden one with a layer is
            // marked and its layer removed. Entries matching neither case stay in the list
            // unmarked.
            if (temp.visible) {
               if (temp.owner != null) {
                  temp.owner.cancelRouteSearch();
               }
            } else if (temp.layer != null) {
               temp.selected = true;
               temp.clickable = true;
               temp.layer.remove();
            }
         } else {
            validRequest = temp;
         }
      }
      // Both branches drop every entry marked selected. The index loop runs backwards so removals
      // do not shift entries it has yet to visit.
      boolean shouldFilter = isLeakRouteSearchEnabled();
      if (shouldFilter) {
         Iterator<MapMarkerInfo> iterator1 = routeRequests.iterator();
         while (iterator1.hasNext()) {
            MapMarkerInfo temp = iterator1.next();
            if (temp.selected) {
               iterator1.remove();
            }
         }
      } else {
         for (int i = routeRequests.size() - 1; i >= 0; i--) {
            MapMarkerInfo temp = routeRequests.get(i);
            if (temp.selected) {
               routeRequests.remove(temp);
            }
         }
      }
      // Can be null only if no entry holds the maximum timestamp, which does not happen once one
      // element has been added.
      if (validRequest == null) {
         return;
      }
      if (validRequest.visible) {
         boolean usePassedMap = map == null;
         AMap targetMap = usePassedMap ? mapController.getAMap() : map;
         RouteSearchCallback callback = new RouteSearchCallback(validRequest, targetMap);
         RouteSearcher routeSearcher = new RouteSearcher(AMapAppGlobal.getApplication());
         routeSearcher.getSearch().setRouteSearchListener(callback);
         // The route runs from minLatLng to maxLatLng of the chosen request.
         RouteSearch.FromAndTo route = new RouteSearch.FromAndTo(new LatLonPoint(validRequest.minLatLng.latitude, validRequest.minLatLng.longitude), new LatLonPoint(validRequest.maxLatLng.latitude, validRequest.maxLatLng.longitude));
         RouteSearcher.DriveQuery query;
         // Waypoints are passed only when the path list is non-empty.
         if (path.size() <= 0) {
            query = new RouteSearcher.DriveQuery(route, 1, null, null, "");
         } else {
            query = new RouteSearcher.DriveQuery(route, 1, path, null, "");
         }
         query.setAvoidType("all");
         // The search runs asynchronously, and its result arrives in the RouteSearchCallback built
         // above.
         routeSearcher.getSearch().calculateDriveRouteAsyn(query.getQuery());
      } else {
         boolean usePassedMap = map == null;
         AMap targetMap = usePassedMap ? mapController.getAMap() : map;
         // A hidden request gets a marker layer with no drive path, stored on the request so later
         // calls can remove it.
         MapLayer layer = new MapLayer(targetMap, null, validRequest.minLatLng, validRequest.maxLatLng, validRequest.icon, validRequest.hoverIcon, validRequest.points, validRequest.lines);
         validRequest.layer = layer;
         layer.show();
         layer.setMarkerStyle(validRequest.width, validRequest.height, validRequest.offsetX, validRequest.offsetY);
      }
   }

   /**
    * Resolves a page name through the PageResolver service first. Only when that finds nothing
    * does it ask the current app environment's action provider, and it returns null if there is no
    * environment.
    */
   public static class ClassResolver
     implements CallbackRegistry.ClassLookupCallback {
      @Override
      public Class<?> findClass(String pageName) {
         Class clazz = ServiceLoader.load(PageResolver.class).find(pageName);
         if (clazz == null) {
            AppEnvironment appEnvironmentOrNull =
              ServiceLocator.get(AppProvider.class).getEnvironment();
            if (appEnvironmentOrNull != null) {
               return appEnvironmentOrNull.getActionProvider().findClass(pageName);
            }
         }
         return clazz;
      }
   }

   public static class LifecycleErrorListener implements CallbackRegistry.JsonCallback {
      @Override
      public void onJson(String name, JSONObject data) { ServiceLocator.get(EventTracker2.class).report("lifeCycleError", data); }
   }

   public static class LogListener implements CallbackRegistry.ThreeStringCallback {
      @Override
      public void onThreeStrings(String type, String message, String tag) { StatisticsTracker.logEvent(type, message, tag); }
   }

   public static class AlwaysFalsePolicy implements CallbackRegistry.BooleanCheck {
      @Override
      public boolean check() { return false; }
   }

   public static class ViewChangeListener implements CallbackRegistry.ResultCallback {
      @Override
      public void onResult(NavigationActions target) {
         // Only targets that are an ActivityKey get their view attached. Others are ignored.
         if (!(target instanceof ActivityKey)) return;
         ViewAttacher.attach((ActivityKey) target);
      }
   }

   /**
    * Has no methods and is only registered as a marker in initFragmentsAndPages.
    */
   public static class NoOpListener implements CallbackRegistry.CallbackMarker {
   }

   /**
    * The weak reference means a message still queued does not keep the activity alive. Only
    * message 100 is handled. When the top activity is a NewMapActivity and the app-switch config
    * (default true) is on, it shows a toast made of the app name followed by a fixed text.
    */
   public static class MainHandler extends Handler {
      public WeakReference<NewMapActivity> activityRef;

      public MainHandler(NewMapActivity activity) {
         activityRef = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message msg) {
         WeakReference<NewMapActivity> ref = activityRef;
         // Message 100 comes from the page listener's onShown 500 ms earlier and is skipped once
         // the activity has been collected.
         if (ref != null && ref.get() != null && msg.what == 100) {
            Activity top = AMapAppGlobal.getTopActivity();
            if (top instanceof NewMapActivity
                    && ServiceLocator.get(ConfigService.class).getBoolean("ajx_cloud_appSwitch", true)) {
               String name = top.getResources().getString(R.string.app_name);
               ServiceLocator.get(ToastService.class).showToast(name + "\u5df2\u8fdb\u5165\u540e\u53f0");
            }
         }
      }
   }

}
