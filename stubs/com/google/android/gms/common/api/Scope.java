package com.google.android.gms.common.api;

/**
 * Stand-in for a Google Play services OAuth scope: only its address.
 */
public final class Scope {

    private final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
