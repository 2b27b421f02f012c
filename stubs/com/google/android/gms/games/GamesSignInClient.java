// Stand-in for Google Play Games Services v2's GamesSignInClient: signed in when PlayGamesSdk has an account.
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GamesSignInClient {
    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(PlayGamesSdk.isSignedIn()));
    }

    public Task<AuthenticationResult> signIn() {
        return isAuthenticated();
    }
}
