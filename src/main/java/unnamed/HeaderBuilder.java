package unnamed;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The device header of a session's first upload: protocol version, manufacturer, model, system
 * version, certificate, product version, CPU (slots 0 to 6).
 */
public final class HeaderBuilder {
    public static int buildHeader(FlatBufferBuilder builder, int protocolVersion, int manufacturer, int model, int systemVersion,
            int certificateNo, int versionName, int cpuInfo) {
        builder.startObject(7);
        builder.addOffset(6, cpuInfo, 0);
        builder.addOffset(5, versionName, 0);
        builder.addOffset(4, certificateNo, 0);
        builder.addInt(3, systemVersion, 0);
        builder.addOffset(2, model, 0);
        builder.addOffset(1, manufacturer, 0);
        builder.addOffset(0, protocolVersion, 0);
        return builder.endObject();
    }
}
