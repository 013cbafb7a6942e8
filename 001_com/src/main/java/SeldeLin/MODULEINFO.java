/*
 * Holds six String fields describing a cryptographic module and its library, filled by the
 * six-argument constructor or assigned directly.
 */
package SeldeLin;

final public class MODULEINFO
{
 public String ModuleName;
 public String CryptoKeyVersion;
 public String ManufacturerID;
 public String LibDesc;
 public String LibVersion;
 public String PKCS11Version;

// default constructor
 public MODULEINFO()
  {
  } 

// constructor
 public MODULEINFO
 (
  String moduleName,
  String cryptoKeyVersion,
  String manufacturerID,
  String libDesc,
  String libVersion,
  String pkcs11Version
 )
  {
   // Each argument is assigned to the same-named field in order; none is checked for null.
   ModuleName       = moduleName;
   CryptoKeyVersion = cryptoKeyVersion;
   ManufacturerID   = manufacturerID;
   LibDesc          = libDesc;
   LibVersion       = libVersion;
   PKCS11Version    = pkcs11Version;
  } // constructor
}// MODULEINFO
