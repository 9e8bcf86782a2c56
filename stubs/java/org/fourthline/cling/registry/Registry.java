/*
 * Stand-in for the Cling UPnP stack's registry of the devices found on the local network. The
 * stand-in network has one media renderer.
 */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Registry {
    private static Registry registry;

    private final List<Device> devices = new ArrayList<>();

    private Registry() {
        // Always holds this one device; Cling's registry fills from network discovery.
        devices.add(new Device("DLNA Media Renderer"));
    }

    public static synchronized Registry getInstance() {
        if (registry == null) {
            registry = new Registry();
        }
        return registry;
    }

    public Collection<Device> getDevices() {
        return devices;
    }
}
