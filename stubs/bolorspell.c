/*
 * Stand-in for the Windows library bolorspell, built for Linux with gcc and loaded by JNA
 * through pack1.SpellEngineLibrary. Only the called members are here: aaak, the licence check,
 * always refuses; aaae and aaaf hand on to Hunspell with Debian's mn_MN dictionary. Words come
 * and go in the Latin transliteration of pack1.MongolianSpellChecker's character map, where case
 * tells letters apart ('e' is э, 'E' is е).
 */
#include <stdlib.h>
#include <string.h>
#include <hunspell/hunspell.h>

#define DICTIONARY "/usr/share/hunspell/mn_MN"

/* each Latin code with its lower and upper case Cyrillic letter in UTF-8 */
static const char *letters[][3] = {
    {"a", "а", "А"}, {"b", "б", "Б"}, {"v", "в", "В"}, {"g", "г", "Г"}, {"d", "д", "Д"},
    {"E", "е", "Е"}, {"O", "ё", "Ё"}, {"j", "ж", "Ж"}, {"z", "з", "З"}, {"i", "и", "И"},
    {"I", "й", "Й"}, {"k", "к", "К"}, {"l", "л", "Л"}, {"m", "м", "М"}, {"n", "н", "Н"},
    {"o", "о", "О"}, {"Q", "ө", "Ө"}, {"p", "п", "П"}, {"r", "р", "Р"}, {"s", "с", "С"},
    {"t", "т", "Т"}, {"u", "у", "У"}, {"V", "ү", "Ү"}, {"f", "ф", "Ф"}, {"h", "х", "Х"},
    {"c", "ц", "Ц"}, {"C", "ч", "Ч"}, {"w", "ш", "Ш"}, {"W", "щ", "Щ"}, {"X", "ъ", "Ъ"},
    {"Y", "ы", "Ы"}, {"x", "ь", "Ь"}, {"e", "э", "Э"}, {"U", "ю", "Ю"}, {"y", "я", "Я"},
    {"-", "-", "-"}, {".", ".", "."}
};
#define LETTER_COUNT (sizeof letters / sizeof letters[0])

static Hunhandle *speller;
static char suggestions[8192];

/* Writes the Cyrillic form of a Latin word to out, its first letter upper case when capital
 * is set; characters without a letter are dropped, as the Java side drops them. */
static void toCyrillic(const char *word, int capital, char *out, size_t size) {
    size_t used = 0;
    out[0] = '\0';
    for (; *word; ++word) {
        for (size_t i = 0; i < LETTER_COUNT; ++i) {
            if (*word == letters[i][0][0]) {
                const char *letter = letters[i][capital && used == 0 ? 2 : 1];
                if (used + strlen(letter) < size) {
                    strcpy(out + used, letter);
                    used += strlen(letter);
                }
                break;
            }
        }
    }
}

/* Appends the Latin form of a Cyrillic word to out; returns 0, appending nothing, when one of
 * its characters has no Latin code. */
static int appendLatin(const char *word, char *out, size_t size) {
    size_t used = strlen(out), start = used;
    while (*word) {
        size_t i = 0;
        for (; i < LETTER_COUNT; ++i) {
            size_t lower = strlen(letters[i][1]), upper = strlen(letters[i][2]);
            if (strncmp(word, letters[i][1], lower) == 0) {
                word += lower;
                break;
            }
            if (strncmp(word, letters[i][2], upper) == 0) {
                word += upper;
                break;
            }
        }
        if (i == LETTER_COUNT || used + 1 >= size) {
            out[start] = '\0';
            return 0;
        }
        out[used++] = letters[i][0][0];
        out[used] = '\0';
    }
    return 1;
}

static Hunhandle *hunspell(void) {
    if (speller == NULL) {
        speller = Hunspell_create(DICTIONARY ".aff", DICTIONARY ".dic");
    }
    return speller;
}

/* the licence check: always refused */
int aaak(void) {
    return 0;
}

/* whether the word is spelled right; case 1 when its first letter is upper case */
int aaae(const char *word, int wordCase) {
    char cyrillic[1024];
    toCyrillic(word, wordCase, cyrillic, sizeof cyrillic);
    return Hunspell_spell(hunspell(), cyrillic) != 0;
}

/* the suggestions for the word, each followed by ':' */
const char *aaaf(const char *word, int wordCase) {
    char cyrillic[1024];
    char **list;
    toCyrillic(word, wordCase, cyrillic, sizeof cyrillic);
    int count = Hunspell_suggest(hunspell(), &list, cyrillic);
    suggestions[0] = '\0';
    for (int i = 0; i < count; ++i) {
        if (appendLatin(list[i], suggestions, sizeof suggestions - 1)) {
            strcat(suggestions, ":");
        }
    }
    Hunspell_free_list(hunspell(), &list, count);
    return suggestions;
}
