/*
 * Reads string values from the Windows local-machine registry by reflectively calling private
 * native methods of the JDK's Windows preferences class, and uses one such value to build the path
 * of a native library. A static initializer looks up the open, query and close methods once;
 * readFromPrefs then opens a key, queries one value and closes the key, in that order.
 * readManifestPath tries the vendor key and then its Wow6432Node mirror, and resolveInstallPath
 * appends a library file name to the result, which SpellEngineLibrary loads.
 */
package pack1;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

public class WindowsRegistryReader {

    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    public static final int NO_FLAGS = 0;

    /**
     * Returns "" when a reflective call throws, because the initial value is kept, and null when
     * neither key yields the value.
     */
    static String readManifestPath(){
        String manifestPath = "";
        try {
            manifestPath = readRegistryString(HKEY_LOCAL_MACHINE, "SOFTWARE\\Bolorsoft\\BolorSpell", "Manifest");
            // A null result means the key could not be opened or the value was missing, so the
            // 32-bit registry view under Wow6432Node is tried next.
            if (manifestPath == null) {
                manifestPath = readRegistryString(HKEY_LOCAL_MACHINE, "SOFTWARE\\Wow6432Node\\Bolorsoft\\BolorSpell", "Manifest");
            }
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(WindowsRegistryReader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(WindowsRegistryReader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(WindowsRegistryReader.class.getName()).log(Level.SEVERE, null, ex);
        }
        return manifestPath;
    }

    private static int revision = 1;

    private static final int KEY_READ = 0x20019; 

    private static Preferences systemPrefs = Preferences.systemRoot();

    /**
     * Only the class is taken from the user root; the lookup finds methods declared on that
     * Windows class, while the calls below pass systemPrefs as the receiver.
     */
    private static Class<? extends Preferences> prefsClass = Preferences.userRoot().getClass();

    private static Method openKeyMethod = null;
    private static Method closeKeyMethod = null;
    private static Method queryValueMethod = null;
    
    static{
        try {
            // Older JDKs declare the key handles as int, newer ones as long
            Class<?> handleType = int.class;
            // handleType stays int when no method of that name exists; otherwise it becomes the
            // first parameter type of the match.
            for (Method method : prefsClass.getDeclaredMethods()) {
                if (method.getName().equals("WindowsRegCloseKey")) {
                    handleType = method.getParameterTypes()[0];
                }
            }
            // Get the key open and close methods using reflection
            openKeyMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegOpenKey",
                    new Class[] {
                        handleType,
                        byte[].class,
                        int.class
                    }
            );
            openKeyMethod.setAccessible(true);
            closeKeyMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegCloseKey",
                    new Class[] {
                        handleType
                    }
            );
            closeKeyMethod.setAccessible(true);
            // Get the value reading method using reflection
            queryValueMethod = prefsClass.getDeclaredMethod(
                    "WindowsRegQueryValueEx",
                    new Class[] {
                        handleType,
                        byte[].class
                    }
            );
            queryValueMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private WindowsRegistryReader() {
    }

    public static String readRegistryString(int root, String key, String value)
            throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Only the local-machine root is supported; any other root returns null without touching
        // the registry.
        if (root == HKEY_LOCAL_MACHINE) {
            return readFromPrefs(systemPrefs, root, key, value);
        }

        return null;
    }

    private static String readFromPrefs(
            Preferences prefs,
            int root, String key,
            String value
    ) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        // Open the key
        Object handle = openKeyMethod.invoke(
                prefs,
                new Object[] {
                    new Integer(root),
                    toNullTerminated(key),
                    new Integer(KEY_READ)
                }
        );

        // a non-zero error code means the key couldn't be opened
        if (Array.getLong(handle, 1) != 0) {
            return null;
        }

        // Read the value
        byte[] valb = null;
        // The open call returns an array whose element 0 is the key handle and element 1 the error
        // code; element 0 is passed unchanged to both the query and the close calls.
        valb = (byte[]) queryValueMethod.invoke(
                prefs,
                new Object[] {
                    Array.get(handle, 0),
                    toNullTerminated(value)
                }
        );

        // Close the key
        closeKeyMethod.invoke(
                prefs,
                new Object[] {
                    Array.get(handle, 0)
                }
        );

        // trim removes the trailing NUL that the value bytes carry, along with surrounding
        // whitespace, because String.trim strips every char up to U+0020.
        return valb != null ? new String(valb).trim() : null;
    }

    /**
     * Each char is narrowed to its low byte; for example, "Manifest" gives 8 bytes plus a 0
     * terminator, 9 in all.
     */
    private  static byte[] toNullTerminated(String str) {
        // Convert to a null-terminated byte array
        byte[] result = new byte[str.length() + 1];
        for (int i = 0; i < str.length(); i++) {
            result[i] = (byte) str.charAt(i);
        }
        result[result.length - 1] = 0;
        return result;
    }
    
    static String resolveInstallPath(String dll){
        return readManifestPath()+"\\" + dll;
    }

}
