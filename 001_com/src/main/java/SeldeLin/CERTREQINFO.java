/*
 * Holds eleven String fields describing a certificate request, set one by one after the
 * no-argument constructor or together through the eleven-argument constructor.
 */
package SeldeLin;

final public class CERTREQINFO
{
 public String CommonName;
 public String UserID;
 public String EmailID;
 public String Org;
 public String OrgUnit;
 public String Locality;
 public String State;
 public String Country;
 public String ReqName;
 public String SvrAdmn;
 public String Phone;

// default constructor
 public CERTREQINFO()
  {
  } 

// constructor
 public CERTREQINFO
 (
  String commonName,
  String userID,
  String emailID,
  String org,
  String orgUnit,
  String locality,
  String state,
  String country,
  String reqName,
  String svrAdmn,
  String phone
 )
  {
   // Arguments map to fields by position; because all of them are Strings, a misordered call still
   // compiles.
   CommonName = commonName;
   UserID     = userID;
   EmailID    = emailID;
   Org        = org;
   OrgUnit    = orgUnit;
   Locality   = locality;
   State      = state;
   Country    = country;
   ReqName    = reqName;
   SvrAdmn    = svrAdmn;
   Phone      = phone;
  } // constructor

}// CERTREQINFO
