package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' App Invites on a device without Play services.
 */
public final class AppInvite {

    public static final Api API = new Api();

    public static final class AppInviteApi {
        /**
         * Without Play services no invitation is found, so nothing is launched.
         */
        public static void getInvitation(GoogleApiClient client, Activity activity,
                                         boolean autoLaunchDeepLink) {
        }
    }
}
