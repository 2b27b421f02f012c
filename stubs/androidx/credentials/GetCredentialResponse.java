// Stand-in for androidx.credentials' GetCredentialResponse (see CredentialManager).
package androidx.credentials;

public class GetCredentialResponse {
    private final Credential credential;

    /**
     * Package-private here; the library's constructor is public.
     */
    GetCredentialResponse(Credential credential) {
        this.credential = credential;
    }

    public Credential getCredential() {
        return credential;
    }
}
