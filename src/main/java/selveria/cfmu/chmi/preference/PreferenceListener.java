package selveria.cfmu.chmi.preference;

import java.util.EventListener;

/**
 * Hears of the changes of the preferences it was added for.
 */
public interface PreferenceListener extends EventListener {

    <T> void preferenceChanged(PreferenceKey<T> key, T oldValue, T newValue);
}
