/*
 * Carries certificate details as 28 public String fields, grouped by name into subject, issuer,
 * fingerprint, validity, key and extension data. The class has no methods and no checks: a caller
 * either passes all 28 values to the full constructor or uses the empty one and sets the fields
 * directly.
 */
package FenreTra;

public final class CertInfo
{
	/**
	 * Subject fields: seven Strings, stored exactly as given, with no parsing or trimming.
	 */
	public String subjectCountry;
	public String subjectState;
	public String subjectLocality;
	public String subjectOrg;
	public String subjectOrgUnit;
	public String subjectEmailID;
	public String subjectCommonName;

	/**
	 * Issuer fields mirror the subject fields, except that there is no email entry.
	 */
	public String issuerCountry;
	public String issuerState;
	public String issuerLocality;
	public String issuerOrg;
	public String issuerOrgUnit;
	public String issuerCommonName;

	public String certFingerPrint;

	/**
	 * fromDate and toDate are plain Strings, so no date is parsed and their format is whatever the
	 * caller supplies.
	 */
	public String serialNum;
	public String fromDate;
	public String toDate;
	public String version;
	public String signAlgo;
	public String subjectPubKeyInfoModulus;
	public String subjectPubKeyInfoExponent;
	public String extnNetscapeCertType;
	public String extnNetscapeComment;
	public String extnStdKeyUsage;
	public String extnStdBasicConstraints;
	public String extnStdAuthorityKeyID;
	public String extnStdSubjectKeyID;
	public String signature;
	                    
	/**
	 * All 28 parameters are Strings and are matched by position only, so swapping two arguments
	 * still compiles and silently stores values in the wrong fields.
	 */
	public	CertInfo( String subjectCountry,
			   String subjectState,
			   String subjectLocality,
			   String subjectOrg,
			   String subjectOrgUnit,
			   String subjectEmailID,
			   String subjectCommonName,
			   String issuerCountry,
			   String issuerState,
			   String issuerLocality,
			   String issuerOrg,
			   String issuerOrgUnit,
			   String issuerCommonName,
			   String certFingerPrint,
			   String serialNum,
			   String fromDate,
			   String toDate,
			   String version,
			   String signAlgo,
			   String subjectPubKeyInfoModulus,
			   String subjectPubKeyInfoExponent,
			   String extnNetscapeCertType,
			   String extnNetscapeComment,
			   String extnStdKeyUsage,
			   String extnStdBasicConstraints,
			   String extnStdAuthorityKeyID,
			   String extnStdSubjectKeyID,
			   String signature )
	{
		// Each argument is copied to the field of the same name, nulls included.
		this.subjectCountry = subjectCountry;
		this.subjectState = subjectState;
		this.subjectLocality = subjectLocality;
		this.subjectOrg = subjectOrg;
		this.subjectOrgUnit = subjectOrgUnit;
		this.subjectEmailID = subjectEmailID;
		this.subjectCommonName = subjectCommonName;
		this.issuerCountry = issuerCountry;
		this.issuerState = issuerState;
		this.issuerLocality = issuerLocality;
		this.issuerOrg = issuerOrg;
		this.issuerOrgUnit = issuerOrgUnit;
		this.issuerCommonName = issuerCommonName;
		this.certFingerPrint = certFingerPrint;
		this.serialNum = serialNum;
		this.fromDate = fromDate;
		this.toDate = toDate;
		this.version = version;
		this.signAlgo = signAlgo;
		this.subjectPubKeyInfoModulus = subjectPubKeyInfoModulus;
		this.subjectPubKeyInfoExponent = subjectPubKeyInfoExponent;
		this.extnNetscapeCertType = extnNetscapeCertType;
		this.extnNetscapeComment = extnNetscapeComment;
		this.extnStdKeyUsage = extnStdKeyUsage;
		this.extnStdBasicConstraints = extnStdBasicConstraints;
		this.extnStdAuthorityKeyID = extnStdAuthorityKeyID;
		this.extnStdSubjectKeyID = extnStdSubjectKeyID;
		this.signature = signature;
	}
    /**
     * Leaves every field null until the caller assigns it.
     */
    public	CertInfo()
	{

	}
}
