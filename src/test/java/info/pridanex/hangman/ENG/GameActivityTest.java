/*
 * Robolectric tests that drive GameActivity through its intent, its letter buttons and its
 * dialogs. start builds a game from a player count and a word, click taps letters in the first
 * letter table, and finish taps letters from A onward until a new dialog appears. Results are read
 * from the shown mask, the dialog texts, the statistics preferences, the log and toasts.
 * Robolectric gives each test a fresh application, so counts such as one win are asserted from
 * zero.
 */
package info.pridanex.hangman.ENG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import info.pridanex.hangman.ENG.util.SimpleCrypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * setup runs create, start and resume, so the game is on screen when it is returned; the tests
     * pass a null word with one player to get a random word, or with two players to get the word
     * dialog.
     */
    static GameActivity start(int players, String word) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("players", players).putExtra("word", word);
        return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /**
     * Only tableLetters1 is searched, and buttons are matched by their first character; a missing
     * letter fails the test instead of giving null.
     */
    static TextView letter(GameActivity game, char c) {
        ViewGroup table = game.findViewById(R.id.tableLetters1);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                TextView tv = (TextView) row.getChildAt(i);
                if (tv.getText().charAt(0) == c)
                    return tv;
            }
        }
        throw new AssertionError("no letter " + c);
    }

    static void click(GameActivity game, String letters) {
        for (char c : letters.toCharArray())
            letter(game, c).performClick();
    }

    static String shown(GameActivity game) {
        return ((TextView) game.findViewById(R.id.toGuess)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks letters A to Z until the game's end dialog opens, and returns it. */
    static Dialog finish(GameActivity game) {
        Dialog before = ShadowDialog.getLatestDialog();
        // The loop stops as soon as the latest dialog changes, so it returns the first dialog
        // opened after the call, won or lost; if none opens by Z, letter throws an AssertionError.
        for (char c = 'A'; ShadowDialog.getLatestDialog() == before; c++)
            click(game, String.valueOf(c));
        return ShadowDialog.getLatestDialog();
    }

    private SharedPreferences stats() {
        return app.getSharedPreferences("statistics", Context.MODE_PRIVATE);
    }

    private int frameColour(GameActivity game) throws InterruptedException {
        ImageView image = game.findViewById(R.id.imageView1);
        Drawable shown = null;
        // The image may be set late, so the looper is idled and the thread sleeps up to 100 times,
        // about two seconds, until a bitmap appears; its centre pixel stands for the frame colour.
        for (int i = 0; i < 100 && !(shown instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = image.getDrawable();
        }
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Each channel may differ by up to 15 and alpha is ignored; for example, 0xFF2E7D32 matches
     * 0xFF307A30 because the channels differ by 2, 3 and 2.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    @Test
    public void onePlayerGameIsWonOrLost() throws InterruptedException {
        GameActivity game = start(1, "banana");
        // With default options, BANANA shows its first B and its last A, while the inner As stay
        // hidden.
        assertEquals("B _ _ _ _ A ", shown(game));
        assertTrue(near(0xFF2E7D32, frameColour(game)));
        // N is a hit at two places and Z is a miss, which moves the frame to the second colour.
        click(game, "NZ");
        assertEquals("B _ N _ N A ", shown(game));
        assertTrue(near(0xFF689F38, frameColour(game)));
        click(game, "A");
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.won), text(end, R.id.tvResult));
        assertTrue(text(end, R.id.tvWord).contains("BANANA"));
        // The score is 2 found letters times 100, minus 1 miss times 50, minus whole seconds, so
        // it is at most 150; the stored total equals it because the statistics start empty.
        int score = Integer.parseInt(text(end, R.id.tvWinPerc));
        assertTrue(score > 0 && score <= 150);
        assertEquals(1, stats().getInt("wins", 0));
        assertEquals(2, stats().getInt("lettersFound", 0));
        assertEquals(1, stats().getInt("lettersLost", 0));
        assertEquals(score, stats().getInt("score", 0));

        game = start(1, "banana");
        click(game, "CDEFGHI");
        assertTrue(near(0xFFB71C1C, frameColour(game)));
        end = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.lost), text(end, R.id.tvResult));
        assertEquals("0", text(end, R.id.tvWinPerc));
        assertEquals(1, stats().getInt("loses", 0));
        assertEquals(8, stats().getInt("lettersLost", 0));

        // A given word that fails the check is replaced by one from the list.
        assertTrue(shown(start(1, "b4")).matches("([A-Z_] ){3,}"));
    }

    @Test
    public void guessingRules() {
        // A letter only at a shown end is a miss; with both ends shown the middle decides.
        GameActivity game = start(1, "tent");
        // T appears only at the two shown ends, so it counts as a miss and takes the first colour;
        // E sits in the middle, so it is a hit and takes the second.
        click(game, "TE");
        assertEquals(Color.parseColor("#22AA0011"), letter(game, 'T').getCurrentTextColor());
        assertEquals(Color.parseColor("#2200AA11"), letter(game, 'E').getCurrentTextColor());
        Dialog before = ShadowDialog.getLatestDialog();
        // A repeated correct letter is not counted twice.
        click(game, "EN");
        assertNotSame(before, ShadowDialog.getLatestDialog());
        assertEquals(2, stats().getInt("lettersFound", 0));
        assertEquals(1, stats().getInt("lettersLost", 0));

        // With both options off every letter must be found.
        new SettingsManager(app).setBoolPref("showFirst", false);
        new SettingsManager(app).setBoolPref("showLast", false);
        game = start(1, "tent");
        // With no end shown, the mask is all blanks, and the Ts are needed too.
        assertEquals("_ _ _ _ ", shown(game));
        before = ShadowDialog.getLatestDialog();
        click(game, "EN");
        assertEquals("_ E N _ ", shown(game));
        // The same dialog object means that E and N alone did not end the game.
        assertTrue(before == ShadowDialog.getLatestDialog());
        click(game, "T");
        assertEquals(app.getString(R.string.won), text(ShadowDialog.getLatestDialog(), R.id.tvResult));
    }

    @Test
    public void twoPlayerGameStartsOnAValidWord() {
        GameActivity game = start(2, null);
        Dialog choose = ShadowDialog.getLatestDialog();
        EditText input = choose.findViewById(R.id.inputWord);
        // Empty input fails the three-letter check first.
        choose.findViewById(R.id.cOK).performClick();
        assertEquals("Word must have at least 3 letters!", ShadowToast.getTextOfLatestToast());
        // ab1 has three characters but fails the letters-only check, which also clears the input
        // and keeps the dialog open.
        input.setText("ab1");
        choose.findViewById(R.id.cOK).performClick();
        assertEquals("Please type letters only, without spaces, symbols or numbers!",
                ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertTrue(choose.isShowing());
        // A passing word closes the dialog and shows its ends, T and E.
        input.setText("table");
        choose.findViewById(R.id.cOK).performClick();
        assertFalse(choose.isShowing());
        assertEquals("T _ _ _ E ", shown(game));

        // Cancel in the word dialog finishes the activity, since there is no word to play.
        game = start(2, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.cCancel).performClick();
        assertTrue(game.isFinishing());
    }

    /**
     * The share goes through a chooser that wraps a send intent; its text holds the mask and an
     * https link, whose link parameter is the deep link, and the deep link's word parameter
     * decrypts to the upper-case word.
     */
    private void assertChallenge(GameActivity game, String masked, String word) {
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(masked));
        Matcher link = Pattern.compile("https://\\S+").matcher(text);
        assertTrue(link.find());
        Uri deepLink = Uri.parse(Uri.parse(link.group()).getQueryParameter("link"));
        assertEquals("paperhangmanen.firebaseapp.com", deepLink.getHost());
        assertEquals("/share", deepLink.getPath());
        assertEquals(word, SimpleCrypto.decryptIt(deepLink.getQueryParameter("word")));
    }

    @Test
    public void challengeAFriendSharesTheEncryptedWord() {
        GameActivity game = start(2, null);
        Dialog choose = ShadowDialog.getLatestDialog();
        // Both choose-dialog buttons share the same challenge; the word is typed again on each
        // pass.
        for (int id : new int[] { R.id.Challenge, R.id.shareWord }) {
            ((EditText) choose.findViewById(R.id.inputWord)).setText("table");
            choose.findViewById(id).performClick();
            assertChallenge(game, "T _ _ _ E ", "TABLE");
        }

        game = start(1, "banana");
        click(game, "NA");
        Dialog end = ShadowDialog.getLatestDialog();
        // After the win, both end-dialog buttons still send the starting mask B _ _ _ _ A, not the
        // solved word.
        for (int id : new int[] { R.id.Challenge, R.id.tweetResult }) {
            end.findViewById(id).performClick();
            assertChallenge(game, "B _ _ _ _ A ", "BANANA");
        }
    }

    @Test
    public void endDialogReplaysLooksUpAndCloses() {
        GameActivity game = start(1, "banana");
        click(game, "NA");
        Dialog end = ShadowDialog.getLatestDialog();
        // Tapping the word opens a view intent whose address ends in /BANANA, for looking the word
        // up.
        end.findViewById(R.id.tvWord).performClick();
        Intent lookup = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, lookup.getAction());
        assertTrue(lookup.getDataString().endsWith("/BANANA"));

        // A and N were both used in the last round, so their being clickable and black shows that
        // Replay resets every button.
        end.findViewById(R.id.Replay).performClick();
        assertFalse(end.isShowing());
        assertTrue(shown(game).matches("[A-Z] (_ )+[A-Z] "));
        for (char c : new char[] { 'A', 'N' }) {
            assertTrue(letter(game, c).isClickable());
            assertEquals(Color.BLACK, letter(game, c).getCurrentTextColor());
        }

        // finish plays the new round to its end so that the Menu button is there to close the
        // activity.
        finish(game).findViewById(R.id.Menu).performClick();
        assertTrue(game.isFinishing());
    }

    /** The simple words' source, Debian's small word list. */
    static Set<String> smallWords() throws IOException {
        Set<String> small = new HashSet<>();
        // The word list is read from that system path, one word per line, so the test needs that
        // file on the machine; otherwise FileReader throws.
        try (BufferedReader in = new BufferedReader(
                new FileReader("/usr/share/dict/american-english-small"))) {
            for (String line; (line = in.readLine()) != null; )
                small.add(line);
        }
        return small;
    }

    @Test
    public void randomWordsAreValidAndSimpleOnesSimple() throws IOException {
        Set<String> small = smallWords();
        // 200 draws of each kind: a simple word must be in the small list, and both kinds must
        // pass isValidWord in upper case.
        for (int i = 0; i < 200; i++) {
            String simple = Tools.readRandomWord(app, true);
            assertTrue(simple, small.contains(simple));
            assertTrue(Tools.isValidWord(app, simple.toUpperCase(), false));
            assertTrue(Tools.isValidWord(app, Tools.readRandomWord(app, false).toUpperCase(), false));
        }
    }

    @Test
    public void adIsShownFromTheMinimumGameThenAfterANewGap() {
        GameActivity game = start(1, "banana");
        for (int games = 1; games <= 9; games++) {
            finish(game);
            int ads = ShadowLog.getLogsForTag("InterstitialAd").size();
            // The ad stub logs one line for each ad shown; games 1 and 2 expect none, games 3 to 6
            // expect one, games 7 to 9 accept any count, and the total must be 2, so the second ad
            // comes somewhere between games 7 and 9.
            assertEquals("after game " + games, games < 3 ? 0 : games < 7 ? 1 : ads, ads);
            ShadowDialog.getLatestDialog().findViewById(R.id.Replay).performClick();
        }
        assertEquals(2, ShadowLog.getLogsForTag("InterstitialAd").size());

        // With ispremium set and the log cleared, three more games must log no ad.
        new SettingsManager(app).setBoolPref("ispremium", true);
        ShadowLog.clear();
        game = start(1, "banana");
        for (int games = 1; games <= 3; games++) {
            finish(game);
            ShadowDialog.getLatestDialog().findViewById(R.id.Replay).performClick();
        }
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
    }

    @Test
    public void playServicesFailureIsToasted() {
        start(1, "banana");
        // The Play services stub fails every connect with code 1, and the game shows that code in
        // a toast.
        assertTrue(ShadowToast.showedToast("Google Play Services Error: 1"));
    }
}
