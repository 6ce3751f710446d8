package installations;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * Public interface for FirebaseInstallations APIs.
 */
public interface FirebaseInstallationsApi {

  /**
   * forceRefresh is passed straight to implementations; both results are wrapped in a Task.
   */
  public Task<InstallationTokenResult> getToken(boolean forceRefresh);

  public Task<String> getId();
}
