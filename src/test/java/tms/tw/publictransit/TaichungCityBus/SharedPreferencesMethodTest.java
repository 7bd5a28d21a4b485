/*
 * Checks that getStringZero returns "0" for a key never set, and that a value put through one
 * SharedPreferencesMethod is read back by a new instance over the same application.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesMethodTest {
    @Test
    public void storedValueIsReadBackAndUnsetKeyIsZero() {
        SharedPreferencesMethod prefs = new SharedPreferencesMethod(RuntimeEnvironment.getApplication());
        assertEquals("0", prefs.getStringZero("LanguageStatus"));
        prefs.putString("LanguageStatus", "En");
        assertEquals("En", new SharedPreferencesMethod(RuntimeEnvironment.getApplication()).getStringZero("LanguageStatus"));
    }
}
