/*
 * Plain holder for one certificate's details, all kept as Strings: a label, subject and issuer
 * name parts, a fingerprint, a serial number, validity dates, a version, a signature algorithm,
 * the public-key modulus and exponent, six extension values and the signature. Nothing is parsed
 * or checked here. Fields are filled either one by one after the no-argument constructor, which
 * leaves every field null, or all at once through the 29-argument constructor.
 */
package SeldeLin;

final public class CERTINFO
{
    // general public data members
    public String CertLabel;
    /**
     * The subject group has seven parts including an email entry, one more than the issuer group
     * below.
     */
    public String SubjectCountry; // subject info
    public String SubjectState;
    public String SubjectLocality;
    public String SubjectOrg;
    public String SubjectOrgUnit;
    public String SubjectEmailID;
    public String SubjectCommonName;
    /**
     * The issuer group has no email entry, so its six constructor arguments follow directly after
     * subjectCommonName.
     */
    public String IssuerCountry; // issuer info
    public String IssuerState;
    public String IssuerLocality;
    public String IssuerOrg;
    public String IssuerOrgUnit;
    public String IssuerCommonName;
    public String CertFingerPrint;
    public String SerialNum; // other cert data
    /**
     * The validity bounds are Strings, so no date format is imposed and they are not compared
     * here.
     */
    public String FromDate;
    public String ToDate;
    public String Version;
    public String SignAlgo;
    // public key data
    public String SubjectPubKeyInfoModulus;
    public String SubjectPubKeyInfoExponent;
    // extended key data
    public String ExtnNetscapeCertType;
    public String ExtnNetscapeComment;
    public String ExtnStdKeyUsage;
    public String ExtnStdBasicConstraints;
    public String ExtnStdAuthorityKeyID;
    public String ExtnStdSubjectKeyID;
    // certificate signature
    public  String Signature;

    // default constructor
    public CERTINFO()
    {
    }

    // constructor
    public CERTINFO(String certLabel, String subjectCountry,  String subjectState,  String subjectLocality, String subjectOrg, String subjectOrgUnit, String subjectEmailID, String subjectCommonName,
                    String issuerCountry, String issuerState,  String issuerLocality,  String issuerOrg, String issuerOrgUnit, String issuerCommonName, String certFingerPrint, 
                    String serialNum, String fromDate,  String toDate,  String version, String signAlgo, String subjectPubKeyInfoModulus, String subjectPubKeyInfoExponent, 
                    String extnNetscapeCertType, String extnNetscapeComment,  String extnStdKeyUsage,  String extnStdBasicConstraints, String extnStdAuthorityKeyID, String extnStdSubjectKeyID, String signature
                    )
    {
        // Every parameter is a String and is assigned in declaration order, so swapping two
        // arguments at a call site compiles without error and stores the values in the wrong
        // fields.
        CertLabel   	         = certLabel; 
        SubjectCountry           = subjectCountry; // subject info
        SubjectState             = subjectState;
        SubjectLocality          = subjectLocality;
        SubjectOrg               = subjectOrg;
        SubjectOrgUnit           = subjectOrgUnit;
        SubjectEmailID           = subjectEmailID;
        SubjectCommonName        = subjectCommonName;
        IssuerCountry            = issuerCountry; // issuer info
        IssuerState              = issuerState;
        IssuerLocality           = issuerLocality;
        IssuerOrg                = issuerOrg;
        IssuerOrgUnit            = issuerOrgUnit;
        IssuerCommonName         = issuerCommonName;  
        CertFingerPrint          = certFingerPrint;
        SerialNum                = serialNum; // other cert data
        FromDate                 = fromDate;
        ToDate                   = toDate;
        Version                  = version;
        SignAlgo                 = signAlgo;
        // public key data
        SubjectPubKeyInfoModulus = subjectPubKeyInfoModulus; // public key
        SubjectPubKeyInfoExponent= subjectPubKeyInfoExponent;
        // extended key data
        ExtnNetscapeCertType     = extnNetscapeCertType;
        ExtnNetscapeComment      = extnNetscapeComment;
        ExtnStdKeyUsage          = extnStdKeyUsage;
        ExtnStdBasicConstraints  = extnStdBasicConstraints;
        ExtnStdAuthorityKeyID    = extnStdAuthorityKeyID;
        ExtnStdSubjectKeyID      = extnStdSubjectKeyID;
        // certificate signature
        Signature                = signature;

    } // constructor
}// CERTINFO
