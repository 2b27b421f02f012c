// Stand-in for androidx.credentials' GetCredentialException (see CredentialManager).
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
