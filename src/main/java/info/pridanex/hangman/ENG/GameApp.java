/*
 * Keeps one application object reachable from anywhere. onCreate stores it in a static field and
 * builds the helper, so getInstance and the static getGoogleApiHelper return null until the
 * platform has created the application. It also holds a sign-in error flag that other code sets
 * and reads.
 */
package info.pridanex.hangman.ENG;

import android.app.Application;

import info.pridanex.hangman.ENG.util.GoogleApiHelper;

public class GameApp extends Application {
    private static GameApp mInstance;
    private boolean signInErrorOccured = false;
    private GoogleApiHelper googleApiHelper;

    /**
     * Returns the application instance
     *
     * @return - Application instance
     */
    public static synchronized GameApp getInstance() {
        return mInstance;
    }
    public static GoogleApiHelper getGoogleApiHelper() {
        return GameApp.getInstance().getGoogleApiHelperInstance();
    }


    public boolean hasSignInErrorOccured() {
        return signInErrorOccured;
    }

    public void setSignInErrorOccured(boolean signInErrorOccured) {
        this.signInErrorOccured = signInErrorOccured;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the helper is built, so the helper and any later static lookups see this
        // instance.
        mInstance = this;
        googleApiHelper = new GoogleApiHelper(mInstance);
    }

    public GoogleApiHelper getGoogleApiHelperInstance() {
        return googleApiHelper;
    }
}
