/*
 * Writes the upload's root FlatBuffers table. start opens a table with FIELD_COUNT slots, the
 * setters fill slots by fixed index in any order, and end closes the table and returns its offset.
 * Each collector's records are first packed into a vector by writeRecords, and that vector's
 * offset then goes into the collector's slot. A FlatBufferBuilder cannot build a vector while a
 * table is open, so every writeRecords call, and every other offset passed to a setter, must come
 * before start.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The upload's root table (LocationGatherer.buildAndReport), one slot per field in this order:
 * ElapsedRealtime, CurrentTime, DeviceId, SessionId, UploadCount, Header, Sensor, Accel, Magnetic, Wifi, Cell, Bluetooth, Nav, Gnss, Light, Gyro, Satellite, Pressure, Orientation, Temperature; each collector's slot holds
 * the vector of its records (writeRecords).
 */
public final class GnssSink {
    /**
     * The builder keeps this many slots, so each setter's index (0 to 19) must stay below it.
     */
    public static final int FIELD_COUNT = 20;

    public static void start(FlatBufferBuilder builder) {
        builder.startObject(FIELD_COUNT);
    }

    public static int end(FlatBufferBuilder builder) {
        return builder.endObject();
    }

    public static int writeRecords(FlatBufferBuilder builder, int[] offsets) {
        // Each element is a 4-byte offset aligned to 4. An empty array gives an empty vector, not
        // an absent slot.
        builder.startVector(4, offsets.length, 4);
        // The builder writes back to front, so adding the last offset first keeps the input order:
        // {a, b, c} is added as c, b, a and reads back as a, b, c.
        for (int i = offsets.length - 1; i >= 0; i--) {
            builder.addOffset(offsets[i]);
        }
        return builder.endVector();
    }

    public static void setElapsedRealtime(FlatBufferBuilder builder, long value) {
        // A value equal to the default 0 is left out unless the builder forces defaults; either
        // way a reader gets 0.
        builder.addLong(0, value, 0L);
    }

    public static void setCurrentTime(FlatBufferBuilder builder, long value) {
        builder.addLong(1, value, 0L);
    }

    public static void setDeviceId(FlatBufferBuilder builder, int value) {
        // An offset of 0 equals the default and leaves the slot absent, as with every offset
        // setter below.
        builder.addOffset(2, value, 0);
    }

    public static void setSessionId(FlatBufferBuilder builder, int value) {
        builder.addOffset(3, value, 0);
    }

    public static void setUploadCount(FlatBufferBuilder builder, int value) {
        builder.addInt(4, value, 0);
    }

    public static void setHeader(FlatBufferBuilder builder, int value) {
        builder.addOffset(5, value, 0);
    }

    public static void setSensor(FlatBufferBuilder builder, int value) {
        builder.addOffset(6, value, 0);
    }

    public static void setAccel(FlatBufferBuilder builder, int value) {
        builder.addOffset(7, value, 0);
    }

    public static void setMagnetic(FlatBufferBuilder builder, int value) {
        builder.addOffset(8, value, 0);
    }

    public static void setWifi(FlatBufferBuilder builder, int value) {
        builder.addOffset(9, value, 0);
    }

    public static void setCell(FlatBufferBuilder builder, int value) {
        builder.addOffset(10, value, 0);
    }

    public static void setBluetooth(FlatBufferBuilder builder, int value) {
        builder.addOffset(11, value, 0);
    }

    public static void setNav(FlatBufferBuilder builder, int value) {
        builder.addOffset(12, value, 0);
    }

    public static void setGnss(FlatBufferBuilder builder, int value) {
        builder.addOffset(13, value, 0);
    }

    public static void setLight(FlatBufferBuilder builder, int value) {
        builder.addOffset(14, value, 0);
    }

    public static void setGyro(FlatBufferBuilder builder, int value) {
        builder.addOffset(15, value, 0);
    }

    public static void setSatellite(FlatBufferBuilder builder, int value) {
        builder.addOffset(16, value, 0);
    }

    public static void setPressure(FlatBufferBuilder builder, int value) {
        builder.addOffset(17, value, 0);
    }

    public static void setOrientation(FlatBufferBuilder builder, int value) {
        builder.addOffset(18, value, 0);
    }

    public static void setTemperature(FlatBufferBuilder builder, int value) {
        builder.addOffset(19, value, 0);
    }
}
