/*
 * Exercises the location service that ServiceLocator returns for LocationProvider. Fixes, GNSS
 * status, Wi-Fi scans and cell info go in through Robolectric shadows, and results come back
 * through listeners and getters. Some tests cast to LocationServiceImpl to reach its geocoder and
 * scanner fields. Each test starts with both location permissions granted and ends by releasing
 * the service and clearing its cache. The static fix and feed helpers are shared with the
 * gathering tests: feed simulates the fix and advances the main looper one second.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The location service as the app's start registers it, fed through Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private Application app;
    private LocationManager manager;
    private LocationProvider service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        service = ServiceLocator.get(LocationProvider.class);
    }

    @After
    public void tearDown() {
        // Release and cache clearing run after every test so that state from one test does not
        // carry into the next.
        service.release();
        service.clearCache();
    }

    /**
     * Builds a fix at the given point, stamped with the current wall-clock and elapsed-realtime
     * times.
     */
    public static Location fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /**
     * The fix from the system's provider, as the app's location gets it, then the provider's
     * one-second interval (a fix within it is dropped).
     */
    public static void feed(Location fix) {
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startedServiceHandsEachFixToEveryKindOfListenerUntilStopped() {
        List<Location> raw = new ArrayList<>();
        List<Location> located = new ArrayList<>();
        List<Location> navi = new ArrayList<>();
        // One listener of each kind, each appending to its own list.
        service.addRawListener(raw::add);
        service.addLocationListener(located::add);
        service.addNaviListener(navi::add);

        service.startLocation();
        feed(fix(LocationManager.GPS_PROVIDER, 39.9, 116.4));

        assertEquals(1, raw.size());
        assertEquals(39.9, located.get(0).getLatitude(), 1e-9);
        // The navigation listener gets a position more than 1e-4 degrees away from the raw
        // latitude, unlike the other two listeners.
        assertTrue(Math.abs(navi.get(0).getLatitude() - 39.9) > 1e-4);
        assertEquals(116.4, service.getCurrentLocation(false).getLongitude(), 1e-9);
        // The fix reaches the ride-sharing service as its outside GPS fix.
        SCTXServiceManager.NaviService navigation = (SCTXServiceManager.NaviService) SCTXServiceManager.getService(IAMapNaviService.class);
        assertEquals(39.9, navigation.extraGpsData.get(2).getLatitude(), 1e-9);

        service.stopLocation();
        feed(fix(LocationManager.GPS_PROVIDER, 40.0, 116.5));
        // After stopping, a new fix reaches none of the three lists, and each still holds one
        // entry.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(raw.size(), located.size(), navi.size()));
    }

    @Test
    public void mockFixesAreDroppedUntilMockingIsEnabled() {
        List<Location> located = new ArrayList<>();
        service.addLocationListener(located::add);
        service.startLocation();
        Location mock = fix(LocationManager.GPS_PROVIDER, 31.2, 121.5);
        mock.setMock(true);

        // With mocking disabled, the mock fix never reaches the listener.
        feed(mock);
        assertTrue(located.isEmpty());
        service.setMockEnabled(true);
        // The clock moves two seconds before the next mock fix, which is then delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location later = fix(LocationManager.GPS_PROVIDER, 31.3, 121.5);
        later.setMock(true);
        feed(later);
        assertEquals(1, located.size());
        // Reset so that later tests do not accept mock fixes.
        service.setMockEnabled(false);
    }

    @Test
    public void reverseGeocodeAndPlaceSearchAnswerFromTheSystemGeocoder() {
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "Chaoyang Road 1");
        address.setLocality("Beijing");
        address.setFeatureName("Station");
        address.setLatitude(39.91);
        address.setLongitude(116.41);
        // The shadowed geocoder returns this single address for every lookup, and both geocode
        // calls and the place search below answer from it.
        shadowOf(((LocationServiceImpl) service).geocoder).setFromLocation(Collections.singletonList(address));

        assertEquals("Chaoyang Road 1", service.reverseGeocode(true, new LatLonPoint(39.9, 116.4)).formatAddress);
        assertEquals("Beijing", service.regeocode(39.9, 116.4).city);
        PoiResult places = service.searchPoi("Station", "Beijing", 1);
        assertEquals("Station", places.pois.get(0).title);
        assertEquals(116.41, places.pois.get(0).latLonPoint.getLongitude(), 1e-9);
        // Page 2 of a search with one result is empty, and getLastAddress(true) is still null
        // after these lookups.
        assertTrue(service.searchPoi("Station", "Beijing", 2).pois.isEmpty());
        assertNull(service.getLastAddress(true));
    }

    @Test
    public void scannerKeepsTheLastGpsFixAndWifiAndCellListsAsJson() throws Exception {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator string is 46000 while the cell reports MCC 460 and MNC 00; the JSON keeps
        // the string as operator and writes the pair as 460&0, with the MNC as a number.
        shadowOf(telephony).setNetworkOperator("46000");
        shadowOf(telephony).setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("460").setMnc("00").setTac(4321).setCi(98765).build()).build()));
        ScanResult strong = new ScanResult();
        strong.SSID = "depot_wifi";
        strong.BSSID = "00:11:22:33:44:55";
        strong.level = -40;
        ScanResult weak = new ScanResult();
        weak.SSID = "cafe";
        weak.BSSID = "66:77:88:99:aa:bb";
        weak.level = -80;
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The weak network is scanned first, yet the JSON puts the strong one at index 0 and the
        // weak one at index 1; the underscore in its SSID comes out as #&#.
        shadowOf(wifi).setScanResults(Arrays.asList(weak, strong));

        service.startLocation();
        LocationScanner scanner = ((LocationServiceImpl) service).scanner;
        feed(fix(LocationManager.GPS_PROVIDER, 22.5, 114.0));
        // Another second passes, then the scan-results broadcast lets the scanner read the Wi-Fi
        // list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(22.5, LocationScanner.getLastLocation().getLatitude(), 1e-9);
        JSONArray wifiList = new JSONArray(scanner.getWifiResult());
        assertEquals("depot#&#wifi", wifiList.getJSONObject(0).getString("ssid"));
        assertEquals(-80, wifiList.getJSONObject(1).getInt("level"));
        JSONObject cell = new JSONArray(scanner.getCellsJson()).getJSONObject(0);
        assertEquals("lte", cell.getString("tag"));
        assertEquals(4321, cell.getInt("lac"));
        assertEquals(98765, cell.getInt("cid"));
        assertEquals("460&0", cell.getString("selfOperator"));
        assertEquals("46000", cell.getString("operator"));

        // Turning the GPS provider off clears the scanner's static last fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(LocationScanner.getLastLocation());
    }

    @Test
    public void sensorManagerCountsUsedSatellitesAndTracksTheProvider() {
        service.startLocation();
        // Three GPS satellites, the first two marked as used in the fix, so the count read below
        // is 2.
        GnssStatus status = new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 3, 30, 40, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 30, 40, 90, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 4, 10, 5, 10, false, false, false, false, 0, false, 0).build();

        shadowOf(manager).simulateGnssStatusStarted();
        shadowOf(manager).simulateGnssStatus(status);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, service.getGpsSatelliteCount());
        // While GNSS status is running the provider reads gps, and once it stops it reads network.
        assertEquals("gps", service.getProvider());

        shadowOf(manager).simulateGnssStatusStopped();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("network", service.getProvider());
    }

    @Test
    public void areaTellsInsideFromOutside() {
        // The bounds arrive Base64-encoded as four comma-separated numbers; the first pair limits
        // the first coordinate and the second pair the second.
        AreaInfo area = AreaInfo.parse(Base64.encodeToString("30,31,120,121".getBytes(), Base64.NO_WRAP));
        assertTrue(area.contains(new AmapLocation(30.5, 120.5)));
        // A point on the corner counts as inside, so the bounds are inclusive.
        assertTrue(area.contains(new AmapLocation(31, 120)));
        assertFalse(area.contains(new AmapLocation(30.5, 121.5)));
        assertFalse(area.contains(null));
        // Three numbers are not enough, so parse returns null.
        assertNull(AreaInfo.parse(Base64.encodeToString("30,31,120".getBytes(), Base64.NO_WRAP)));
    }
}
