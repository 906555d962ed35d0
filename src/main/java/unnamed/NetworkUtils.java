/*
 * Tracks the current connection kind (none, Wi-Fi, 2G/3G/4G, unknown), a mobile APN category and
 * the Wi-Fi SSID in static volatile fields. updateNetworkState classifies the active network from
 * the connectivity service. When the type, APN or SSID changes, it calls each listener and records
 * a tracking event. Adding a listener registers a connectivity broadcast receiver once, and each
 * broadcast re-runs the update. System services are fetched lazily and cached.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public final class NetworkUtils {

  /**
   * Copy-on-write list, so notifyListeners iterates a snapshot and a listener may add or remove
   * listeners during its callback without a ConcurrentModificationException; duplicates are kept.
   */
  public static final List<NetworkListener> listeners = new CopyOnWriteArrayList<>();

  @Nullable
  public static WifiInfo getWifiInfo(@NonNull Context context) {
    WifiInfo info = null;
    try {
      // Double-checked lazy init: the WifiManager comes from the application context once and is
      // cached in the volatile field; any Throwable on the way, including a missing service,
      // yields null.
      if (wifiManager == null) {
        synchronized (NetworkUtils.class) {
          if (wifiManager == null) {
            wifiManager = (WifiManager) context.getApplicationContext()
              .getSystemService(Context.WIFI_SERVICE);
          }
        }
      }
      info = wifiManager.getConnectionInfo();
    } catch (Throwable ignored) {
    }
    return info;
  }

  /**
   * The first listed token contained in the lowercased APN wins, WAP kinds before NET kinds; e.g.
   * "CMWAP" gives "cmwap". Null, empty or no match gives "unknown".
   */
  public static String parseApnType(String apn) {
    String mobileAPNType = "unknown";
    if (!TextUtils.isEmpty(apn)) {
      String tmp = apn.toLowerCase(Locale.US);
      if (tmp.contains("cmwap")) {
        mobileAPNType = "cmwap";
      } else if (tmp.contains("uniwap")) {
        mobileAPNType = "uniwap";
      } else if (tmp.contains("3gwap")) {
        mobileAPNType = "3gwap";
      } else if (tmp.contains("ctwap")) {
        mobileAPNType = "ctwap";
      } else if (tmp.contains("cmnet")) {
        mobileAPNType = "cmnet";
      } else if (tmp.contains("uninet")) {
        mobileAPNType = "uninet";
      } else if (tmp.contains("3gnet")) {
        mobileAPNType = "3gnet";
      } else if (tmp.contains("ctnet")) {
        mobileAPNType = "ctnet";
      }
    }
    return mobileAPNType;
  }

  @Nullable
  public static NetworkInfo getActiveNetworkInfo(@NonNull Context context) {
    NetworkInfo info = null;
    try {
      // Same cached-service pattern as getWifiInfo; a failure returns null, which
      // updateNetworkState treats as no network.
      if (connectivityManager == null) {
        synchronized (NetworkUtils.class) {
          if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getApplicationContext()
              .getSystemService(Context.CONNECTIVITY_SERVICE);
          }
        }
      }
      info = connectivityManager.getActiveNetworkInfo();
    } catch (Throwable ignored) {
    }
    return info;
  }

  public static NetworkType getNetworkType(int subType, String subTypeName) {
    NetworkType type;
    switch (subType) {
      case TelephonyManager.NETWORK_TYPE_GPRS:
      case TelephonyManager.NETWORK_TYPE_EDGE:
      case TelephonyManager.NETWORK_TYPE_IDEN:
      case TelephonyManager.NETWORK_TYPE_CDMA:
      case TelephonyManager.NETWORK_TYPE_1xRTT:
      // An unknown subtype reports as 2G, not as NetworkType.UNKNOWN.
      case TelephonyManager.NETWORK_TYPE_UNKNOWN:
      case TelephonyManager.NETWORK_TYPE_GSM:
        type = NetworkType.G2;
        break;
      case TelephonyManager.NETWORK_TYPE_UMTS:
      case TelephonyManager.NETWORK_TYPE_EVDO_A:
      case TelephonyManager.NETWORK_TYPE_HSPA:
      case TelephonyManager.NETWORK_TYPE_HSUPA:
      case TelephonyManager.NETWORK_TYPE_HSDPA:
      case TelephonyManager.NETWORK_TYPE_EVDO_B:
      case TelephonyManager.NETWORK_TYPE_EHRPD:
      case TelephonyManager.NETWORK_TYPE_HSPAP:
      case TelephonyManager.NETWORK_TYPE_EVDO_0:
      case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
        type = NetworkType.G3;
        break;
      case TelephonyManager.NETWORK_TYPE_LTE:
      case TelephonyManager.NETWORK_TYPE_IWLAN:
      // Subtype 19 is grouped with LTE as 4G.
      case 19:
        type = NetworkType.G4;
        break;
      default:
        // Other subtypes: 3G when the subtype name is a 3G air interface, else 2G
        if ("TD-SCDMA".equalsIgnoreCase(subTypeName) || "WCDMA".equalsIgnoreCase(subTypeName)
          || "CDMA2000".equalsIgnoreCase(subTypeName)) {
          type = NetworkType.G3;
        } else {
          type = NetworkType.G2;
        }
        break;
    }
    return type;
  }

  public static volatile NetworkType currentType = NetworkType.NONE;
  public static volatile String apn = "";
  public static volatile String ssid = "";
  public static volatile boolean registered = false;
  public static volatile ConnectivityManager connectivityManager;
  public static volatile WifiManager wifiManager;

  /**
   * Network code for request params: 0 none, 1 wifi, 2 2g, 3 3g, 4 4g, 5 unknown.
   */
  public static int getNetTypeCode(Context context) {
    // Refreshes state first, so each call queries the connectivity service and may notify
    // listeners.
    updateNetworkState(context);
    switch (currentType) {
      case WIFI: return 1;
      case G2: return 2;
      case G3: return 3;
      case G4: return 4;
      case UNKNOWN: return 5;
      default: return 0;
    }
  }

  /**
   * Network name for request params: the type's value, e.g. "wifi" or "4g".
   */
  public static String getNetworkName(Context context) {
    updateNetworkState(context);
    return currentType.getValue();
  }

  public static void updateNetworkState(Context context) {
    // Old values are captured first so the end can tell whether anything changed; a null context
    // changes nothing and notifies no one.
    NetworkType oldType = currentType;
    String oldApn = apn;
    String oldSSid = ssid;
    // Any exception, including one thrown by a listener, is swallowed here and leaves state as far
    // as it got.
    try {
      if (context != null) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null && info.isConnected()) {
          if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String descr = info.getSubtypeName();
            // Spaces are removed so a name such as "CDMA 2000" matches "CDMA2000" in
            // getNetworkType.
            if (!TextUtils.isEmpty(descr)) {
              descr = descr.replace(" ", "");
            }
            setNetworkType(getNetworkType(info.getSubtype(), descr));
            // Must come after setNetworkType, which resets apn to empty.
            apn = parseApnType(info.getExtraInfo());
            //若类型是移动网获取APN
          } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            setNetworkType(NetworkType.WIFI);
            //若类型是wifi获取SSID
            WifiInfo wifiInfo = getWifiInfo(context);
            // Without WifiInfo the SSID stays empty, as setNetworkType cleared it.
            if (wifiInfo != null) {
              ssid = wifiInfo.getSSID();
            }
            getProxy();
          } else {
            setNetworkType(NetworkType.UNKNOWN);
          }
        } else {
          setNetworkType(NetworkType.NONE);
        }
        // Comparisons ignore case, so an APN or SSID that changes only in case does not notify.
        if (currentType != oldType
          || !apn.equalsIgnoreCase(oldApn)
          || !ssid.equalsIgnoreCase(oldSSid)) {
          notifyListeners();
        }
      }

    } catch (Exception ignored) {
    }
  }

  /**
   * The receiver is registered before the listener is added, so the state refresh inside register
   * notifies only earlier listeners.
   */
  public static void addListener(Context context, NetworkListener listener) {
    if (listener != null) {
      register(context);
      listeners.add(listener);
    }
  }

  public static synchronized void removeListener(NetworkListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  /**
   * A listener that throws stops the later listeners and the tracking event; failures while
   * building or sending the event itself are ignored.
   */
  public static void notifyListeners() {
    for (NetworkListener listener : listeners) {
      if (listener != null) {
        listener.onNetworkChanged(currentType);
      }
    }
    try {
      JSONObject extra = new JSONObject();
      extra.put("actionCode", "111501001");
      extra.put("netWorkType", currentType.getValue());
      ServiceLocator.getService(EventTracker2.class).trackEvent("netReachability", extra.toString());
    } catch (Exception ignored) {
    }
  }

  /**
   * Reads JVM proxy properties; an empty host gives null, and a missing or non-numeric port makes
   * parseInt throw NumberFormatException, which also gives null.
   */
  public static Pair<String, Integer> getProxy() {
    try {
      String host = System.getProperty("http.proxyHost");
      if (!TextUtils.isEmpty(host)) {
        String port = System.getProperty("http.proxyPort");
        return Pair.create(host, Integer.parseInt(port));
      }
    } catch (NumberFormatException ignored) {
    }
    return null;
  }

  /**
   * Resets APN and SSID so values from a previous network never carry over; callers set them
   * afterwards.
   */
  public static void setNetworkType(NetworkType t) {
    currentType = t;
    apn = "";
    ssid = "";
  }

  //region register receiver
  public synchronized static void register(Context context) {
    // Once registration succeeds, later calls do nothing; a failed registerReceiver leaves
    // registered false so the next call retries, and each attempt refreshes state.
    if (!registered && context != null) {
      synchronized (NetworkUtils.class) {
        if (!registered) {
          IntentFilter intentFilter = new IntentFilter();
          intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
          try {
            context.getApplicationContext().registerReceiver(connectionReceiver, intentFilter);
            registered = true;
          } catch (Exception e) {
            registered = false;
          }
        }
      }
      updateNetworkState(context);
    }
  }

  /**
   * Each connectivity broadcast re-runs updateNetworkState with the receiving context.
   */
  public static final BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      onConnectivityChanged(context);
    }
  };

  public static void onConnectivityChanged(Context context) {
    updateNetworkState(context);
  }

}
