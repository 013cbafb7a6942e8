package com.sybase.CORBA;

/**
 * One way to reach an object: the GIOP minor version (0 or 1), the IIOP endpoint, the object key
 * and whether the endpoint speaks SSL. Pseudo profiles also carry the data of an in-process
 * target (otherStuff).
 */
public class Profile
{
  private int _protocol = 1;
  private String _host = "";
  private int _port;
  private byte[] _key = new byte[0];
  private boolean _ssl;
  private byte[] _otherStuff;

  public void setProtocol(int protocol) { _protocol = protocol; }
  public int getProtocol() { return _protocol; }

  public void setEndpoint(String host, int port) {
    _host = host;
    _port = port;
  }

  /**
   * "host:port", the form that ORB.isLocal matches against the registered listeners.
   */
  public String getEndpoint() { return _host + ":" + _port; }
  public String getHost() { return _host; }
  public int getPort() { return _port; }

  public void setKey(byte[] key) { _key = key; }
  public byte[] getKey() { return _key; }

  public void setSSL(boolean ssl) { _ssl = ssl; }
  public boolean getSSLComponent() { return _ssl; }

  public void setOtherStuff(byte[] otherStuff) { _otherStuff = otherStuff; }
  public byte[] getOtherStuff() { return _otherStuff; }
}
