package unnamed;

import com.sophon.securitydefence.bean.GpsInfo;

import java.util.LinkedList;

public class GpsBatchCollector {
    public GpsInfo lastPoint;
    public long lastDispatchTime = 0;
    public long dispatchIntervalMillis = 1000;
    public GpsInfoCallback listener;

    public void setListener(GpsInfoCallback listener) {
        this.listener = listener;
    }

    /**
     * The list must not be empty, because getLast throws NoSuchElementException on an empty
     * LinkedList.
     */
    public void dispatchNewPoints(LinkedList<GpsInfo> gpsList) {
        if (listener == null) {
            return;
        }
        // Dispatches at most once per interval; lastDispatchTime starts at 0, so the first call
        // always goes through.
        if (System.currentTimeMillis() - lastDispatchTime >= dispatchIntervalMillis) {
            // Matching uses equals, so an equal point from a new list counts as already sent.
            int lastPointIndex = gpsList.indexOf(lastPoint);

            LinkedList<GpsInfo> newPoints;

            if (lastPointIndex >= 0) {
                // Collect the points after the last dispatched one
                newPoints = new LinkedList<>();
                int index = lastPointIndex + 1;
                while (index < gpsList.size()) {
                    // If the last point is still the tail, an empty list is still dispatched.
                    newPoints.add(gpsList.get(index));
                    index++;
                }
            } else {
                // If the last dispatched point is not in the list, send the entire list
                newPoints = gpsList;
            }

            // Update the last dispatched point
            lastPoint = gpsList.getLast();

            // Send new points
            listener.onGpsInfoListReceived(newPoints);
            // The interval counts from after the listener returns, so a slow listener pushes back
            // the next dispatch.
            lastDispatchTime = System.currentTimeMillis();
        }
    }
}
