// Stand-in for androidx.credentials' ClearCredentialException (see CredentialManager).
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
}
