/*
 * Obtains a Google ID token through the AndroidX Credential Manager and clears stored credential
 * state, reporting each outcome asynchronously through EventSystem. A shared singleton holds the
 * Context given to init, and both operations build their CredentialManager from it, so init must
 * run before either call. Callbacks run on the main thread's executor, and each outcome is sent as
 * a string payload under a PluginCode key.
 */
package com.alvelix.plugin.customize.google;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.alvelix.plugin.PluginCode;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.Utility;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

/**
 * Sign in with Google through the credential API. The Google ID token goes out on event 10240 ("false" on failure),
 * and clearing the credential state answers 10241 ("true"/"false").
 */
public class GoogleSignInMgr {

    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static GoogleSignInMgr      instance;

    /**
     * Null until init runs. Sign-in and clearing both pass it to CredentialManager.create, and
     * clearing also uses it for its callback executor.
     */
    private Context m_Context;

    public static GoogleSignInMgr getInstance() {
        if (null == instance) {
            instance = new GoogleSignInMgr();
        }
        return instance;
    }

    public void init(Context context) {
        m_Context = context;
    }

    /**
     * The context argument is the one the request runs against and supplies the callback executor,
     * while m_Context only creates the manager.
     */
    public void GetSignInWithGoogleOption(Context context) {
        // The server client ID comes from Utility.getInfoString, and the option requests the Sign
        // in with Google flow rather than a list of saved accounts.
        GetSignInWithGoogleOption option = new GetSignInWithGoogleOption.Builder(
                Utility.getInfoString("STRING_GOOGLE_SERVER_CLIENT_ID")).build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();
        // The null cancellation signal means the request cannot be cancelled from here once it
        // starts.
        CredentialManager.create(m_Context).getCredentialAsync(context, request, null, ContextCompat.getMainExecutor(context),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        Credential credential = result.getCredential();
                        // Only a credential of the Google ID token type yields a token. Any other
                        // type reports "false", the same payload as an error.
                        if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                            LogUtils.getInstance().Log_Tag("Google", " 谷歌登录成功 ");
                            // createFrom parses the credential's data bundle, and only the ID
                            // token string is forwarded.
                            EventSystem.getInstance().onReceiveEvent(PluginCode.GOOGLE_SIGN_IN,
                                    GoogleIdTokenCredential.createFrom(credential.getData()).getIdToken());
                        } else {
                            LogUtils.getInstance().Log_Tag("Google", " 谷歌登录失败 type = " + credential.getType());
                            EventSystem.getInstance().onReceiveEvent(PluginCode.GOOGLE_SIGN_IN, "false");
                        }
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        LogUtils.getInstance().Log_Tag("Google", " 谷歌登录失败 error = " + e.getMessage());
                        EventSystem.getInstance().onReceiveEvent(PluginCode.GOOGLE_SIGN_IN, "false");
                    }
                });
    }

    public void clearCredentialState() {
        // Uses a new ClearCredentialStateRequest with no cancellation signal, and runs its
        // callbacks on m_Context's main executor.
        CredentialManager.create(m_Context).clearCredentialStateAsync(new ClearCredentialStateRequest(), null,
                ContextCompat.getMainExecutor(m_Context), new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                        EventSystem.getInstance().onReceiveEvent(PluginCode.GOOGLE_CLEAR_STATE, "true");
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        LogUtils.getInstance().Log_Tag("Google", " 清除凭据失败 error = " + e.getMessage());
                        EventSystem.getInstance().onReceiveEvent(PluginCode.GOOGLE_CLEAR_STATE, "false");
                    }
                });
    }


}
