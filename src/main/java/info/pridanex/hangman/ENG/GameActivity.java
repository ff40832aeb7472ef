package info.pridanex.hangman.ENG;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

public class GameActivity extends AppCompatActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "info.pridanex.hangman";

    private static final String MIN_GAMES_BEFORE_AD_KEY = "min_games_before_ad";
    private static final String MAX_GAMES_BEFORE_AD_KEY = "max_games_before_ad";

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private int maxGamesBeforeAd;
    private int minGamesBeforeAd;

    private InterstitialAd mInterstitialAd;

    private StatisticsManager stats= null;
    private SettingsManager msettings = null;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Eight frames, indices 0 to 7, and displayHangman reads hangDrawable[tries], so tries may
     * reach at most 7. That is why optMaxTries must stay in step with this array.
     */
    private static final int[] hangDrawable = { R.drawable.hang, R.drawable.hang10,
            R.drawable.hang20, R.drawable.hang30, R.drawable.hang40,
            R.drawable.hang50, R.drawable.hang60, R.drawable.hang70 };
    private int noOfPlayers = 1;
    /**
     * With one stream, only one sound plays at a time, so a new letter sound cuts off the previous
     * one.
     */
    private SoundPool sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private String hiddenWord = "";
    private String normalisedHiddenWord = "";
    private String lettersFound = "";
    private int tries = 0;
    private int optMaxTries = 7; // if this is changed it will not work OK

    private int pageTurnId = -1;
    private int wrongLetterId = -1;
    private int correctLetterId = -1;
    private ImageView image;

    // Optional Settings
    private boolean optDisplayFirst;
    private boolean optDisplayLast;
    private boolean optSimpleWords;
    private boolean optSoundOn;
    private int interstitialAdFreq;
    private boolean isPremium;
    // For Scoring
    private long startTime = 0;
    private int score = 0;
    /**
     * Starts at 1, so the game that just ended counts toward the first ad.
     */
    private int gamesCountForAd = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        remoteConfigSetup();

        if(!isPremium)
        {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(AD_UNIT_ID);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();
                }
            });
            requestNewInterstitial();
        }

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // Failures are reported to onConnectionFailed.
        GoogleApiClient gClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this,this)
                .addApi(AppInvite.API)
                .build();

        boolean autoLaunch = false;
        // With autoLaunch false, a pending invitation is only fetched and no deep link is
        // launched.
        AppInvite.AppInviteApi.getInvitation(gClient,this,autoLaunch);


        Tools.applySharedTheme(this,this);
        setContentView(R.layout.game);
        // Must run after setContentView, because it looks up R.id.RL and replaces the letters
        // table inside it.
        clearAll();
        // Get number of players.
        noOfPlayers = getIntent().getExtras().getInt("players");

        // Get the word to play with, if any.
        hiddenWord = getIntent().getExtras().getString("word");

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Keep screen ON while playing the game.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        stats= new StatisticsManager(this);
        // Read any preference stored.
        msettings = new SettingsManager(this);
        // These options are read before initGame, which uses them to pick words and to mask
        // letters.
        optSoundOn = msettings.getBoolPref("soundOn", true);
        optDisplayFirst = msettings.getBoolPref("showFirst", true);
        optDisplayLast = msettings.getBoolPref("showLast", true);
        optSimpleWords = msettings.getBoolPref("simpleWords", false);
        isPremium = msettings.getBoolPref("ispremium", false);

        // Load all the sound files.
        try {
            AssetFileDescriptor assetFileDescr = getAssets().openFd(
                    "sounds/pageturn.wav");
            pageTurnId = sp.load(assetFileDescr, 1);
            assetFileDescr.close();
            assetFileDescr = getAssets().openFd("sounds/pen.wav");
            wrongLetterId = sp.load(assetFileDescr, 1);
            assetFileDescr.close();
            assetFileDescr = getAssets().openFd("sounds/magic.wav");
            correctLetterId = sp.load(assetFileDescr, 1);
            assetFileDescr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        initGame();
    }

    @Override
    protected void onDestroy() {
        sp.release();
        super.onDestroy();
    }

    private void remoteConfigSetup() {
        // Get Remote Config instance.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        // Developer mode stays disabled.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);

        // Set default Remote Config values from the xml file.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        // These reads happen before the fetch below completes, so they return defaults or
        // previously activated values. Newly fetched values only apply the next time this runs.
        maxGamesBeforeAd = (int)mFirebaseRemoteConfig.getLong(MAX_GAMES_BEFORE_AD_KEY);
        // The ad frequency starts at the minimum, so the first ad can appear after min games.
        // Later gaps come from getRandomInt.
        minGamesBeforeAd = interstitialAdFreq = (int)mFirebaseRemoteConfig.getLong(MIN_GAMES_BEFORE_AD_KEY);

        // Developer mode is always off here, so the one-hour cache is always used.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
        // server.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // After config data is successfully fetched, it must be activated before newly fetched
                            // values are returned.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    }
                });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    private void initGame() {
        image = findViewById(R.id.imageView1);
        Glide.with(getApplicationContext()).load(R.drawable.hang).into(image);

        // Only enter word if there are more than 1 player in the game.
        if (noOfPlayers > 1) {
            final Dialog dialog = new Dialog(this,R.style.DialogTheme);
            dialog.setContentView(R.layout.chooseword);
            dialog.setCancelable(false);
            final HandTextView okButton = dialog.findViewById(R.id.cOK);
            final HandTextView challengeButton = dialog.findViewById(R.id.Challenge);
            final ImageView shareButton = dialog.findViewById(R.id.shareWord);
            final EditText input = dialog.findViewById(R.id.inputWord);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hiddenWord = input.getText().toString();
                    normalisedHiddenWord = hiddenWord.toUpperCase();
                    hiddenWord = hiddenWord.toUpperCase();
                    // Validate the word entered.
                    if (Tools.isValidWord(getApplicationContext(),
                            normalisedHiddenWord,true)) {
                        startTime = System.currentTimeMillis();
                        displayHiddenWord();
                        ((HandTextView2)findViewById(R.id.toGuess)).setText(((HandTextView2)findViewById(R.id.toGuess)).getText());
                        dialog.dismiss();
                    }
                    else
                    {
                        input.setText("");
                    }
                }
            });

            View.OnClickListener share_click = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    hiddenWord = input.getText().toString();
                    // Sharing validates the normalised form, while the original spelling goes into
                    // the link.
                    normalisedHiddenWord = Tools.normalizeString(hiddenWord).toUpperCase();
                    hiddenWord = hiddenWord.toUpperCase();
                    // Validate the word entered.
                    if (Tools.isValidWord(getApplicationContext(),
                            normalisedHiddenWord,true)) {
                        // hideWord with no found letters gives the masked form, showing only the
                        // first and last letters if those options are on.
                        Tools.shareDeepLink(v.getContext(), hiddenWord, hideWord(hiddenWord, ""));
                        input.setText("");
                    }
                    else
                    {
                        input.setText("");
                    }
                }
            };

            challengeButton.setOnClickListener(share_click);
            shareButton.setOnClickListener(share_click);

            HandTextView cancelButton = dialog.findViewById(R.id.cCancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        } else {
            // Fetch a word from the resources and use that as word, also in place of a given
            // word that fails the check.
            boolean drawWord = hiddenWord == null || hiddenWord.isEmpty();
            do {
                if (drawWord) {
                    hiddenWord = Tools.readRandomWord(this, optSimpleWords);
                }
                // Check if hiddenWord contain correct letters.
                normalisedHiddenWord = hiddenWord.toUpperCase();
                drawWord = true;
            } while (!Tools.isValidWord(getApplicationContext(),
                    normalisedHiddenWord,false));
            hiddenWord = hiddenWord.toUpperCase();
            // store game start time for scoring.
            startTime = System.currentTimeMillis();
        }
        // In the multi-player branch this runs before a word is chosen, so it shows an empty
        // string until OK is pressed.
        displayHiddenWord();

        if (optSoundOn)
            sp.play(pageTurnId, 1, 1, 0, 0, 1);
    }

    /**
     * Each clicked view must be a TextView whose text starts with the guessed letter.
     */
    public void onClick(View vw) {
        TextView tv = (TextView) vw;

        // Disable the current clicked word so that it is disabled in case user
        // was on an orientation change or back key was pressed.
        tv.setClickable(false);

        // This ignores clicks once the game is lost or won. The view is still made unclickable
        // first.
        if ((tries < optMaxTries) && !winner()) {
            if (guess(tv.getText().charAt(0))) {
                tv.setTextColor(Color.parseColor("#2200AA11"));
                if (optSoundOn)
                    sp.play(correctLetterId, 1, 1, 0, 0, 1);
            } else {
                tv.setTextColor(Color.parseColor("#22AA0011"));
                if (optSoundOn)
                    sp.play(wrongLetterId, 1, 1, 0, 0, 1);
            }
        }
    }

    private void displayHangman() {
        try {
            // At tries 0 the first frame set in initGame stays on screen.
            if (tries > 0) {
                // The previous frame is the placeholder, so the image never goes blank while the
                // next frame loads.
                Glide.with(getApplicationContext())
                        .load(hangDrawable[tries])
                        .placeholder(hangDrawable[tries-1])
                        .dontAnimate().into(image);
            }
        } catch (OutOfMemoryError e) {
            Tools.messageBox(this, "Memory error displaying image! "
                    + (optMaxTries - tries) + " tries left.");
        } catch (Exception e) {
            Tools.messageBox(this, "Error displaying image! " + (optMaxTries - tries)
                    + " tries left.");
        }
    }

    private void displayHiddenWord() {
        // Get hidden word string.
        String hiddenWordString = hideWord(normalisedHiddenWord, lettersFound);
        // Display the string.
        ((HandTextView2) findViewById(R.id.toGuess)).setText(hiddenWordString);
    }

    /**
     * Each position is followed by a space. For example, "CAT" with found letters "A" and both
     * ends shown gives "C A T ". With neither end shown it gives "_ A _ ".
     */
    private String hideWord(String w, String characters) {
        String returnWord = "";
        int strLen = w.length() - 1;
        for (int i = 0; i <= strLen; i++) {
            if (characters.indexOf(w.charAt(i)) != -1) {
                // Found letter display as it is.
                returnWord += w.charAt(i) + " ";
            } else {
                // Not found, check if we need to display first letter
                if (optDisplayFirst && i == 0) {
                    returnWord += w.charAt(i) + " ";
                } else {
                    // Check if we want to display Last letter
                    if (optDisplayLast && i == strLen) {
                        returnWord += w.charAt(i) + " ";
                    } else {
                        returnWord += "_ ";
                    }
                }
            }
        }
        return returnWord;
    }

    // Returns false if guess is wrong.
    private boolean guess(char guessChar) {
        boolean returnV = true;

        if (badGuess(guessChar)) {
            // Increase tries count. User made a bad guess.
            tries++;

            // Return false as the guess is wrong.
            returnV = false;

        } else {
            // Check if the character is found in lettersFound, so that we don't
            // add it again. This happened when the game was ending and
            // sometimes phone lets user enter more letters and they were added
            // to lettersFound even after the dialog appeared.
            if (lettersFound.indexOf(guessChar) == -1) {
                // Found letters are prepended, so the order does not matter. Only membership and
                // the count are used.
                lettersFound = guessChar + lettersFound;
            } else {
                // Character is already in lettersFound, return false so that it
                // doesn't play any sound to the user.
                returnV = false;
            }
        }

        // Even wrong or right, we must draw the hangman.
        displayHangman();
        // Also refresh the word.
        displayHiddenWord();
        // Check if there is a need to display losing dialog.
        if (tries >= optMaxTries) {
            lose();
            endGameDialog(0);
        }
        // Check if he is a winner?
        if (winner())
        {
            win();
            endGameDialog(1);
        }

        return returnV;
    }

    // Return true if user makes a bad guess.
    private boolean badGuess(char guessChar) {
        boolean bad_guess = true;

        // With both ends shown, "TENT" and guess 'T' gives indexOf('T', 1) = 3 = length - 1. So
        // 'T' appears only at the visible ends, and the guess is bad.
        if (optDisplayFirst && optDisplayLast
                && normalisedHiddenWord.indexOf(guessChar, 1) == normalisedHiddenWord
                .length() - 1) {
            // It only occurs at the end, which is already visible, bad guess.
            return bad_guess;
        }

        if (optDisplayFirst) {
            // The search starts at 1, so a letter that appears only as the shown first letter is
            // bad.
            if (normalisedHiddenWord.indexOf(guessChar, 1) == -1) {
                // First letter is already visible and the character wasn't
                // found in string, we must increase the try counter by one.
                bad_guess = true;
                return bad_guess;
            }
        }

        if (optDisplayLast) {
            // indexOf from 0 equals the last index only when the letter's single occurrence is the
            // shown last letter.
            if (normalisedHiddenWord.indexOf(guessChar) == normalisedHiddenWord
                    .length() - 1) {
                // Last letter is already visible and the character is only
                // found there, we must increase the try counter by one.
                bad_guess = true;
                return bad_guess;
            }
        }

        if (normalisedHiddenWord.indexOf(guessChar) == -1) {
            // Failed to find, bad guess.
            bad_guess = true;
        } else {
            // We found correct letter.
            bad_guess = false;
        }

        return bad_guess;
    }

    /**
     * Only hidden positions are checked. Shown first and last letters never need to be guessed.
     * With both ends shown, a word of two letters or fewer has an empty range and counts as won.
     */
    private boolean winner()
    {
        int strLen = normalisedHiddenWord.length();
        int startingIndex = 0;
        int endingIndex = 0;

        if (optDisplayFirst) {
            startingIndex = 1;
        } else {
            startingIndex = 0;
        }
        if (optDisplayLast) {
            endingIndex = strLen - 2;
        } else {
            endingIndex = strLen - 1;
        }

        for (int i = startingIndex; i <= endingIndex; i++) {
            if (lettersFound.indexOf(normalisedHiddenWord.charAt(i)) == -1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The score is computed in every mode, but stats are stored only for one-player games.
     */
    private void win() {
        // Mark winner for 1 player game and store its stats.
        int seconds = stats.calculateSeconds(System.currentTimeMillis(), startTime);
        score = stats.calculateScore(seconds,lettersFound.length(),tries);
        if (noOfPlayers == 1) {
            stats.setWin();
            stats.setLettersLost(tries);
            stats.setLettersFound(lettersFound.length());
            stats.setSeconds(seconds);
            stats.setScore(score);
        }
    }

    private void lose() {
        // Mark loser for 1 player game and store its stats.
        if (noOfPlayers == 1) {
            stats.setLoses();
            stats.setLettersLost(tries);
            stats.setLettersFound(lettersFound.length());
        }
    }


    /**
     * The counter grows on every finished game, even when no ad is loaded. When the counter
     * reaches the current gap, an ad is shown, the counter resets, and a new gap is drawn.
     */
    public void showAd()
    {
        if(!isPremium)
        {
            if(mInterstitialAd!=null)
            {
                if(mInterstitialAd.isLoaded())
                {
                    if (gamesCountForAd >= interstitialAdFreq)
                    {
                        // This is reset to 0 and then incremented below, so the next count starts
                        // at 1.
                        gamesCountForAd =0;
                        interstitialAdFreq = getRandomInt(minGamesBeforeAd,maxGamesBeforeAd);
                        mInterstitialAd.show();
                    }
                }
                else
                {
                    if(!mInterstitialAd.isLoading())
                        requestNewInterstitial();
                }
                gamesCountForAd++;
            }
        }
    }


    /**
     * maxGamesBeforeAd must be greater than minGamesBeforeAd, because nextInt needs a positive
     * bound. The result lies in min+1 to max. For example, min 3 and max 6 gives nextInt(3) = 0 to
     * 2, so the result is 4 to 6.
     */
    private int getRandomInt(int minGamesBeforeAd, int maxGamesBeforeAd) {
        Random r = new Random();
        return r.nextInt(maxGamesBeforeAd - minGamesBeforeAd) + 1 + minGamesBeforeAd;
    }

    /**
     * gameStatus 1 means won, anything else means lost. On a loss the score shown is the 0 left by
     * clearAll.
     */
    private void endGameDialog(final int gameStatus) {
        showAd();
        final Dialog dialog = new Dialog(this,R.style.DialogTheme);
        dialog.setContentView(R.layout.statistics);
        dialog.setCancelable(false);

        final HandTextView replayButton = dialog.findViewById(R.id.Replay);
        final HandTextView wordButton = dialog.findViewById(R.id.tvWord);
        final ImageView tweetResultButton = dialog.findViewById(R.id.tweetResult);
        final String winStatus = (gameStatus==1?getResources().getString(R.string.won):getResources().getString(R.string.lost));
        final HandTextView resultText = dialog.findViewById(R.id.tvResult);
        resultText.setText(winStatus);
        wordButton.setText(Html.fromHtml(getResources().getString(R.string.hiddenword) +" " +this.hiddenWord+"<br>(<u>Online lookup in Dictionary</u>)"));
        final HandTextView scoreText = dialog.findViewById(R.id.tvWinPerc);
        scoreText.setText(score+"");

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clearAll replaces the letters table, so every letter becomes clickable and
                // uncoloured again before the new word.
                clearAll();
                initGame();
                dialog.dismiss();
            }
        });

        wordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lookupWord(hiddenWord);
            }
        });

        HandTextView challengeButton = dialog.findViewById(R.id.Challenge);
        challengeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.shareDeepLink(v.getContext(),hiddenWord, hideWord(hiddenWord, ""));
            }
        });

        tweetResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tools.shareDeepLink(v.getContext(),hiddenWord, hideWord(hiddenWord, ""));
            }
        });

        final HandTextView cancelButton = dialog.findViewById(R.id.Menu);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.show();
    }


    private void clearAll() {
        // Clear word, letters and number of tries.
        tries = 0;
        hiddenWord = "";
        normalisedHiddenWord="";
        lettersFound = "";
        // Initialize game start time and score.
        startTime = 0;
        score = 0;
        // Removing the old table and inflating a fresh one resets every letter view's state. The
        // new table goes into R.id.RL.
        ViewGroup relative = findViewById(R.id.RL);
        View child = findViewById(R.id.tableLetters1);
        if (child != null) {
            ViewGroup parent = (ViewGroup) child.getParent();
            parent.removeView(child);
        }

        LayoutInflater lv = getLayoutInflater();
        View newChild = lv.inflate(R.layout.letters, relative, false);
        relative.addView(newChild);
    }

    private void lookupWord(String word)
    {
        Intent intent =  new Intent(Intent.ACTION_VIEW);
        String hwurl="";
        try {
            hwurl = URLEncoder.encode(word,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If encoding fails, the lookup opens the dictionary site with no word appended.
            hwurl="";
        }
        intent.setData(Uri.parse("http://www.thefreedictionary.com/"+hwurl));
        startActivity(intent);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Log.w(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(this, "Google Play Services Error: " + connectionResult.getErrorCode(),
                Toast.LENGTH_SHORT).show();
    }
}
