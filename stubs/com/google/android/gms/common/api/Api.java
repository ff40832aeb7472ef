package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services API that a client asks for: with no Play services, a mark.
 */
public final class Api {
}
