package standin;

import com.sybase.jaguar.server.Jaguar;

/**
 * Stand-in for the host's security information of the session a call runs in
 * (FenreTra::SessionInfo, pseudo://cpp/libjdispatch/FenreTra/SessionInfo, and the host object a
 * context gives): the stand-in accepts the administrator's login alone, on plain IIOP and HTTP
 * listeners, so the session is that user's and has no SSL.
 */
public class SessionInfo
{
  /** Neither bit of an SSL session (1, 2) is set. */
  public int getAuthenticationStatus()
  {
    return 0;
  }

  public String getName()
  {
    return Jaguar.getUserName();
  }

  public String getPassword()
  {
    return Jaguar.getPassword();
  }

  public FenreTra.SSLSessionInfo getSSLSessionInfo() throws FenreTra.SSLNotEnabledError
  {
    throw new FenreTra.SSLNotEnabledError();
  }
}
