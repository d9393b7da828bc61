/*
 * Runs as a UNO component that handles two dispatch commands on the pack1.aaa: protocol and also
 * acts as a spell checker for the mn-MN locale. isValid sends a word to checkWord, which looks in
 * the shared WordCache; for a word not found there, isKnownWord transliterates it through charMap
 * and asks the SpellEngineLibrary instance. spell then calls suggest for rejected words, which
 * transliterates again, gets a ':'-separated reply and maps it back through findKey in splitWords.
 * Command1 saves the document if needed, copies its zip to a file the user picks while rewriting
 * two XML entries, and opens the copy; Command0 starts an external program. The static licensed
 * flag set by checkLicense gates dispatch and engine lookups, and initialize must supply frame
 * before Command1 runs.
 */
package pack1;

import com.sun.star.beans.PropertyValue;
import com.sun.star.beans.XPropertySet;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XComponentLoader;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.frame.XFrame;
import com.sun.star.frame.XModel;
import com.sun.star.frame.XStatusListener;
import com.sun.star.frame.XStorable;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XComponent;
import com.sun.star.lang.XInitialization;
import com.sun.star.lang.XMultiComponentFactory;
import com.sun.star.lang.XServiceDisplayName;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.ComponentBase;
import com.sun.star.lib.uno.helper.Factory;
import com.sun.star.linguistic2.SpellFailure;
import com.sun.star.linguistic2.XLinguServiceEventBroadcaster;
import com.sun.star.linguistic2.XLinguServiceEventListener;
import com.sun.star.linguistic2.XSpellAlternatives;
import com.sun.star.linguistic2.XSpellChecker;
import com.sun.star.registry.XRegistryKey;
import com.sun.star.ucb.XFileIdentifierConverter;
import com.sun.star.uno.AnyConverter;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XComponentContext;
import com.sun.star.util.URL;
import com.sun.star.util.XModifiable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

