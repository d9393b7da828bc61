/*
 * Drives MongolianSpellChecker through its UNO factory on a local component context, while a
 * background thread answers the modal message dialogs it opens so the calls can return. create
 * builds every instance and requires exactly one expired message during that; each test then
 * checks one interface: spelling, the event broadcaster, re-initialization, the protocol handler
 * and the service names.
 */
package pack1;

import com.sun.star.beans.PropertyAttribute;
import com.sun.star.beans.PropertyValue;
import com.sun.star.comp.helper.Bootstrap;
import com.sun.star.frame.DispatchDescriptor;
import com.sun.star.frame.XDispatch;
import com.sun.star.frame.XDispatchProvider;
import com.sun.star.lang.EventObject;
import com.sun.star.lang.Locale;
import com.sun.star.lang.XServiceInfo;
import com.sun.star.lang.XSingleComponentFactory;
import com.sun.star.lib.uno.helper.PropertySet;
import com.sun.star.linguistic2.LinguServiceEvent;
import com.sun.star.linguistic2.LinguServiceEventFlags;
import com.sun.star.linguistic2.XLinguServiceEventBroadcaster;
import com.sun.star.linguistic2.XLinguServiceEventListener;
import com.sun.star.linguistic2.XSpellChecker;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.util.URL;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Runs the component as LibreOffice does, on the stand-ins of stubs/: the licence check always
 * refuses, so each creation and each command shows the licence-expired dialog.
 */
public class MongolianSpellCheckerTest {

    /**
     * The only message text each licensed step is expected to show; it is compared whole, so any
     * change to the component's text fails every test.
     */
    private static final String EXPIRED = "Таны ашиглах хугацаа дууссан байна.";
    private static final PropertyValue[] NO_PROPERTIES = new PropertyValue[0];

    /**
     * The UNO PropertySet helper binds a registered name to the public field of the same name, so
     * IsMongolian must stay public and spelled alike; BOUND makes each set fire property-change
     * events.
     */
    public static class MongolianProperties extends PropertySet {
        public boolean IsMongolian;

        MongolianProperties() {
            registerProperty("IsMongolian", PropertyAttribute.BOUND);
        }
    }

    static class EventCollector implements XLinguServiceEventListener {
        final List<LinguServiceEvent> events = new ArrayList<LinguServiceEvent>();

        public void processLinguServiceEvent(LinguServiceEvent event) {
            events.add(event);
        }

        public void disposing(EventObject event) {
        }
    }

