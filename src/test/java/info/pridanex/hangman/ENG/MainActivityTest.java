package info.pridanex.hangman.ENG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void onePlayerButtonStartsGameWithMaskedWord() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameApp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.onePlayer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("players", 0));

        GameActivity game = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        String shown = ((TextView) game.findViewById(R.id.toGuess)).getText().toString();
        assertTrue(shown, shown.matches("[A-Z] (_ )+[A-Z] "));
    }
}
