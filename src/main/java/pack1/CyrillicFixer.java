/*
 * Rewrites a string one character at a time through two switches on the numeric code with a range
 * shift in between. The only caller shown is MongolianSpellChecker.rewriteZip, which applies it to
 * each line of content.xml and styles.xml before writing that line back.
 */
package pack1;

public class CyrillicFixer {

    /**
     * Maps each char of the string through mapLegacyChar.
     */
    static String decodeFieldValue(String value) {
        // The result has one character per input character, so it keeps the input's length; an
        // empty string gives an empty string, and a null value throws on toCharArray.
        StringBuilder sb = new StringBuilder();
        char[] cs = value.toCharArray();
        for (char c : cs) {
            sb.append(mapLegacyChar(c));
        }
        return sb.toString();
    }

    /**
     * The first switch rewrites six low codes to values above 255. The shift then moves codes 192
     * to 255 up by 848, so 192 becomes 1040 and 255 becomes 1103. The second switch can only match
     * input that was already 1028, 1031, 1108 or 1111, because neither earlier step produces those
     * values. All other codes, ASCII included, pass through unchanged.
     */
    private static char mapLegacyChar(char c) {
        int i = c;
        switch (i) {
            case 168:
                i = 1025;
                break;
            case 170:
                i = 1256;
                break;
            case 175:
                i = 1198;
                break;
            case 184:
                i = 1105;
                break;
            case 186:
                i = 1257;
                break;
            case 191:
                i = 1199;
        }
        if (256 > i && i > 191) {
            i += 848;
        }
        switch (i) {
            case 1028:
                i = 1256;
                break;
            case 1031:
                i = 1198;
                break;
            case 1108:
                i = 1257;
                break;
            case 1111:
                i = 1199;
        }
        return (char) i;
    }
}
