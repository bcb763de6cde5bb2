package selveria.cfmu.chmi.preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the registered preferences and their current values. A value set is what later reads
 * return, and the listeners added for its key hear of the change. A key with no value set reads
 * as the default of its registered preference. The CHMI-level sets (CommonPreferences,
 * PrevalidationTestPreferences) are registered from the start.
 */
public final class PreferenceService {

    private static final Map<PreferenceKey<?>, Preference<?>> registered = new HashMap<PreferenceKey<?>, Preference<?>>();
    private static final Map<PreferenceKey<?>, Object> values = new HashMap<PreferenceKey<?>, Object>();
    private static final Map<PreferenceKey<?>, List<PreferenceListener>> listeners = new HashMap<PreferenceKey<?>, List<PreferenceListener>>();

    static {
        registerPreferences(CommonPreferences.getPreferences());
        registerPreferences(PrevalidationTestPreferences.getPreferences());
    }

    private PreferenceService() {
    }

    /**
     * Registers every preference found in the given trees. A key already registered keeps its
     * current value.
     */
    public static synchronized void registerPreferences(List<PreferenceContainer> containers) {
        for (PreferenceContainer container : containers) {
            register(container);
        }
    }

    private static void register(PreferenceContainer container) {
        for (Object child : container.getChildren()) {
            if (child instanceof PreferenceContainer) {
                register((PreferenceContainer) child);
            } else if (child instanceof Preference<?>) {
                Preference<?> preference = (Preference<?>) child;
                if (!registered.containsKey(preference.getKey())) {
                    registered.put(preference.getKey(), preference);
                }
            }
        }
    }

    public static synchronized boolean isRegistered(PreferenceKey<?> key) {
        return registered.containsKey(key);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getValue(PreferenceKey<T> key) {
        if (values.containsKey(key)) {
            return (T) values.get(key);
        }
        Preference<?> preference = registered.get(key);
        return preference == null ? null : (T) preference.getDefaultValue();
    }

    /**
     * Sets the value of the key and tells its listeners when the value changed.
     */
    public static <T> void setValue(PreferenceKey<T> key, T value) {
        T oldValue;
        List<PreferenceListener> toTell;
        synchronized (PreferenceService.class) {
            oldValue = getValue(key);
            values.put(key, value);
            List<PreferenceListener> keyListeners = listeners.get(key);
            toTell = keyListeners == null ? new ArrayList<PreferenceListener>() : new ArrayList<PreferenceListener>(keyListeners);
        }
        if (oldValue == null ? value == null : oldValue.equals(value)) {
            return;
        }
        for (PreferenceListener listener : toTell) {
            listener.preferenceChanged(key, oldValue, value);
        }
    }

    public static synchronized void addPreferenceListener(PreferenceKey<?> key, PreferenceListener listener) {
        List<PreferenceListener> keyListeners = listeners.get(key);
        if (keyListeners == null) {
            keyListeners = new ArrayList<PreferenceListener>();
            listeners.put(key, keyListeners);
        }
        if (!keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    /**
     * Removes the listener from every key it was added for.
     */
    public static synchronized void removePreferenceListener(PreferenceListener listener) {
        for (List<PreferenceListener> keyListeners : listeners.values()) {
            keyListeners.remove(listener);
        }
    }
}
