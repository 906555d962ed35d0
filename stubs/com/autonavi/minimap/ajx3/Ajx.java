package com.autonavi.minimap.ajx3;

import android.graphics.Color;
import android.graphics.Typeface;

import com.autonavi.minimap.ajx3.message.IAjxMessageReceiver;
import com.autonavi.minimap.ajx3.platform.impl.TextMeasurement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the AJX engine's entry point. No JavaScript engine runs here: messages posted to
 * the script side and started and stopped services are recorded; native broadcast receivers get the
 * broadcasts of their key; named memory storages keep their items; custom typefaces are loaded
 * from their files; SaaS colour names are read as platform colour names.
 */
public class Ajx {
    public static final Ajx INSTANCE = new Ajx();
    /** This stand-in's engine version. */
    public static final int ENGINE_VERSION = 1;

    public final List<String> stoppedServices = new ArrayList<>();
    public final List<String[]> startedServices = new ArrayList<>();
    public final List<String[]> postedMessages = new ArrayList<>();
    public final Map<String, List<IAjxMessageReceiver>> messageReceivers = new HashMap<>();
    public final List<Registration> broadcastReceivers = new ArrayList<>();
    public final Map<String, MemoryStorage> memoryStorages = new HashMap<>();
    public final Map<String, Typeface> typefaces = new HashMap<>();
    public TextMeasurement.CreateTypefaceFromSdCard typefaceListener;

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public synchronized void stopService(String name) {
        stoppedServices.add(name);
    }

    /** Starts the project's global JS service (recorded: no script runs). */
    public synchronized void startService(String name, String project) {
        startedServices.add(new String[]{name, project});
    }

    /** A message for the script side (recorded: no script runs). */
    public synchronized void postModuleMessageToAjx(String message, String params) {
        postedMessages.add(new String[]{message, params});
    }

    /** Receives the script side's message of that name. */
    public synchronized void addAjxMessageReceiver(String message, IAjxMessageReceiver receiver) {
        List<IAjxMessageReceiver> list = messageReceivers.get(message);
        if (list == null) {
            list = new ArrayList<>();
            messageReceivers.put(message, list);
        }
        list.add(receiver);
    }

    /** A message from the script side, given to the receivers of its name. */
    public void dispatchMessage(String message, String params) {
        List<IAjxMessageReceiver> targets;
        synchronized (this) {
            List<IAjxMessageReceiver> list = messageReceivers.get(message);
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        for (IAjxMessageReceiver receiver : targets) {
            receiver.onMessageReceive(message, params);
        }
    }

    public synchronized void addBroadcastReceiver(String key, String owner, BroadcastReceiver receiver) {
        broadcastReceivers.add(new Registration(key, owner, receiver));
    }

    /** name names a receiver on the script side; native receivers go by key and owner. */
    public synchronized void removeBroadcastReceiver(String key, String name, String owner) {
        for (Iterator<Registration> it = broadcastReceivers.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.key.equals(key) && (owner == null || owner.equals(r.owner))) {
                it.remove();
            }
        }
    }

    public synchronized void removeBroadcastReceiverByLifeCycleOwner(String owner) {
        for (Iterator<Registration> it = broadcastReceivers.iterator(); it.hasNext(); ) {
            if (owner != null && owner.equals(it.next().owner)) {
                it.remove();
            }
        }
    }

    public void broadcast(String key, Object... values) {
        List<Registration> targets = new ArrayList<>();
        synchronized (this) {
            for (Registration r : broadcastReceivers) {
                if (r.key.equals(key)) {
                    targets.add(r);
                }
            }
        }
        for (Registration r : targets) {
            r.receiver.onReceive(key, values);
        }
    }

    public synchronized MemoryStorage getMemoryStorage(String name) {
        MemoryStorage storage = memoryStorages.get(name);
        if (storage == null) {
            storage = new MemoryStorage();
            memoryStorages.put(name, storage);
        }
        return storage;
    }

    /** The colour of a name as "0xAARRGGBB" (platform colour names); black for an unknown name. */
    public String getSaasColorConfig(String name) {
        int color = Color.BLACK;
        try {
            color = Color.parseColor(name);
        } catch (RuntimeException e) {
            // not a colour name
        }
        return String.format(Locale.US, "0x%08X", color);
    }

    public void registerCustomTypefaceListener(TextMeasurement.CreateTypefaceFromSdCard listener) {
        typefaceListener = listener;
    }

    public synchronized boolean checkHasRegisterFontName(String family) {
        return typefaces.containsKey(family);
    }

    /** Loads the font file for family; a file that can't be read is reported to the listener. */
    public void registerCustomTypefaceFromSdCard(String family, String path) {
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(path);
        } catch (RuntimeException e) {
            // unreadable font file
        }
        if (typeface != null) {
            synchronized (this) {
                typefaces.put(family, typeface);
            }
        } else if (typefaceListener != null) {
            typefaceListener.loadFontFileError(family);
        }
    }

    public interface BroadcastReceiver {
        void onReceive(String key, Object... values);
    }

    public static class Registration {
        public final String key;
        public final String owner;
        public final BroadcastReceiver receiver;

        public Registration(String key, String owner, BroadcastReceiver receiver) {
            this.key = key;
            this.owner = owner;
            this.receiver = receiver;
        }
    }

    /** A named key-value storage shared with the script side. */
    public static class MemoryStorage {
        public final Map<String, String> items = new HashMap<>();

        public synchronized void setItem(String key, String value) {
            items.put(key, value);
        }
    }
}
