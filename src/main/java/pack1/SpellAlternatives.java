/*
 * Holds a checked word, its locale, a failure type and suggested replacements, and hands them back
 * through the spelling interface's getters; the constructor swaps null inputs for empty defaults
 * so the getters do not return null for values passed in.
 */
package pack1;

import com.sun.star.lang.Locale;
import com.sun.star.linguistic2.XSpellAlternatives;

public class SpellAlternatives implements XSpellAlternatives {

    String word;
    Locale locale;
    String[] alternatives;
    short failureType;

    public SpellAlternatives(String word, Locale locale, short failureType,
            String[] alternatives) {
        this.word = word;
        this.locale = locale;
        this.alternatives = alternatives;
        this.failureType = failureType;
        // A null word becomes an empty string, a null locale a default Locale and null
        // alternatives a zero-length array, so getAlternativesCount can read the length without a
        // null check.
        if (this.word == null) {
            this.word = new String();
        }
        if (this.locale == null) {
            this.locale = new Locale();
        }
        if (this.alternatives == null) {
            this.alternatives = new String[0];
        }
    }

    @Override
    public String getWord() throws com.sun.star.uno.RuntimeException {
        return word;
    }

    @Override
    public Locale getLocale() throws com.sun.star.uno.RuntimeException {
        return locale;
    }

    @Override
    public short getFailureType() throws com.sun.star.uno.RuntimeException {
        //returns the failure type
        return failureType;
    }

    @Override
    public short getAlternativesCount() throws com.sun.star.uno.RuntimeException {
        //returns the number of alternatives
        return (short) (this.alternatives.length);
    }

    @Override
    public String[] getAlternatives() throws com.sun.star.uno.RuntimeException {
        // Returns the stored array itself, not a copy.
        return alternatives;
    }

}
