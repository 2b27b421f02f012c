// Stand-in for the Google credential service behind androidx.credentials' CredentialManager (sign-in, not rebuilt).
// Signs in the account named in its settings file google_credential.json beside this class ("account"), or the one a
// test gives with setAccount, and answers a Google ID token for the asked server client id; otherwise it fails.
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Base64;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.concurrent.Executor;

public class CredentialManager {
    private static String account;

    public static CredentialManager create(Context context) {
        return new CredentialManager();
    }

    /** The account a test signs in with; "" for none, null for the one named in the settings file. */
    public static void setAccount(String name) {
        account = name;
    }

    public void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        String name = account;
        if (name == null) {
            try (InputStream in = CredentialManager.class.getResourceAsStream("google_credential.json")) {
                name = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).optString("account");
            } catch (Exception e) {
                name = "";
            }
        }
        String clientId = null;
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option instanceof GetSignInWithGoogleOption) {
                clientId = ((GetSignInWithGoogleOption) option).getServerClientId();
            }
        }
        if (clientId == null || clientId.isEmpty()) {
            executor.execute(() -> callback.onError(new GetCredentialException("no Google option with a server client id")));
        } else if (name.isEmpty()) {
            executor.execute(() -> callback.onError(new GetCredentialException("no Google account")));
        } else {
            Bundle data = new Bundle();
            data.putString(GoogleIdTokenCredential.BUNDLE_KEY_ID_TOKEN, idToken(name, clientId));
            Credential credential = new Credential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
            executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
        }
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
            Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }

    /** An unsigned JWT naming the account and the server client id it was asked for. */
    private static String idToken(String name, String clientId) {
        String claims = "{\"iss\":\"https://accounts.google.com\",\"aud\":" + JSONObject.quote(clientId)
                + ",\"sub\":\"" + Integer.toUnsignedString(name.hashCode()) + "\",\"email\":" + JSONObject.quote(name)
                + ",\"iat\":" + System.currentTimeMillis() / 1000 + "}";
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        return Base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8), flags) + "."
                + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8), flags) + ".";
    }
}
