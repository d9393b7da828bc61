package pack1;

import com.sun.jna.Library;
import com.sun.jna.Native;

public interface SpellEngineLibrary extends Library {
    /**
     * The library is loaded the first time the interface is used, from the path built by
     * resolveInstallPath("bolorspell").
     */
    SpellEngineLibrary INSTANCE = Native.loadLibrary(WindowsRegistryReader.resolveInstallPath("bolorspell"), SpellEngineLibrary.class);

    // method names are the exported symbols of the native library
    void aaaa();
    boolean aaac(String word);
    boolean aaad(String word);
    
    boolean aaae(String  word, int checkCase);
    String  aaaf(String  word, int checkCase);
    boolean aaak();

}
