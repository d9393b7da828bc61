/*
 * Turns a change of the "IsMongolian" linguistic property into a spell-check refresh event that
 * asks listeners to recheck both accepted and rejected words.
 */
package pack1;

import com.sun.star.beans.PropertyChangeEvent;
import com.sun.star.linguistic2.LinguServiceEvent;
import com.sun.star.linguistic2.LinguServiceEventFlags;
import com.sun.star.uno.XInterface;

public class MongolianLinguListener extends LinguServiceListenerBase {
	public MongolianLinguListener(XInterface xInterface, String[] propertyNames) {
		super(xInterface, propertyNames);
	}
	@Override
    public void propertyChange(PropertyChangeEvent propertyChangeEvent) throws com.sun.star.uno.RuntimeException {
        boolean correctWordsAgain = false;
        boolean wrongWordsAgain = false;
        // the new value must be a Boolean
        ((Boolean) propertyChangeEvent.NewValue).booleanValue();

        // Only this property name sets the flags; for any other name both stay false, changes
        // stays 0 and nothing is dispatched.
        if (propertyChangeEvent.PropertyName.equals("IsMongolian")) {
        	correctWordsAgain = true;
        	wrongWordsAgain = true;
        }

        short changes = 0;
        // Both flags are OR-ed into one short bitmask, so a single event carries both recheck
        // requests.
        if (correctWordsAgain) changes |= LinguServiceEventFlags.SPELL_CORRECT_WORDS_AGAIN;
        if (wrongWordsAgain)   changes |= LinguServiceEventFlags.SPELL_WRONG_WORDS_AGAIN;
        if (changes != 0)
            dispatchEvent(new LinguServiceEvent(getEventSource(), changes));
    }

}
