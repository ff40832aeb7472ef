package info.pridanex.hangman.ENG.util;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Maps a string to one of three known message-topic constants, or to UNKNOWN when it matches none
 * of them. The source-only StringDef annotation limits which strings lint accepts.
 */
public class MessageTopics {
    @StringDef({DEFAULT_WORDS, ALL_WORDS, SIMPLE_WORDS, UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgTopics {}

    public static final String DEFAULT_WORDS = "DEFAULT_WORDS";

    public static final String ALL_WORDS = "ALL_WORDS";

    public static final String SIMPLE_WORDS = "SIMPLE_WORDS";

    public static final String UNKNOWN = "UNKNOWN";


    @MsgTopics
    public static String getMsgTopics(String value) {
        // A String switch compares with equals, so a null value throws NullPointerException. For
        // example, "ALL_WORDS" returns ALL_WORDS, while "all_words" returns UNKNOWN.
        switch (value) {
            case DEFAULT_WORDS:
                return DEFAULT_WORDS;
            case ALL_WORDS:
                return ALL_WORDS;
            case SIMPLE_WORDS:
                return SIMPLE_WORDS;
        }
        return UNKNOWN;
    }
}