public final class MongolianSpellChecker extends ComponentBase
        implements XDispatch, XDispatchProvider, XInitialization,
        XServiceDisplayName, XServiceInfo, XSingleComponentFactory,
        XLinguServiceEventBroadcaster,
        XSpellChecker {

    /**
     * Set lazily by getInstance and returned on every later call to it.
     */
    private static MongolianSpellChecker instance = null;
    private final XComponentContext context;
    /**
     * Set by initialize from its first argument; dispatch Command1 reads the controller's model
     * from it.
     */
    private XFrame frame;
    private static final String implementationName = MongolianSpellChecker.class.getName();
    private static final String[] serviceNames = {
        "com.sun.star.frame.ProtocolHandler",
        "com.sun.star.linguistic2.SpellChecker"
    };
    /**
     * Holds the registered lingu listeners and the optional configuration property set that
     * readBooleanProperty falls back on.
     */
    private MongolianLinguListener eventHelper;
    private boolean disposed;
    private Locale locale;
    /**
     * Shared list of words already judged misspelled; checkWord adds to it, and suggest only
     * builds suggestions for words found in it.
     */
    private WordCache wordCache;
    /**
     * Maps lower-case Cyrillic letters plus '-' and '.' to single ASCII characters; transliterate
     * reads it forward and findKey reads it in reverse.
     */
    private Map<Character, Character> charMap = new HashMap<Character, Character>();
    /**
     * Static, so once any instance's check succeeds, later instances skip asking the library
     * again.
     */
    private static boolean licensed = false;
    private static SpellEngineLibrary licenseChecker;
    private static final String contentZipEntry = "content.xml";
    private static final String styleZipEntry = "styles.xml";
    /**
     * Set by dispatch Command1 to the current document's model, queried as XComponent.
     */
    private XComponent component;

    /**
     * charMap is filled before any transliteration can happen, and checkLicense runs last, so the
     * warning dialog appears on each construction while the check keeps failing.
     */
    public MongolianSpellChecker(XComponentContext context) {
        locale = new Locale("mn", "MN", "");
        wordCache = WordCache.getInstance();
        if (charMap.isEmpty()) {
            initCharMap();
        }
        this.context = context;
        String[] propNames = {"IsMongolian"};
        eventHelper = new MongolianLinguListener(this, propNames);
        disposed = false;
        checkLicense();
    }

    /**
     * Later calls return the first instance and ignore the context they pass.
     */
    public static MongolianSpellChecker getInstance(XComponentContext xContext) {
        if (instance == null) {
            instance = new MongolianSpellChecker(xContext);
        }
        return instance;
    }

    /**
     * Linear reverse lookup over the values. Every value in charMap is distinct, so at most one
     * key matches and map order does not matter: 'a' gives 'а'. A character with no match gives
     * the character '\0'.
     */
    public Character findKey(char inputChar) {
        for (Map.Entry<Character, Character> entry : charMap.entrySet()) {
            if (inputChar == entry.getValue().charValue()) {
                return entry.getKey();
            }
        }
        return '\0';
    }

    /**
     * Upper-case Cyrillic has no entry, so callers lower-case a word before transliterating. Case
     * matters on the ASCII side: 'е' maps to 'E' while 'э' maps to 'e'.
     */
    private void initCharMap() {
        //fill character map for conversion
        charMap.put('а', 'a');
        charMap.put('б', 'b');
        charMap.put('в', 'v');
        charMap.put('г', 'g');
        charMap.put('д', 'd');
        charMap.put('е', 'E');
        charMap.put('ё', 'O');
        charMap.put('ж', 'j');
        charMap.put('з', 'z');
        charMap.put('и', 'i');
        charMap.put('й', 'I');
        charMap.put('к', 'k');
        charMap.put('л', 'l');
        charMap.put('м', 'm');
        charMap.put('н', 'n');
        charMap.put('о', 'o');
        charMap.put('ө', 'Q');
        charMap.put('п', 'p');
        charMap.put('р', 'r');
        charMap.put('с', 's');
        charMap.put('т', 't');
        charMap.put('у', 'u');
        charMap.put('ү', 'V');
        charMap.put('ф', 'f');
        charMap.put('х', 'h');
        charMap.put('ц', 'c');
        charMap.put('ч', 'C');
        charMap.put('ш', 'w');
        charMap.put('щ', 'W');
        charMap.put('ъ', 'X');
        charMap.put('ы', 'Y');
        charMap.put('ь', 'x');
        charMap.put('э', 'e');
        charMap.put('ю', 'U');
        charMap.put('я', 'y');
        charMap.put('-', '-');
        charMap.put('.', '.');
    }

    /**
     * Characters with no map entry, such as digits, spaces or upper-case letters, are dropped
     * rather than copied, so "аб1" gives "ab" and an empty input gives an empty string.
     */
    private String transliterate(String strInput) {
        String strReturn = "";
        for (int i = 0; i < strInput.length(); ++i) {
            Character key = charMap.get(strInput.charAt(i));
            if (key != null) {
                strReturn += key;
            }
        }
        return strReturn;
    }

    /**
     * Caches SpellEngineLibrary.INSTANCE in the static field on first use. The library is asked
     * through aaak only while licensed is false, and its answer becomes the new licensed value; a
     * false answer shows a warning dialog with no parent window.
     */
    private void checkLicense() {
        if (licenseChecker == null) {
            licenseChecker = SpellEngineLibrary.INSTANCE;
        }

        if (!licensed && licenseChecker != null) {
            licensed = licenseChecker.aaak();
            if (!licensed) {
                JOptionPane.showMessageDialog(null, "Таны ашиглах хугацаа дууссан байна.", "Анхааруулга", JOptionPane.PLAIN_MESSAGE);
            }
        }
    }

    /**
     * Walks the engine's reply, mapping each non-':' character back through findKey and closing a
     * word at each ':'. Text after the last ':' is never added, and an empty piece such as "::"
     * adds nothing. checkCase 1 upper-cases the whole word and 2 only its first letter, so "ab:"
     * with 2 gives the single word "Аб".
     */
    private List<String> splitWords(String strInput, int checkCase) {
        List<String> listReturn = new ArrayList<String>();
        String word = "";
        for (int i = 0; i < strInput.length(); ++i) {
            char charCheck = strInput.charAt(i);
            //check if character is split character (':')
            if (charCheck == ':') {
                if (!word.isEmpty()) {
                    if (checkCase == 1) {
                        word = word.toUpperCase();
                    } else if (checkCase == 2) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(Character.toUpperCase(word.charAt(0)));
                        sb.append(word.substring(1));
                        word = sb.toString();
                    }
                    listReturn.add(word);
                }
                word = "";
            } else {
                //convert character back using the character map
                Character key = findKey(charCheck);
                if (key != null) {
                    word += key;
                }
            }
        }
        return listReturn;
    }

    public Object createInstanceWithContext(XComponentContext xcc) throws com.sun.star.uno.Exception {
        // Not supported yet.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Object createInstanceWithArgumentsAndContext(Object[] arguments, XComponentContext xcc) throws com.sun.star.uno.Exception {
        // Not supported yet.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Rechecks the license on every call and does nothing while unlicensed. Only paths Command1
     * and Command0 on the pack1.aaa: protocol act; any other URL is ignored.
     */
    public void dispatch(URL url, PropertyValue[] arguments) {
        checkLicense();
        if (licensed) {
            if (url.Protocol.compareTo("pack1.aaa:") == 0) {
                if (url.Path.compareTo("Command1") == 0) {
                    // Needs frame from initialize; the model supplies both the document URL and
                    // the interfaces used to check and store it.
                    XModel xModel = frame.getController().getModel();
                    component = UnoRuntime.queryInterface(XComponent.class, xModel);
                    String documentUrl = xModel.getURL();
                    XModifiable modifiable;
                    try {
                        modifiable = UnoRuntime.queryInterface(XModifiable.class, component);
                        XStorable xStorable = UnoRuntime.queryInterface(XStorable.class, component);
                        // The export reads the stored file from disk. A modified document with a
                        // location is stored first if the user agrees, unless it is read-only, and
                        // then exported. A modified document without a location only gets a
                        // message. An unmodified document is exported only if it has a location
                        // and is not read-only.
                        if (modifiable.isModified()) {
                            if (xStorable.hasLocation()) {
                                if (JOptionPane.showConfirmDialog(null, "Таны баримтыг хөрвүүлэхийн тулд эхлээд хадгалсан байх шаардлагатай. \nТа баримтыг хадгалахыг зөвшөөрч байна уу?", "Мэдээлэл", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                    if (!xStorable.isReadonly()) {
                                        xStorable.store();
                                    }
                                    exportDocument(documentUrl);
                                }
                            } else {
                                JOptionPane.showMessageDialog(null, "Та эхлээд баримтаа хадгална уу.", "Мэдээлэл", JOptionPane.PLAIN_MESSAGE);
                            }
                        } else if ((!xStorable.hasLocation()) || xStorable.isReadonly()) {
                            JOptionPane.showMessageDialog(null, "Та эхлээд баримтаа хадгална уу.", "Мэдээлэл", JOptionPane.PLAIN_MESSAGE);
                        } else {
                            exportDocument(documentUrl);
                        }
                    } catch (com.sun.star.uno.Exception ex) {
                        Logger.getLogger(MongolianSpellChecker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                } else if (url.Path.compareTo("Command0") == 0) {
                    try {
                        // The program path is the folder read from the registry plus a backslash
                        // and the executable name; the process is started without waiting, and any
                        // failure is only logged.
                        String command = WindowsRegistryReader.readManifestPath();
                        command += "\\" + "BolorSpell.exe";
                        ProcessBuilder builder = new ProcessBuilder(command);
                        builder.start();
                    } catch (Exception ex) {
                        Logger.getLogger(MongolianSpellChecker.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        }
    }

    /**
     * Turns the document URL into a file path and opens a save dialog filtered by the source
     * extension. It then rewrites the source zip into the chosen file and opens the result in a
     * new frame. Cancelling closes the zip and returns. Choosing an existing file shows a warning
     * and starts the whole export again. Every exception is logged, not rethrown.
     */
    private void exportDocument(String documentUrl) {
        try {
            String filePath = getUriPath(parseUri(documentUrl));
            int position = documentUrl.lastIndexOf(".");
            String extension = documentUrl.substring(position + 1);
            ZipOutputStream outputStream;
            ZipFile zipFile;
            Object desktop = context.getServiceManager().createInstanceWithContext("com.sun.star.frame.Desktop", context);
            XComponentLoader componentLoader = UnoRuntime.queryInterface(XComponentLoader.class, desktop);
            PropertyValue[] propertyValue = new PropertyValue[1];
            propertyValue[0] = new PropertyValue();
            propertyValue[0].Name = "Hidden";
            // Hidden is false, so the exported copy opens visibly.
            propertyValue[0].Value = false;

            File file = new File(filePath);
            zipFile = new ZipFile(file);
            javax.swing.JFrame parentFrame = new javax.swing.JFrame();
            javax.swing.JFileChooser jfc = new javax.swing.JFileChooser();
            jfc.setDialogTitle("Хадгалах замаа сонгоно уу");
            javax.swing.filechooser.FileFilter filetype = new javax.swing.filechooser.FileNameExtensionFilter("File (." + extension + ")", extension);
            jfc.setFileFilter(filetype);
            int returnValue = jfc.showSaveDialog(parentFrame);
            parentFrame.dispose();
            String path;

            if (returnValue == javax.swing.JFileChooser.APPROVE_OPTION) {
                path = jfc.getSelectedFile().getCanonicalPath();
            } else {
                path = null;
                zipFile.close();
            }

            if (path != null) {
                // Appends '.' and the extension when the selected filter's description mentions
                // it, so a chosen name "out" becomes "out.odt".
                if (jfc.getFileFilter().getDescription().contains(extension)) {
                    path += "." + extension;
                }

                File outputFile = new File(path);

                if (outputFile.exists()) {
                    JOptionPane.showMessageDialog(null, "Ийм нэртэй баримт байна.", "Анхааруулга", JOptionPane.PLAIN_MESSAGE);
                    zipFile.close();
                    // The recursive call reopens the source zip and the dialog, and repeats until
                    // the user picks a new name or cancels.
                    exportDocument(documentUrl);
                } else {
                    // The output stream is closed here, before loading, so the new file is
                    // complete on disk when it is opened.
                    outputStream = rewriteZip(zipFile, outputFile, contentZipEntry);

                    zipFile.close();
                    outputStream.closeEntry();
                    outputStream.close();

                    componentLoader.loadComponentFromURL(toFileUrl(outputFile.getName(), outputFile.getAbsolutePath()), "_blank", 0, propertyValue);
                }
            }
        } catch (Exception ex) {
            Logger.getLogger(MongolianSpellChecker.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Asks the UNO file content provider to turn a system path into a file URL; a UNO exception is
     * swallowed and null is returned.
     */
    private String toFileUrl(String basePath, String systemPath) {
        String fileURI = null;
        try {
            XMultiComponentFactory mcFactory = context.getServiceManager();
            Object ucb = mcFactory.createInstanceWithContext("com.sun.star.ucb.FileContentProvider",
                    context);

            XFileIdentifierConverter fic = UnoRuntime.queryInterface(
                    XFileIdentifierConverter.class, ucb);
            fileURI = fic.getFileURLFromSystemPath(basePath, systemPath);
        } catch (com.sun.star.uno.Exception e) {
        }
        return fileURI;
    }

    /**
     * URI.getPath returns the decoded path, so "%20" becomes a space; a null URI from parseUri
     * throws here, and exportDocument's catch logs it.
     */
    public String getUriPath(URI uri) {
        return uri.getPath();
    }

    /**
     * Returns null instead of throwing when the string is not valid URI syntax.
     */
    public URI parseUri(String strUri) {
        URI uri = null;

        try {
            uri = new URI(strUri);
        } catch (java.net.URISyntaxException ex) {
        }

        return uri;
    }

    /**
     * Copies every entry of the input zip, by name, into a new zip at the output file. Most
     * entries are copied byte for byte in 16384-byte chunks. The given content entry and
     * styles.xml are instead read as UTF-8 lines, their font and language text is replaced, and
     * each line goes through CyrillicFixer before being written. The caller owns the returned
     * stream and must close it.
     */
    private static ZipOutputStream rewriteZip(final ZipFile inputZipFile, File outputZipFile,
            String contentFileName) throws Exception {
        ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(outputZipFile));

        for (Enumeration<? extends ZipEntry> en = inputZipFile.entries(); en.hasMoreElements();) {
            ZipEntry ze = en.nextElement();
            // Only the name is carried over; size, time and method of the source entry take the
            // defaults of a new ZipEntry.
            outputStream.putNextEntry(new ZipEntry(ze.getName()));
            InputStream is = inputZipFile.getInputStream(ze);
            byte[] buf = new byte[16384];
            int read;
            if (!(contentFileName.equals(ze.getName()) || ze.getName().equals(styleZipEntry))) {
                // read returns -1 at end of stream, which the > 0 test also stops on.
                while ((read = is.read(buf)) > 0) {
                    outputStream.write(buf, 0, read);
                }
            } else {
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                String modifiedString;
                // readLine strips line terminators and only the line text is written, so line
                // breaks from the source entry do not appear in the output.
                while ((line = reader.readLine()) != null) {
                    // The patterns are regular expressions without metacharacters, so each matches
                    // its literal text. The fonts become their plain counterparts, en and ru
                    // languages become mn, and US and RU countries become MN.
                    modifiedString = line.replaceAll("Arial Mon", "Arial")
                            .replaceAll("Times New Roman Mon", "Times New Roman")
                        .replaceAll("PragmaticaCTT", "Tahoma")
                            .replaceAll("language=\"en\"", "language=\"mn\"")
                            .replaceAll("language=\"ru\"", "language=\"mn\"")
                            .replaceAll("country=\"US\"", "country=\"MN\"")
                            .replaceAll("country=\"RU\"", "country=\"MN\"");

                    // Applied to the whole line, markup included; ASCII markup is below every code
                    // that mapLegacyChar changes, so it stays intact.
                    modifiedString = CyrillicFixer.decodeFieldValue(modifiedString);

                    // Both getBytes calls encode the same string, so the length matches the array
                    // that is written.
                    outputStream.write(modifiedString.getBytes("UTF-8"), 0, modifiedString.getBytes("UTF-8").length);

                }
            }
            outputStream.closeEntry();
        }
        return outputStream;
    }

    public void addStatusListener(XStatusListener xsl, URL url) {
    }

    public void removeStatusListener(XStatusListener xsl, URL url) {
    }

    /**
     * Returns this object only for Command0 and Command1 on the pack1.aaa: protocol, and null
     * otherwise, meaning no handler is offered. The frame name and search flags are not used.
     */
    public XDispatch queryDispatch(URL url, String targetFrameName, int searchFlags) {
        if (url.Protocol.compareTo("pack1.aaa:") == 0) {
            if (url.Path.compareTo("Command0") == 0) {
                return this;
            }
            if (url.Path.compareTo("Command1") == 0) {
                return this;
            }
        }
        return null;
    }

    /**
     * Answers each descriptor in order through queryDispatch, so the result has the same length,
     * with null where a URL is not handled.
     */
    public XDispatch[] queryDispatches(DispatchDescriptor[] descriptors) {
        int nCount = descriptors.length;
        XDispatch[] ret = new XDispatch[descriptors.length];

        for (int i = 0; i < nCount; ++i) {
            ret[i] = queryDispatch(
                    descriptors[i].FeatureURL, descriptors[i].FrameName, descriptors[i].SearchFlags);
        }
        return ret;
    }

    /**
     * Gives a factory only when the requested name equals this class's fully qualified name, else
     * null.
     */
    public static XSingleComponentFactory __getComponentFactory(String sImplementationName) {
        XSingleComponentFactory xFactory = null;

        if (sImplementationName.equals(implementationName)) {
            xFactory = Factory.createComponentFactory(MongolianSpellChecker.class, serviceNames);
        }
        return xFactory;
    }

    /**
     * Registers the implementation under both service names, the protocol handler and the spell
     * checker.
     */
    public static boolean __writeRegistryServiceInfo(XRegistryKey xRegistryKey) {
        return Factory.writeRegistryServiceInfo(
                implementationName,
                serviceNames,
                xRegistryKey);
    }

    public String getImplementationName() {
        return implementationName;
    }

    public boolean supportsService(String sService) {
        int len = serviceNames.length;

        for (int i = 0; i < len; i++) {
            if (sService.equals(serviceNames[i])) {
                return true;
            }
        }
        return false;
    }

    public String[] getSupportedServiceNames() {
        return serviceNames;
    }

    public Locale[] getLocales() {
        return new Locale[]{locale};
    }

    /**
     * A match on language or country is enough, so "mn" with any country, or any language with
     * "MN", counts as supported.
     */
    public boolean hasLocale(Locale locale) {
        boolean supported = false;
        // Ensure that the requested locale is supported
        if (sameLanguageOrCountry(locale, this.locale)) {
            supported = true;
        }
        return supported;
    }

    /**
     * Empty words, locales sharing language or country with the empty Locale, and unsupported
     * locales are accepted at once. Otherwise checkWord decides, and a true IsMongolian property
     * forces acceptance. checkWord still runs first, so the word may already have been cached as
     * misspelled.
     */
    public boolean isValid(String word, Locale locale, PropertyValue[] properties)
            throws com.sun.star.lang.IllegalArgumentException {
        if (sameLanguageOrCountry(locale, new Locale()) || word.length() == 0) {
            return true;
        }
        if (!hasLocale(locale)) {
            return true;
        }
        boolean ignore = readBooleanProperty("IsMongolian", false, properties);
        short result = checkWord(word, locale, properties);
        if (result != -1 && ignore) {
            result = -1;
        }
        return result == -1;
    }

    /**
     * Returns null for accepted, empty or unsupported input. Because isValid runs first, a
     * rejected word has been cached by checkWord, which is what lets suggest find it.
     */
    public XSpellAlternatives spell(String word, Locale locale, PropertyValue[] properties)
            throws com.sun.star.lang.IllegalArgumentException {
        if (sameLanguageOrCountry(locale, new Locale()) || word.length() == 0) {
            return null;
        }
        if (!hasLocale(locale)) {
            return null;
        }
        XSpellAlternatives alternatives = null;
        if (!isValid(word, locale, properties)) {
            alternatives = suggest(word, locale, properties);
        }
        return alternatives;
    }

    /**
     * Returns false when disposed or given null; otherwise returns what the helper reports.
     */
    public boolean addLinguServiceEventListener(XLinguServiceEventListener listener) {
        if (disposed || listener == null) {
            return false;
        }
        boolean bAdded = eventHelper.addLinguServiceEventListener(listener);

        return bAdded;
    }

    public boolean removeLinguServiceEventListener(XLinguServiceEventListener listener) {
        if (disposed || listener == null) {
            return false;
        }

        boolean bRemoved = eventHelper.removeLinguServiceEventListener(listener);
        return bRemoved;
    }

    /**
     * With exactly two arguments, the first is used as the configuration property set. With any
     * arguments, the same first argument is also queried as a frame. queryInterface yields null
     * for an interface the object lacks, so either may end up null.
     */
    public void initialize(Object[] arguments) throws com.sun.star.uno.Exception {
        if (2 == arguments.length) {
            XPropertySet configNode = UnoRuntime.queryInterface(
                    XPropertySet.class, arguments[0]);
            eventHelper.setPropertySet(configNode);
        }

        if (arguments.length > 0) {
            frame = UnoRuntime.queryInterface(XFrame.class, arguments[0]);
        }
    }

    public String getServiceDisplayName(Locale locale) {
        return "Mongolian Spell Checker";
    }

    /**
     * True if either field is equal, so ("mn","CN") against ("mn","MN") is true, and any locale
     * with an empty country matches the empty Locale.
     */
    private boolean sameLanguageOrCountry(Locale locale, Locale comp) {
        return locale.Language.equals(comp.Language) || locale.Country.equals(comp.Country);
    }

    /**
     * Per-call properties are searched first, and the first boolean value under the name wins;
     * then the stored configuration node is tried. Missing or non-boolean values fall through. Any
     * exception, such as a null array or an unknown configuration property, yields the default.
     */
    private boolean readBooleanProperty(String name, boolean defaultState,
            PropertyValue[] properties) {
        try {
            //search temporary properties
            for (int i = 0; i < properties.length; i++) {
                if (name.equals(properties[i].Name)) {
                    Object value = properties[i].Value;
                    if (AnyConverter.isBoolean(value)) {
                        return AnyConverter.toBoolean(value);
                    }
                }
            }
            //search permanent configuration
            XPropertySet configNode = eventHelper.getPropertySet();
            if (configNode != null) {
                Object value = configNode.getPropertyValue(name);
                if (AnyConverter.isBoolean(value)) {
                    return AnyConverter.toBoolean(value);
                }
            }
        } catch (Exception ex) {
            // return the default value
        }
        return defaultState;
    }

    /**
     * Only locales sharing language or country with mn-MN are checked. A cached word is reported
     * again without asking the engine, and an unknown word is cached and then reported; other
     * locales keep -1.
     */
    private short checkWord(String word, Locale locale, PropertyValue[] properties) {
        // -1 means the word is accepted
        int ret = -1;
        if (sameLanguageOrCountry(locale, this.locale)) {
            if (wordCache.getWords().contains(word)) {
                ret = SpellFailure.SPELLING_ERROR;
            } else if (!(isKnownWord(word))) {
                wordCache.addWord(word);
                ret = SpellFailure.SPELLING_ERROR;
            }
        }
        return (short) ret;
    }

    /**
     * Suggestions are built only when the word equals a cached word ignoring case; otherwise the
     * list is null. Case is read before trimming: "Ab" gives 2 and "AB" gives 1. The engine only
     * gets 1 or 0, and splitWords restores the pattern. If several cached words match, the last
     * match's result remains, and the returned alternatives carry the trimmed word.
     */
    private XSpellAlternatives suggest(String word, Locale locale, PropertyValue[] properties) {
        int failureType = SpellFailure.SPELLING_ERROR;
        String[] suggestions = null;
        int checkCase = 0;

        if (sameLanguageOrCountry(locale, this.locale)) {
            //get the cached misspelled words
            List<String> listWords = wordCache.getWords();

            //look for the given word
            for (String keyWord : listWords) {
                if (word.equalsIgnoreCase(keyWord)) {
                    failureType = SpellFailure.SPELLING_ERROR;

                    //check if word starts with uppercase
                    checkCase = 0;
                    if (Character.isUpperCase(word.charAt(0))) {
                        checkCase = 2;
                        if (word.length() >= 2) {
                            if (Character.isUpperCase(word.charAt(1))) {
                                checkCase = 1;
                            }
                        }
                    }

                    //remove leading or trailing white-space
                    word = word.trim();

                    //lower case the word before converting to Latin
                    String newWord = transliterate(word.toLowerCase());

                    //case flag as 0 or 1
                    // The result is ':'-separated text, which is split by splitWords.
                    String strSuggestions = licenseChecker.aaaf(newWord, checkCase > 0 ? 1 : 0);

                    List<String> listSuggestions = splitWords(strSuggestions, checkCase);

                    suggestions = listSuggestions.toArray(new String[listSuggestions.size()]);
                }
            }
        }
        return new SpellAlternatives(word, locale, (short) failureType, suggestions);
    }

    /**
     * Always true while unlicensed. Since transliterate drops unmapped characters, a word leaving
     * zero or one mapped character, such as "12" or "а", is accepted without asking the engine.
     * Otherwise the engine's aaae answer is returned, with case flag 1 when the first letter is
     * upper case.
     */
    private boolean isKnownWord(String word) {
        if (licensed) {
            boolean returnVal = false;
            // remove leading or trailing white space
            word = word.trim();

            //lower case the word before converting to Latin
            String newWord = transliterate(word.toLowerCase());
            if (newWord.isEmpty() || newWord.length() == 1) {
                return true;
            }

            int checkCase = 0;
            if (Character.isUpperCase(word.charAt(0))) {
                checkCase = 1;
            }
            returnVal = licenseChecker.aaae(newWord, checkCase);
            return returnVal;
        } else {
            return true;
        }
    }
}
