// Stand-in for Bluetooth LE card hardware under the FastBle stand-in: simulated cards in memory, filled by tests.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One simulated card that BleManager scans, connects, notifies and writes to, and the registry of
 * all of them. Tests fill it with {@link #add}.
 */
public final class SimulatedCard {

    private static final Map<String, SimulatedCard> CARDS = new ConcurrentHashMap<>();

    private final String name;
    private final String mac;

    private SimulatedCard(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /**
     * Registers a card that answers nothing. The MAC is upper-case with
     * colons ("AA:BB:CC:DD:EE:FF"); the name may be null (a device that advertises none). A card
     * with the same MAC is replaced.
     */
    public static SimulatedCard add(String name, String mac) {
        if (!BluetoothAdapter.checkBluetoothAddress(mac)) {
            throw new IllegalArgumentException("not a Bluetooth address: " + mac);
        }
        SimulatedCard card = new SimulatedCard(name, mac);
        CARDS.put(mac, card);
        return card;
    }

    public static SimulatedCard find(String mac) {
        return mac == null ? null : CARDS.get(mac);
    }

    public static List<SimulatedCard> all() {
        return new ArrayList<>(CARDS.values());
    }

    /** Removes every card (call it between tests). */
    public static void clear() {
        CARDS.clear();
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }
}
