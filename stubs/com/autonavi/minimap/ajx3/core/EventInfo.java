/*
 * The Builder keeps its content in insertion order, and build copies it, so later addContent calls
 * leave events already built unchanged.
 */
package com.autonavi.minimap.ajx3.core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the AJX engine's event for the script side: a name, the node it comes from and
 * its content.
 */
public class EventInfo {
    public final String eventName;
    public final long nodeId;
    public final Map<String, String> content;

    public EventInfo(String eventName, long nodeId, Map<String, String> content) {
        this.eventName = eventName;
        this.nodeId = nodeId;
        this.content = content;
    }

    public static class Builder {
        public String eventName;
        public long nodeId;
        public final Map<String, String> content = new LinkedHashMap<>();

        public Builder setEventName(String eventName) {
            this.eventName = eventName;
            return this;
        }

        public Builder setNodeId(long nodeId) {
            this.nodeId = nodeId;
            return this;
        }

        public Builder addContent(String key, String value) {
            content.put(key, value);
            return this;
        }

        public EventInfo build() {
            return new EventInfo(eventName, nodeId, new LinkedHashMap<>(content));
        }
    }
}
