/*
 * Main menu screen that starts games and edits the play options. Both game buttons open
 * GameActivity with a player count and a null word. A link that carries a word query parameter
 * instead opens a one-player game on the decrypted word. Four checkboxes mirror boolean settings
 * through SettingsManager, and each change is saved at once. A what's-new dialog appears the first
 * time each app version code runs, and the shared Google API helper is connected only while the
 * screen is started.
 */
package info.pridanex.hangman.ENG;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import info.pridanex.hangman.ENG.util.SimpleCrypto;

public class MainActivity extends AppCompatActivity {

    /**
     * The options that GameActivity reads: checkbox, settings key and default, in step.
     */
    private static final int[] optionIds = { R.id.soundOn, R.id.showFirst, R.id.showLast,
            R.id.simpleWords };
    private static final String[] optionKeys = { "soundOn", "showFirst", "showLast",
            "simpleWords" };
    private static final boolean[] optionDefaults = { true, true, true, false };

    private SettingsManager msettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.applySharedTheme(this, this);
        setContentView(R.layout.main);
        msettings = new SettingsManager(this);

        findViewById(R.id.onePlayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame(1, null);
            }
        });
        findViewById(R.id.twoPlayers).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGame(2, null);
            }
        });

        // The three option arrays are read by the same index, so an entry added to one must go at
        // the same place in the others; key is copied in each pass so that each listener writes
        // its own setting.
        for (int i = 0; i < optionIds.length; i++) {
            final String key = optionKeys[i];
            HandCheckBox option = findViewById(optionIds[i]);
            option.setChecked(msettings.getBoolPref(key, optionDefaults[i]));
            option.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    msettings.setBoolPref(key, isChecked);
                }
            });
        }

        // A challenge link opened with the app carries the encrypted word.
        Uri link = getIntent().getData();
        // The parameter is checked, not just the link, so a link with no word opens only the menu.
        if (link != null && link.getQueryParameter("word") != null) {
            startGame(1, SimpleCrypto.decryptIt(link.getQueryParameter("word")));
        }

        showWhatnewOnce();
    }

    private void startGame(int players, String word) {
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("players", players);
        intent.putExtra("word", word);
        startActivity(intent);
    }

    private void showWhatnewOnce() {
        try {
            // The flag key holds the version code, so an update to a new code finds no flag and
            // shows the dialog again; the flag is set before the dialog opens, and if the package
            // lookup fails no dialog is shown.
            String key = "whatsnew" + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            if (!msettings.getBoolPref(key, false)) {
                msettings.setBoolPref(key, true);
                Tools.showWhatnewDialog(this);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * connect here and disconnect in onStop keep the shared helper's connection to the time the
     * menu is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GameApp.getGoogleApiHelper().connect();
    }

    @Override
    protected void onStop() {
        GameApp.getGoogleApiHelper().disconnect();
        super.onStop();
    }
}
