// Stand-in for the games sign-in base activity: it owns a GameHelper and reports the sign-in.
package com.google.example.games.basegameutils;

import androidx.fragment.app.FragmentActivity;

public abstract class BaseGameActivity extends FragmentActivity {
    private GameHelper mHelper;

    public GameHelper getGameHelper() {
        if (mHelper == null) mHelper = new GameHelper();
        return mHelper;
    }

    protected boolean isSignedIn() {
        return getGameHelper().isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        getGameHelper().signIn();
        onSignInSucceeded();
    }

    public abstract void onSignInSucceeded();

    public abstract void onSignInFailed();
}
