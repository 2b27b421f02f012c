// Stand-in for androidx.credentials' ClearCredentialStateRequest (see CredentialManager).
package androidx.credentials;

public class ClearCredentialStateRequest {
}
