/*
 * Stand-in for the Windows registry, which Linux does not have. Chosen with
 * -Djava.util.prefs.PreferencesFactory=RegistryPreferencesFactory, this is the one root node; it
 * declares the three private methods that pack1.WindowsRegistryReader looks up
 * on the Windows preferences class, with the long key handles of the JDK here. Keys and values of
 * HKEY_LOCAL_MACHINE are read from the properties file that -Dregistry.file names, one line a
 * value: KEY\\VALUE=data.
 */

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.prefs.AbstractPreferences;

public class RegistryPreferences extends AbstractPreferences {

    /** Windows' ERROR_FILE_NOT_FOUND, the answer for a key that is not there. */
    private static final int ERROR_FILE_NOT_FOUND = 2;

    private final Properties values = new Properties();

    /** The opened keys; a handle is its key's index + 1. */
    private final List<String> openKeys = new ArrayList<String>();

    RegistryPreferences() {
        super(null, "");
    }

    /**
     * Opens the key when the file holds a value under it; answers {handle, error}.
     */
    private synchronized long[] WindowsRegOpenKey(long hKey, byte[] subKey, int securityMask)
            throws IOException {
        InputStream in = new FileInputStream(System.getProperty("registry.file"));
        try {
            values.clear();
            values.load(in);
        } finally {
            in.close();
        }
        String key = text(subKey);
        for (String name : values.stringPropertyNames()) {
            if (name.startsWith(key + "\\")) {
                openKeys.add(key);
                return new long[] {openKeys.size(), 0};
            }
        }
        return new long[] {0, ERROR_FILE_NOT_FOUND};
    }

    /**
     * Answers the value's data NUL-terminated, or null when the key has no such value.
     */
    private synchronized byte[] WindowsRegQueryValueEx(long hKey, byte[] valueName) {
        String data = values.getProperty(openKeys.get((int) hKey - 1) + "\\" + text(valueName));
        return data == null ? null : (data + "\0").getBytes();
    }

    private synchronized int WindowsRegCloseKey(long hKey) {
        openKeys.set((int) hKey - 1, null);
        return 0;
    }

    /** Drops the NUL that ends a name. */
    private static String text(byte[] nullTerminated) {
        return new String(nullTerminated, 0, nullTerminated.length - 1);
    }

    /**
     * Every SPI method here stores and returns nothing, unlike the Windows preferences backend,
     * which reads and writes registry keys.
     */
    protected void putSpi(String key, String value) {
    }

    protected String getSpi(String key) {
        return null;
    }

    protected void removeSpi(String key) {
    }

    protected void removeNodeSpi() {
    }

    protected String[] keysSpi() {
        return new String[0];
    }

    protected String[] childrenNamesSpi() {
        return new String[0];
    }

    protected AbstractPreferences childSpi(String name) {
        return null;
    }

    protected void syncSpi() {
    }

    protected void flushSpi() {
    }
}
