/*
 * Wraps one GoogleApiClient for the AppInvite and Games APIs, built once in the constructor from
 * the given context. Callers then drive its lifecycle through connect and disconnect and poll
 * isConnected. Each of these checks for a null client first, and disconnect acts only while the
 * client is connected.
 */
package info.pridanex.hangman.ENG.util;

import android.content.Context;

import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

/**
 * Helper class for Google AppInvite and Games APIs.
 */
public class GoogleApiHelper {

    private static final String TAG = GoogleApiHelper.class.getSimpleName();

    Context context;

    GoogleApiClient mGoogleApiClient;

    public GoogleApiHelper(Context context) {
        this.context = context;

        buildGoogleApiClient();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * GoogleApiClient connects asynchronously, so isConnected can still return false right after
     * this call returns.
     */
    public void connect() {
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    public void disconnect() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
    }

    public boolean isConnected() {
        if (mGoogleApiClient != null)
            return mGoogleApiClient.isConnected();

        return false;
    }

    /**
     * Build a {@link GoogleApiClient} with the AppInvite and Games APIs.
     */
    private void buildGoogleApiClient() {
        // SCOPE_GAMES is requested alongside the Games API so that sign-in asks for game access.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addApi(AppInvite.API)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .build();
    }
}
