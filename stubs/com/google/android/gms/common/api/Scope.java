package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services OAuth scope: with no Play services, a mark.
 */
public final class Scope {
}