    /**
     * Runs the action, pressing OK on each message dialog that it shows; answers the dialogs'
     * texts.
     */
    private static List<String> closeDialogs(Callable<?> action) throws Exception {
        final List<String> texts = Collections.synchronizedList(new ArrayList<String>());
        final AtomicBoolean done = new AtomicBoolean();
        // A modal dialog blocks action.call until it is closed, so a second thread polls every 20
        // ms for showing dialogs and answers them.
        Thread closer = new Thread(() -> {
            while (!done.get()) {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        // This assumes each showing JDialog came from JOptionPane, whose
                        // createDialog adds the pane as the content pane's first component.
                        JOptionPane pane = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
                        texts.add(String.valueOf(pane.getMessage()));
                        try {
                            // Setting the value on the event thread hides the dialog, so waiting
                            // for it keeps the same dialog from being read twice on the next pass.
                            SwingUtilities.invokeAndWait(() -> pane.setValue(JOptionPane.OK_OPTION));
                        } catch (Exception ex) {
                            throw new IllegalStateException(ex);
                        }
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        closer.start();
        try {
            action.call();
        } finally {
            // Set in finally so the closer stops even when the action throws; join makes sure all
            // texts are collected before they are returned.
            done.set(true);
            closer.join();
        }
        return texts;
    }

    /** Creates the component through its factory, as LibreOffice does. */
    private static <T> T create(Class<T> type, Object... arguments) throws Exception {
        // Looked up by implementation name; registrationMatchesItsOwnNamesOnly shows another name
        // gives null.
        XSingleComponentFactory factory = MongolianSpellChecker.__getComponentFactory("pack1.MongolianSpellChecker");
        Object[] created = new Object[1];
        // createInitialComponentContext(null) builds a local context without a running office; a
        // one-slot array carries the result out of the lambda.
        assertEquals(Arrays.asList(EXPIRED), closeDialogs(() -> created[0] = factory.createInstanceWithArgumentsAndContext(
                arguments, Bootstrap.createInitialComponentContext(null))));
        return UnoRuntime.queryInterface(type, created[0]);
    }

    @Test
    public void spellCheckingAcceptsEveryWordWhileUnlicensed() throws Exception {
        // like LibreOffice's linguistic property set, it has no "IsMongolian"
        XSpellChecker checker = create(XSpellChecker.class, new PropertySet(), new EventCollector());
        Locale mongolian = new Locale("mn", "MN", "");
        Locale foreign = new Locale("en", "US", "");

        // Only mn-MN is listed, yet hasLocale below also accepts mn-CN and the qlt form whose
        // variant is an mn tag, and refuses en-US.
        assertEquals(1, checker.getLocales().length);
        assertEquals("mn", checker.getLocales()[0].Language);
        assertEquals("MN", checker.getLocales()[0].Country);
        assertTrue(checker.hasLocale(mongolian));
        assertTrue(checker.hasLocale(new Locale("qlt", "MN", "mn-Cyrl-MN")));
        assertTrue(checker.hasLocale(new Locale("mn", "CN", "")));
        assertFalse(checker.hasLocale(foreign));
        // A made-up word and the empty string included: while unlicensed every word is valid and
        // spell answers null, which XSpellChecker uses for a correct word, even for a foreign
        // locale.
        for (String word : new String[] {"Монгол", "хэл", "бичиг", "ббббб", ""}) {
            assertTrue(word, checker.isValid(word, mongolian, NO_PROPERTIES));
            assertNull(word, checker.spell(word, mongolian, NO_PROPERTIES));
        }
        assertTrue(checker.isValid("ббббб", foreign, NO_PROPERTIES));
        assertNull(checker.spell("ббббб", foreign, NO_PROPERTIES));
    }

    @Test
    public void changingIsMongolianAsksForARecheck() throws Exception {
        MongolianProperties properties = new MongolianProperties();
        XLinguServiceEventBroadcaster broadcaster = create(XLinguServiceEventBroadcaster.class, properties, new EventCollector());
        EventCollector listener = new EventCollector();

        assertTrue(broadcaster.addLinguServiceEventListener(listener));
        properties.setPropertyValue("IsMongolian", Boolean.TRUE);
        assertEquals(1, listener.events.size());
        // Both recheck flags are expected together in one event, as their bitwise OR.
        assertEquals(LinguServiceEventFlags.SPELL_CORRECT_WORDS_AGAIN | LinguServiceEventFlags.SPELL_WRONG_WORDS_AGAIN,
                listener.events.get(0).nEvent);

        assertTrue(broadcaster.removeLinguServiceEventListener(listener));
        // A second removal answers false, and the next change must reach no one, so the count
        // stays 1.
        assertFalse(broadcaster.removeLinguServiceEventListener(listener));
        properties.setPropertyValue("IsMongolian", Boolean.FALSE);
        assertEquals(1, listener.events.size());
    }

    @Test
    public void initializeSkipsAMissingPropertyAndLeavesTheOldSet() throws Exception {
        MongolianProperties old = new MongolianProperties();
        MongolianSpellChecker checker = create(MongolianSpellChecker.class, old, new EventCollector());
        EventCollector listener = new EventCollector();
        checker.addLinguServiceEventListener(listener);

        // Re-initializing with a set that lacks IsMongolian must not throw and must drop the
        // subscription to the old set, so the change below yields no event.
        checker.initialize(new Object[] {new PropertySet(), new EventCollector()});
        old.setPropertyValue("IsMongolian", Boolean.TRUE);
        assertTrue(listener.events.isEmpty());
    }

    @Test
    public void protocolHandlerAnswersItsTwoCommandsBehindTheLicence() throws Exception {
        // With no arguments the protocol-handler face is created the same way and still shows one
        // expired message.
        XDispatchProvider provider = create(XDispatchProvider.class);
        URL[] commands = {url("pack1.aaa:", "Command0"), url("pack1.aaa:", "Command1")};
        // Only Command0 and Command1 under pack1.aaa: are handled; an unknown path, or the same
        // path under .uno:, gets null, entry by entry in queryDispatches.
        URL[] all = {commands[0], commands[1], url("pack1.aaa:", "Command2"), url(".uno:", "Command0")};
        DispatchDescriptor[] descriptors = new DispatchDescriptor[all.length];
        for (int i = 0; i < all.length; i++) {
            descriptors[i] = new DispatchDescriptor(all[i], "", 0);
        }

        XDispatch[] dispatches = provider.queryDispatches(descriptors);
        assertSame(provider, dispatches[0]);
        assertSame(provider, dispatches[1]);
        assertNull(dispatches[2]);
        assertNull(dispatches[3]);
        assertNull(provider.queryDispatch(all[2], "", 0));
        for (URL command : commands) {
            XDispatch dispatch = provider.queryDispatch(command, "_self", 0);
            assertSame(provider, dispatch);
            // Each dispatch of a handled command shows exactly one expired message and returns
            // after it is closed.
            assertEquals(Arrays.asList(EXPIRED), closeDialogs(() -> {
                dispatch.dispatch(command, NO_PROPERTIES);
                return null;
            }));
        }
    }

    @Test
    public void registrationMatchesItsOwnNamesOnly() throws Exception {
        assertNull(MongolianSpellChecker.__getComponentFactory("pack1.Other"));
        XServiceInfo info = create(XServiceInfo.class);
        assertTrue(info.supportsService("com.sun.star.frame.ProtocolHandler"));
        assertTrue(info.supportsService("com.sun.star.linguistic2.SpellChecker"));
        // supportsService must match exact, case-sensitive names, with no prefix matching.
        assertFalse(info.supportsService("com.sun.star.linguistic2.spellchecker"));
        assertFalse(info.supportsService("com.sun.star.linguistic2.SpellCheck"));
    }

    private static URL url(String protocol, String path) {
        URL url = new URL();
        url.Protocol = protocol;
        url.Path = path;
        // No URL transformer is used, so only these three fields are set and Complete is plain
        // concatenation, the protocol keeping its colon.
        url.Complete = protocol + path;
        return url;
    }
}
