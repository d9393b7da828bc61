/*
 * Bridges property changes to linguistic events: setPropertySet subscribes this object to each
 * named property of a set, the subclass's propertyChange receives those changes, and dispatchEvent
 * passes an event on to every listener added through the broadcaster methods. The one mutable
 * reference is propertySet, which setPropertySet replaces and disposing clears, so after the set
 * is disposed the next setPropertySet unsubscribes from nothing.
 */
package pack1;

import com.sun.star.beans.XPropertyChangeListener;
import com.sun.star.beans.XPropertySet;
import com.sun.star.lang.EventObject;
import com.sun.star.linguistic2.LinguServiceEvent;
import com.sun.star.linguistic2.XLinguServiceEventBroadcaster;
import com.sun.star.linguistic2.XLinguServiceEventListener;
import com.sun.star.uno.UnoRuntime;
import com.sun.star.uno.XInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the named properties of a property set and hands linguistic events to the
 * registered listeners. What a property change means is left to the subclass's propertyChange.
 */
public abstract class LinguServiceListenerBase implements XPropertyChangeListener,
        XLinguServiceEventBroadcaster {

    /**
     * Only handed back by getEventSource; nothing in this class puts it into an event.
     */
    private final XInterface eventSource;
    private final String[] propertyNames;
    private XPropertySet propertySet;
    private final List<XLinguServiceEventListener> listeners = new ArrayList<XLinguServiceEventListener>();

    public LinguServiceListenerBase(XInterface eventSource, String[] propertyNames) {
        this.eventSource = eventSource;
        this.propertyNames = propertyNames;
    }

    /**
     * Stops listening to the set it had before and listens to each named property of the new one.
     * A property that the set does not have is skipped.
     */
    public void setPropertySet(XPropertySet propertySet) {
        for (String name : propertyNames) {
            try {
                // Passing the set already held removes and then re-adds each listener, leaving one
                // subscription per name.
                if (this.propertySet != null) {
                    this.propertySet.removePropertyChangeListener(name, this);
                }
            } catch (com.sun.star.uno.Exception ex) {
                // the old set has no such property
            }
            try {
                if (propertySet != null) {
                    propertySet.addPropertyChangeListener(name, this);
                }
            } catch (com.sun.star.uno.Exception ex) {
                // the new set has no such property
            }
        }
        // Kept even when some names could not be subscribed; null ends all listening.
        this.propertySet = propertySet;
    }

    public XPropertySet getPropertySet() {
        return propertySet;
    }

    public XInterface getEventSource() {
        return eventSource;
    }

    public boolean addLinguServiceEventListener(XLinguServiceEventListener listener) {
        // A duplicate, judged by equals, is refused with false, so each event reaches a listener
        // once.
        if (listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public boolean removeLinguServiceEventListener(XLinguServiceEventListener listener) {
        return listeners.remove(listener);
    }

    /**
     * Hands the event to each registered listener.
     */
    public void dispatchEvent(LinguServiceEvent event) {
        // Listeners are called in the order they were added, on the caller's thread; an exception
        // from one skips the rest.
        for (XLinguServiceEventListener listener : listeners) {
            listener.processLinguServiceEvent(event);
        }
    }

    /**
     * Forgets the property set once it is disposed.
     */
    public void disposing(EventObject event) {
        // areSame compares UNO identity, so a different proxy for the same set still matches;
        // events from other sources are ignored.
        if (UnoRuntime.areSame(event.Source, propertySet)) {
            propertySet = null;
        }
    }
}
