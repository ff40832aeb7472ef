package info.pridanex.hangman.ENG;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import info.pridanex.hangman.ENG.util.SimpleCrypto;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;

/**
 * App Helper Tools
 */
public class Tools {

    /**
     * Max bytes to skip in words file to find words
     */
    final private static int allWordsMaxSkipBytes = 852170;
    final private static int simpleWordsMaxSkipBytes = 26266;

    /**
     * Prevents continually reloading the same font
     */
    private static final Hashtable<String, SoftReference<Typeface>> fontCache = new Hashtable<>();

    private static final HashMap<Character, Character> accents = new HashMap<Character, Character>() {{
        put('Ά', 'Α'); //Character 902
        put('Έ', 'Ε'); // Character 904
        put('Ή', 'Η'); // Character 905
        put('Ί', 'Ι'); // Character 906
        put('Ϊ', 'Ι'); // Character 938
        put('Ό', 'Ο'); // Character 908
        put('Ύ', 'Υ'); // Character 910
        put('Ϋ', 'Υ'); // Character 939
        put('Ώ', 'Ω') ; // Character 911

        put('ά', 'α'); //Character 940
        put('έ', 'ε'); // Character 941
        put('ή', 'η'); // Character 942
        put('ί', 'ι'); // Character 943
        put('ϊ', 'ι'); // Character 970
        put('ΐ', 'ι'); // Character 912
        put('ό', 'ο'); // Character 972
        put('ύ', 'υ'); // Character 973
        put('ϋ', 'υ'); // Character 971
        put('ΰ', 'υ'); // Character 944
        put('ώ', 'ω'); // Character 974
    }};

