// Stand-in for Bluetooth LE card hardware under the FastBle stand-in: simulated cards in memory, filled by tests or a system property.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One simulated card that BleManager scans, connects, notifies and writes to, and the registry of
 * all of them. Tests fill it with {@link #add}; a run of the app can name cards in the system
 * property "fastble.cards" ("NAME@AA:BB:CC:DD:EE:FF,NAME2@..."), read by BleManager.init.
 *
 * A card keeps every 20-byte chunk and every whole write it received, and answers a whole write
 * with the notifications its responder returns.
 */
public final class SimulatedCard {

    /** Answers one whole write with the notifications to send back (none: null or empty). */
    public interface Responder {
        List<byte[]> reply(byte[] write);
    }

    public static final String PROPERTY = "fastble.cards";

    private static final Map<String, SimulatedCard> CARDS = new ConcurrentHashMap<>();

    private final String name;
    private final String mac;
    private volatile Responder responder;
    private final List<byte[]> chunks = Collections.synchronizedList(new ArrayList<>());
    private final List<byte[]> writes = Collections.synchronizedList(new ArrayList<>());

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

    public static void remove(String mac) {
        CARDS.remove(mac);
    }

    /** Removes every card (call it between tests). */
    public static void clear() {
        CARDS.clear();
    }

    /** Adds the cards named in the system property, keeping cards already registered. */
    static void loadFromProperty() {
        String value = System.getProperty(PROPERTY);
        if (value == null || value.trim().isEmpty()) return;
        for (String entry : value.split(",")) {
            int at = entry.lastIndexOf('@');
            if (at < 0) continue;
            String mac = entry.substring(at + 1).trim();
            if (find(mac) == null) add(entry.substring(0, at).trim(), mac);
        }
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public SimulatedCard setResponder(Responder responder) {
        this.responder = responder;
        return this;
    }

    /** The 20-byte (or shorter, last) chunks received, in order. */
    public List<byte[]> receivedChunks() {
        synchronized (chunks) {
            return new ArrayList<>(chunks);
        }
    }

    /** The whole writes received, in order (each the bytes of one BleManager.write). */
    public List<byte[]> receivedWrites() {
        synchronized (writes) {
            return new ArrayList<>(writes);
        }
    }

    /** Sends bytes to the app on the notifying characteristic; false when no notification is open. */
    public boolean sendNotification(byte[] data) {
        return BleManager.getInstance().deliverNotification(mac, data);
    }







    void receiveChunk(byte[] chunk) {
        chunks.add(chunk);
    }

    List<byte[]> receiveWrite(byte[] data) {
        writes.add(data);
        Responder r = responder;
        List<byte[]> replies = r == null ? null : r.reply(data);
        return replies == null ? Collections.emptyList() : replies;
    }
}
