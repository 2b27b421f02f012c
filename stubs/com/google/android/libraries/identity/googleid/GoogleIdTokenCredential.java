// Stand-in for Google Identity's GoogleIdTokenCredential (googleid; see androidx.credentials.CredentialManager).
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

public class GoogleIdTokenCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    public static final String BUNDLE_KEY_ID_TOKEN = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";

    private final Bundle data;

    private GoogleIdTokenCredential(Bundle data) {
        this.data = data;
    }

    /**
     * Takes any bundle; the library throws GoogleIdTokenParsingException when required fields are
     * missing.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data);
    }

    public String getIdToken() {
        return data.getString(BUNDLE_KEY_ID_TOKEN);
    }
}
