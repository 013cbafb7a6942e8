package com.sybase.jaguar.security;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.util.Date;
import java.util.Set;

/**
 * A peer certificate of the server's SSL layer seen as a java.security.cert.X509Certificate. The
 * server's certificate object tells only the subject name (and an MD5 digest, which this API has
 * no place for), so every other part of the certificate is unavailable here.
 */
public class JavaX509CertificateImpl extends java.security.cert.X509Certificate {
  private FenreTra.X509Certificate _cert;

  public JavaX509CertificateImpl(FenreTra.X509Certificate cert) {
    _cert = cert;
  }

  public Principal getSubjectDN() {
    return new PrincipalImpl(_cert.getSubjectDN());
  }

  public String toString() {
    return "X.509 certificate of " + _cert.getSubjectDN();
  }

  private static UnsupportedOperationException unavailable(String what) {
    return new UnsupportedOperationException(what + " is not available from the server's certificate object");
  }

  public void checkValidity() {
    throw unavailable("The validity period");
  }

  public void checkValidity(Date date) {
    throw unavailable("The validity period");
  }

  public int getVersion() {
    throw unavailable("The version");
  }

  public BigInteger getSerialNumber() {
    throw unavailable("The serial number");
  }

  public Principal getIssuerDN() {
    throw unavailable("The issuer");
  }

  public Date getNotBefore() {
    throw unavailable("The validity period");
  }

  public Date getNotAfter() {
    throw unavailable("The validity period");
  }

  public byte[] getTBSCertificate() {
    throw unavailable("The encoded form");
  }

  public byte[] getSignature() {
    throw unavailable("The signature");
  }

  public String getSigAlgName() {
    throw unavailable("The signature algorithm");
  }

  public String getSigAlgOID() {
    throw unavailable("The signature algorithm");
  }

  public byte[] getSigAlgParams() {
    throw unavailable("The signature algorithm");
  }

  public boolean[] getIssuerUniqueID() {
    throw unavailable("The issuer");
  }

  public boolean[] getSubjectUniqueID() {
    throw unavailable("The subject unique id");
  }

  public boolean[] getKeyUsage() {
    throw unavailable("The key usage");
  }

  public int getBasicConstraints() {
    throw unavailable("The basic constraints");
  }

  public byte[] getEncoded() {
    throw unavailable("The encoded form");
  }

  public void verify(PublicKey key) {
    throw unavailable("The signature");
  }

  public void verify(PublicKey key, String sigProvider) {
    throw unavailable("The signature");
  }

  public PublicKey getPublicKey() {
    throw unavailable("The public key");
  }

  public boolean hasUnsupportedCriticalExtension() {
    throw unavailable("The extensions");
  }

  public Set getCriticalExtensionOIDs() {
    throw unavailable("The extensions");
  }

  public Set getNonCriticalExtensionOIDs() {
    throw unavailable("The extensions");
  }

  public byte[] getExtensionValue(String oid) {
    throw unavailable("The extensions");
  }
}
