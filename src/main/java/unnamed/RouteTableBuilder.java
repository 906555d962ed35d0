/*
 * Static FlatBuffers builders for a three-slot table: start time in slot 0, end time in slot 1 and
 * a route reference offset in slot 2. createRouteTable opens the table, adds all three fields and
 * closes it, so the referenced offset, such as a vector from createRouteRefVector, must be built
 * first.
 */
package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

public final class RouteTableBuilder extends Table {

    public static void addStartTime(FlatBufferBuilder builder, long startTime) {
        builder.addLong(0, startTime, 0L);
    }

    public static void addEndTime(FlatBufferBuilder builder, long endTime) {
        builder.addLong(1, endTime, 0L);
    }

    public static int createRouteTable(FlatBufferBuilder builder, long startTime, long endTime, int routeRefOffset) {
        builder.startObject(3);
        addEndTime(builder, endTime);
        addStartTime(builder, startTime);
        addRouteRef(builder, routeRefOffset);
        return endRouteTable(builder);
    }

    public static void addRouteRef(FlatBufferBuilder builder, int routeRefOffset) {
        builder.addOffset(2, routeRefOffset, 0);
    }

    public static int createRouteRefVector(FlatBufferBuilder builder, int[] offsets) {
        builder.startVector(4, offsets.length, 4);
        // Offsets are pushed last to first because the builder writes backwards, leaving
        // offsets[0] as the first element.
        for (int index = offsets.length - 1; index >= 0; index--) {
            builder.addOffset(offsets[index]);
        }
        return builder.endVector();
    }

    public static int endRouteTable(FlatBufferBuilder builder) {
        return builder.endObject();
    }

}
