package im.utils.pinyin;

import android.icu.text.Transliterator;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Splits a name into tokens: runs of Latin letters as they are, and each Chinese character with
 * its pinyin (through the platform's ICU transliteration), so that names sort by pinyin.
 */
public class HanziToPinyin {
    private static HanziToPinyin sInstance;
    private final Transliterator mToLatin = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII");

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        /** the text of the name */
        public String source;
        /** its pinyin in capitals (PINYIN), else the text */
        public String target;

        Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                addLatin(tokens, latin);
                String pinyin = mToLatin.transliterate(String.valueOf(c)).trim().toUpperCase(Locale.ROOT);
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            } else if (c < 128) {
                latin.append(c);
            } else {
                addLatin(tokens, latin);
                tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        addLatin(tokens, latin);
        return tokens;
    }

    private static void addLatin(ArrayList<Token> tokens, StringBuilder latin) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