    /**
     * Strips diacritical marks and converts the string to upper case
     *
     */
    public static String normalizeStringAPI9(String str) {
        return Normalizer.normalize(str, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .toUpperCase();
    }

    /**
     * MessageBox Android style
     *
     * @param context App Context
     * @param message String message to print
     */
    public static void messageBox(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Read 1 word from words.txt.jet
     *
     * @param context App Context
     * @return Random word selected from words file
     */
    public static String readRandomWord(Context context, boolean wordType) {

        String word = "ERROR";

        BufferedReader buffRead;
        try {

            AssetManager assetManager = context.getAssets();
            buffRead = new BufferedReader(new InputStreamReader(assetManager.open("words.txt.jet"), StandardCharsets.UTF_8));
            // Get 1 random word only: skip to a random position, drop the partial line, read the next one
            int skipBytes;
            if (wordType)
                skipBytes = simpleWordsMaxSkipBytes;
            else
                skipBytes = allWordsMaxSkipBytes;
            //noinspection ResultOfMethodCallIgnored
            buffRead.skip(new Random().nextInt(skipBytes));
            buffRead.readLine();
            word = buffRead.readLine();

            buffRead.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return word;
    }

    /**
     * Checks the string, returns TRUE if valid or FALSE otherwise
     *
     * @param context    App Context
     * @param moveTxt    String to check
     * @param showBubble Show or not a Popup bubble
     * @return True = Valid, False = Invalid
     */
    public static boolean isValidWord(Context context, String moveTxt, Boolean showBubble) {
        boolean foundErrors = false;
        String errString = "";

        // Check for non-letters characters
        if (!moveTxt.matches("[A-Z]*")) {
            foundErrors = true;
            errString += "Please type letters only, without spaces, symbols or numbers!";
        }
        // Too short string?
        else if (moveTxt.length() < 3) {
            foundErrors = true;
            errString += "Word must have at least 3 letters!";
        }
        if (showBubble && foundErrors) {
            messageBox(context, errString);
        }
        return !foundErrors;
    }

    /**
     * Returns a Typeface
     *
     * @param context  Actiovity context
     * @param fileName Name of the stored font
     * @return Typeface
     */
    public static Typeface getFont(Context context, String fileName) {
        synchronized (fontCache) {
            if (fontCache.get(fileName) != null) {
                SoftReference<Typeface> ref = fontCache.get(fileName);
                if (ref.get() != null) {
                    return ref.get();
                }
            }
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);

            fontCache.put(fileName, new SoftReference<>(typeface));
            return typeface;
        }
    }

    public static String normalizeString(String string) {
        char[] newChars = string.toCharArray();
        Character ch;
        for (int i = 0; i < newChars.length; i++) {
            ch = accents.get(newChars[i]);
            if (ch != null)
                newChars[i] = ch;
        }
        return new String(newChars);
    }

    /**
     * Apply shared preferences theme
     *
     * @param act The current activity to apply the theme to
     */
    public static void applySharedTheme(Activity act, Context context) {
        SettingsManager settingsManager = new SettingsManager(context);
        act.setTheme(settingsManager.getIntPref("theme", R.style.app_theme));
    }

    /**
     * Shows a dialogue about app update (New features)
     *
     * @param context App Context
     */
    public static void showWhatnewDialog(Context context) {
        //use the layout inflater to inflate your custom layout
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // Inflate it with the layout
        View layout = inflater.inflate(R.layout.whatsnew, ((Activity) context).findViewById(R.id.whatsnewFooter));
        // Build the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(R.string.whatsnew_title)
                .setView(layout)
                .setIcon(R.drawable.icon)
                .setCancelable(false)
                .setPositiveButton(context.getResources()
                        .getString(R.string.share), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        shareApp(context);
                        dialog.cancel();
                    }
                })
                .setNeutralButton(context.getResources()
                        .getString(R.string.rate), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openMarket(context);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(context.getResources()
                        .getString(R.string.later), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Finally, call the alert builder
        builder.show();

    }

    /**
     * Opens the Market to rate app
     *
     * @param context App Context
     */
    private static void openMarket(Context context) {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("market://details?id=info.pridanex.hangman.ENG"));
        context.startActivity(myIntent);
    }

    /**
     * Share this app
     *
     * @param context App Context
     */
    public static void shareApp(Context context) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT,
                context.getResources().getString(R.string.share_subject));
        i.putExtra(Intent.EXTRA_TEXT,
                context.getResources().getString(R.string.share_body));
        context.startActivity(Intent.createChooser(i, context.getResources()
                .getString(R.string.shareit)));
    }

    private static final String DEEP_LINK_URL = "https://paperhangmanen.firebaseapp.com/share?word=";
    private static final int MIN_VERSION = 20;

    public static void shareDeepLink(Context context, String wordToShare, String displayWord) {
        Uri deepLink = Uri.parse(DEEP_LINK_URL + SimpleCrypto.encryptIt(wordToShare));
        Uri dlURl = buildDeepLink(context, deepLink, MIN_VERSION, false);

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.deepLinkShareSubject));
        i.putExtra(Intent.EXTRA_TEXT, "I challenge you to find this word: " + displayWord + ". \n\nFollow the link below to see if you will make it.\n " + dlURl);

        context.startActivity(Intent.createChooser(i, context.getString(R.string.challengeToFind) + wordToShare));
    }

    @SuppressWarnings("SameParameterValue")
    private static Uri buildDeepLink(Context context, Uri deepLink, int minVersion, boolean showAd) {
        String dynamicLinkDomain = context.getString(R.string.app_code);
        String appPackage = context.getApplicationContext().getPackageName();

        // Build the link with all required parameters
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .authority(dynamicLinkDomain + ".app.goo.gl")
                .path("/")
                .appendQueryParameter("link", deepLink.toString())
                .appendQueryParameter("apn", appPackage);

        if (showAd) {
            builder.appendQueryParameter("ad", "1");
        }

        if (minVersion > 0) {
            builder.appendQueryParameter("amv", Integer.toString(minVersion));
        }

        return builder.build();
    }
}
