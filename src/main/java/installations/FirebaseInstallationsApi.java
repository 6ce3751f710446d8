package installations;

import b7.l_2;

/**
 * Public interface for FirebaseInstallations APIs.
 */
public interface FirebaseInstallationsApi {

  /**
   * forceRefresh is passed straight to implementations; both results are wrapped in l_2.
   */
  public l_2<com.google.firebase.installations.g_2> getToken(boolean forceRefresh);

  public l_2<String> getId();
}
