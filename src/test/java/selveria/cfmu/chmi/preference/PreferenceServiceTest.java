/*
 * Exercises the static PreferenceService: registering a set of keys with defaults, reading and
 * setting values, and telling listeners about changes to the key they were added for. All of this
 * state is static, so it persists between the two tests in one JVM. Each test therefore uses keys
 * of its own, or reads back only values it has just set.
 */
package selveria.cfmu.chmi.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PreferenceServiceTest {

    @Test
    public void registeredKeyReadsItsDefaultThenTheValueSet() {
        // RPLPreferences supplies the registered set. The test expects 30 as the default of the
        // bulk poll period key.
        PreferenceService.registerPreferences(RPLPreferences.getPreferences());
        assertTrue(PreferenceService.isRegistered(RPLPreferences.BULK_POLLPERIOD));
        assertEquals(Integer.valueOf(30), PreferenceService.getValue(RPLPreferences.BULK_POLLPERIOD));

        PreferenceService.setValue(RPLPreferences.BULK_POLLPERIOD, 45);
        assertEquals(Integer.valueOf(45), PreferenceService.getValue(RPLPreferences.BULK_POLLPERIOD));

        // registering again keeps the value set
        PreferenceService.registerPreferences(RPLPreferences.getPreferences());
        assertEquals(Integer.valueOf(45), PreferenceService.getValue(RPLPreferences.BULK_POLLPERIOD));
    }

    @Test
    public void listenersHearChangesOfTheirKeyUntilRemoved() {
        // This key belongs to no registered set, yet the test expects setValue and getValue to
        // work on it.
        final PreferenceKey<String> key = new PreferenceKey<String>("test.listened", String.class);
        final List<String> heard = new ArrayList<String>();
        PreferenceListener listener = new PreferenceListener() {
            public <T> void preferenceChanged(PreferenceKey<T> k, T oldValue, T newValue) {
                heard.add(k.getId() + ":" + oldValue + "->" + newValue);
            }
        };
        PreferenceService.addPreferenceListener(key, listener);

        PreferenceService.setValue(key, "a");
        // Setting the same value again must not notify, so heard holds a single entry for "a".
        PreferenceService.setValue(key, "a");
        // A change to another key must not reach a listener added for this key.
        PreferenceService.setValue(new PreferenceKey<String>("test.other", String.class), "x");
        PreferenceService.setValue(key, "b");
        // After removal, the "c" change is still stored but no longer heard.
        PreferenceService.removePreferenceListener(listener);
        PreferenceService.setValue(key, "c");

        List<String> expected = new ArrayList<String>();
        expected.add("test.listened:null->a");
        expected.add("test.listened:a->b");
        assertEquals(expected, heard);
        assertEquals("c", PreferenceService.getValue(key));
    }
}
