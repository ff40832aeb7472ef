package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdListener: no ad network exists here.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
