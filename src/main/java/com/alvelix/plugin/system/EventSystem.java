package com.alvelix.plugin.system;

import com.alvelix.plugin.customize.easPro.EASProMgr;
import com.alvelix.plugin.utility.LogUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fans each event (id, payload) out to every listener, from any thread. Online parameters are
 * handed to the listener registered for their key once the online config is active.
 */
public class EventSystem {
    private static EventSystem instance;

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<String, EventOnlineParamsListener> onlineParamsListeners = new ConcurrentHashMap<>();

    public interface EventListener {
        void onReceiveEvent(int eventID, String param);
    }

    public interface EventOnlineParamsListener {
        void onFetchConfig(String config_list);
    }

    public static synchronized EventSystem getInstance() {
        if (instance == null) {
            instance = new EventSystem();
        }
        return instance;
    }

    /**
     * One listener per listener class: a recreated activity's listener replaces its old one, so
     * an event is not delivered twice.
     */
    public synchronized void addEventListener(EventListener listener) {
        for (EventListener old : listeners) {
            if (old.getClass() == listener.getClass()) {
                listeners.remove(old);
            }
        }
        listeners.add(listener);
    }

    public void onReceiveEvent(int eventID, String param) {
        for (EventListener listener : listeners) {
            try {
                listener.onReceiveEvent(eventID, param);
            } catch (Exception e) {
                LogUtils.getInstance().Log_Event(" event " + eventID + " listener error " + e);
            }
        }
    }

    /**
     * A value already active is delivered at once; later ones on onOnlineParamsActive.
     */
    public void registerOnlineParamsListener(String key, EventOnlineParamsListener listener) {
        onlineParamsListeners.put(key, listener);
        deliverOnlineParam(key, listener);
    }

    /**
     * Called when the online config becomes active (EASProMgr).
     */
    public void onOnlineParamsActive() {
        for (Map.Entry<String, EventOnlineParamsListener> entry : onlineParamsListeners.entrySet()) {
            deliverOnlineParam(entry.getKey(), entry.getValue());
        }
    }

    private void deliverOnlineParam(String key, EventOnlineParamsListener listener) {
        try {
            String value = EASProMgr.getInstance().GetConfigValue(key);
            if (value.length() > 0) {
                listener.onFetchConfig(value);
            }
        } catch (Exception e) {
            LogUtils.getInstance().Log_Event(" online param " + key + " error " + e);
        }
    }
}
