/*
 * Stand-in for a device found by the Cling UPnP stack: a DLNA media renderer (a TV) that takes a
 * video address through its AVTransport service and plays it. No network is reached; the device
 * keeps the address, the duration and its transport state.
 */
package org.fourthline.cling.model.meta;

/**
 * Cling's Device only describes a device; here the transport actions are local state changes.
 */
public class Device {
    public static final String NO_MEDIA_PRESENT = "NO_MEDIA_PRESENT";
    public static final String STOPPED = "STOPPED";
    public static final String PLAYING = "PLAYING";

    private final String friendlyName;
    private String transportUri;
    private long duration;
    private String transportState = NO_MEDIA_PRESENT;

    public Device(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }

    public void setAVTransportURI(String uri, long duration) {
        this.transportUri = uri;
        this.duration = duration;
        this.transportState = STOPPED;
    }

    public void play() {
        if (transportUri != null) {
            transportState = PLAYING;
        }
    }

    public void stop() {
        if (transportUri != null) {
            transportState = STOPPED;
        }
    }

    public String getAVTransportURI() {
        return transportUri;
    }

    public long getDuration() {
        return duration;
    }

    public String getTransportState() {
        return transportState;
    }
}
