package info.pridanex.hangman.ENG;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Totals of the one-player games, kept in SharedPreferences
 */
public class StatisticsManager {

    private final SharedPreferences prefs;

    public StatisticsManager(Context context) {
        prefs = context.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }

    /**
     * @return Whole seconds from start to now, both in milliseconds
     */
    public int calculateSeconds(long now, long start) {
        return (int) ((now - start) / 1000);
    }

    /**
     * Score = 100 per letter found - 50 per wrong try - 1 per second, never below 0
     */
    public int calculateScore(int seconds, int lettersFound, int tries) {
        return Math.max(0, lettersFound * 100 - tries * 50 - seconds);
    }

    public void setWin() {
        add("wins", 1);
    }

    public void setLoses() {
        add("loses", 1);
    }

    public void setLettersLost(int letters) {
        add("lettersLost", letters);
    }

    public void setLettersFound(int letters) {
        add("lettersFound", letters);
    }

    public void setSeconds(int seconds) {
        add("seconds", seconds);
    }

    public void setScore(int score) {
        add("score", score);
    }

    private void add(String key, int value) {
        prefs.edit().putInt(key, prefs.getInt(key, 0) + value).apply();
    }
}
