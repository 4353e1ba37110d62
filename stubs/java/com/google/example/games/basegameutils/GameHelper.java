// Stand-in for the games sign-in helper: signing in always succeeds, and only when asked.
package com.google.example.games.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    private final GoogleApiClient client = new GoogleApiClient();

    /** The stand-in never signs in by itself, whatever the number. */
    public void setMaxAutoSignInAttempts(int max) {
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    void signIn() {
        client.connect();
    }
}
