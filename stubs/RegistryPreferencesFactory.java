/*
 * Stand-in for the Windows registry: the preferences factory whose system and user roots are
 * the one RegistryPreferences node.
 */

import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class RegistryPreferencesFactory implements PreferencesFactory {

    /**
     * Unlike the JDK factories, user and system roots are one node.
     */
    private static final Preferences ROOT = new RegistryPreferences();

    public Preferences systemRoot() {
        return ROOT;
    }

    public Preferences userRoot() {
        return ROOT;
    }
}
