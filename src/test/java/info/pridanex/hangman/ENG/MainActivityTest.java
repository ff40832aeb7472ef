/*
 * Robolectric tests of the menu and of the code around it: the game buttons' intents, saved
 * options and their effect on the next game, a received challenge link, the what's-new dialog,
 * push messages, and small text and topic helpers. Games are built from the intents that
 * MainActivity starts and are checked with GameActivityTest's helpers. Preferences start empty in
 * each test, so the options begin at their defaults.
 */
package info.pridanex.hangman.ENG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;

import info.pridanex.hangman.ENG.util.MessageService;
import info.pridanex.hangman.ENG.util.MessageTopics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void onePlayerButtonStartsGameWithMaskedWord() {
        // The test application must be GameApp, because MainActivity reaches the Google API helper
        // through it.
        assertTrue(app instanceof GameApp);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        assertFalse(GameApp.getGoogleApiHelper().isConnected());
        main.findViewById(R.id.onePlayer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("players", 0));

        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        // With default options, a random word shows its first and last letters with blanks between
        // them.
        assertTrue(GameActivityTest.shown(game).matches("[A-Z] (_ )+[A-Z] "));

        main.findViewById(R.id.twoPlayers).performClick();
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("players", 0));
        controller.stop();
        assertFalse(GameApp.getGoogleApiHelper().isConnected());
    }

    @Test
    public void optionsAreShownSavedAndUsedByTheNextGame() throws IOException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] ids = { R.id.soundOn, R.id.showFirst, R.id.showLast, R.id.simpleWords };
        boolean[] defaults = { true, true, true, false };
        // Each box starts at its default and one click flips it, so the first three are saved as
        // false and simpleWords as true; a new MainActivity reads that true back.
        for (int i = 0; i < ids.length; i++) {
            CheckBox option = main.findViewById(ids[i]);
            assertEquals(defaults[i], option.isChecked());
            option.performClick();
        }
        SettingsManager settings = new SettingsManager(app);
        assertFalse(settings.getBoolPref("soundOn", true));
        assertFalse(settings.getBoolPref("showFirst", true));
        assertFalse(settings.getBoolPref("showLast", true));
        assertTrue(settings.getBoolPref("simpleWords", false));
        assertTrue(((CheckBox) Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.simpleWords)).isChecked());

        main.findViewById(R.id.onePlayer).performClick();
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Both ends are now hidden, so the mask is all blanks.
        assertTrue(GameActivityTest.shown(game).matches("(_ )+"));
        String word = GameActivityTest.text(GameActivityTest.finish(game), R.id.tvWord);
        // The word is taken from two characters after the first colon up to the first line break,
        // so a text such as 'X: CAT' followed by a new line gives CAT; simpleWords is on, so the
        // word must be in the small list.
        word = word.substring(word.indexOf(':') + 2, word.indexOf('\n'));
        assertTrue(word, GameActivityTest.smallWords().contains(word.toLowerCase()));
    }

    @Test
    public void receivedChallengeStartsAOnePlayerGameOnTheWord() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // shareDeepLink is called directly to get a real share text; the deep link inside its link
        // parameter is opened as a view intent, and the manifest's filters must send it to
        // MainActivity.
        Tools.shareDeepLink(main, "TABLE", "T _ _ _ E ");
        String text = shadowOf(main).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        Uri shared = Uri.parse(text.substring(text.indexOf("https://")).trim());
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(shared.getQueryParameter("link")));
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // Opened with that deep link, MainActivity at once starts a one-player game on TABLE,
        // masked as T _ _ _ E.
        main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        Intent game = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(1, game.getIntExtra("players", 0));
        assertEquals("TABLE", game.getStringExtra("word"));
        assertEquals("T _ _ _ E ", GameActivityTest.shown(
                Robolectric.buildActivity(GameActivity.class, game).setup().get()));
    }

    @Test
    public void whatsNewIsShownOncePerVersion() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start shows the dialog; the looper is idled after each click before the result
        // is checked.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.whatsnew_title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(main).getNextStartedActivity()
                .getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_body), share.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());

        // The same dialog is shown again to try the neutral button, which opens the store page for
        // this package, and then the negative button, which only closes it.
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=info.pridanex.hangman.ENG",
                shadowOf(main).getNextStartedActivity().getDataString());
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // A second MainActivity finds this version's flag set, so no new alert is made and the
        // latest one is still the first.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void pushMessageWithNotificationIsPosted() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // A message carrying only data, here a word, posts no notification.
        Intent data = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("word", "TABLE");
        Robolectric.buildService(MessageService.class, data).create().startCommand(0, 1);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // A message with a notification title and body is posted, and tapping it opens
        // MainActivity.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "New words")
                .putExtra("gcm.notification.body", "Play now");
        Robolectric.buildService(MessageService.class, push).create().startCommand(0, 2);
        Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("New words", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Play now", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(posted.contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void standAloneHelpers() {
        // Each known topic maps to itself, and any other string maps to UNKNOWN.
        for (String topic : new String[] { MessageTopics.DEFAULT_WORDS, MessageTopics.ALL_WORDS,
                MessageTopics.SIMPLE_WORDS })
            assertEquals(topic, MessageTopics.getMsgTopics(topic));
        assertEquals(MessageTopics.UNKNOWN, MessageTopics.getMsgTopics("OTHER"));
        // normalizeString drops accents but keeps Greek letters and their case;
        // normalizeStringAPI9 also upper-cases, so café becomes CAFE.
        assertEquals("Αθηνα ΟΡΟΣ υιος", Tools.normalizeString("Αθήνα ΌΡΟΣ υιός"));
        assertEquals("CAFE", Tools.normalizeStringAPI9("café"));

        // In a view 100 by 50 pixels wide, text set at 40 px that would not fit is shrunk until
        // its width is at most 100.
        HandTextView2 view = new HandTextView2(Robolectric.buildActivity(MainActivity.class)
                .setup().get());
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 50);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);
        view.setText("A LONG HIDDEN WORD");
        assertTrue(view.getTextSize() < 40);
        assertTrue(view.getPaint().measureText("A LONG HIDDEN WORD") <= 100);
    }
}
