/*
 * Holds program-wide static settings (rule-base and name-file paths, field-format descriptor
 * strings, version, banner and help text) alongside stateless helpers for padding, joining,
 * parsing, blank tests, set membership and two-part keys. The non-final statics such as
 * globCurrentForm and compoundKey are shared by every caller, so changing one affects all later
 * calls. compound and uncompound must see the same compoundKey for a key to split back into its
 * two parts.
 */
package gov.fenvero.efo.validator.utils;

/**
 * Class defining various global variables and various static utility methods.
 */

public class UtilityFunctions {

	// delimiter used to compound two strings, see compound() and uncompound()
	public static char compoundKey = '~';
	public static char commaAlt = '(';

	// .XLS version of the rule base
	public static String ruleFileXls = "data/rulebase.xls";

	// package path to CSV version
	public static String ruleFile = "data/rulebase.csv";

	// .DTA name file
	public static String dtaFile = "data/FECNAME6.DTA";

	/**
	 * Mutable and static, so one current-form value is shared by the whole program.
	 */
	public static String globCurrentForm = "";
	public static final String checkBox = "X = Yes";

	// descriptors
	public static final String uss = "AK,AL, ..., ZZ";
	public static final String dist = "01, ..., 99";
	public static final String reportCode = "12C,..., TER";
	public static final String electionCode = "C,G,P,R,S,E[YYYY]";
	public static final String yyyymmdd = "YYYYMMDD";
	public static final String alphanum = "A/N";
	public static final String alpha = "A";
	public static final String num = "NUM";
	public static final String amt = "AMT";

	public static final int curDebugLevel = 9;

	/** Version, build numbers. */
	public static final String version = "8.4";
	public static final String buildNumber = "1";
	public static final String ANT_BUILD_NUMBER_FILE = "fecval.build.number";

	/**
	 * version is joined into the first line when the class is initialized.
	 */
	public static final String[] banner = {
			" FEC File Validator            Version " + version,
			"",
			" For technical support, please contact: ELECTRONIC FILING OFFICE, FEC",
			" Direct dial: 202-555-0100, Toll free: 1-800-555-0199 x 0100" };

	/** Returns the build string. */
	public static String getBuildString() {
		// Concatenates the compiled-in buildNumber, so the result is "Build:1";
		// ANT_BUILD_NUMBER_FILE appears only in the error message.
		String b = "Build:";
		try {
			b += buildNumber;
		}
		// if exception from not reading anything, return error
		catch (Exception e) {
			System.err.println("Error in reading build number file: "
					+ ANT_BUILD_NUMBER_FILE);
			return ("error");
		}
		return b;
	}

	public static String arrayToString(String[] a, String separator) {
		// Puts the separator only between elements: {"a","b","c"} with "-" gives "a-b-c", a
		// one-element array gives that element, and an empty array gives "".
		StringBuffer result = new StringBuffer();
		// return empty string if array is empty
		if (a.length > 0) {
			// Add first element
			result.append(a[0]);
			for (int i = 1; i < a.length; i++) {
				result.append(separator);
				result.append(a[i]);
			}
		}
		return result.toString();
	}

	public static String pad(String s, int len) {
		String ss = s;
		int i;

		// Prepends one '0' per missing character, so pad("7", 3) gives "007"; a string already at
		// or beyond len comes back unchanged because i is then zero or negative.
		i = len - ss.length();
		while (i-- > 0)
			ss = "0" + ss;
		return ss;
	}

	/**
	 * Format an integer to specified length add preceding zeroes if required.
	 */

	public static String pad(int n, int len) {
		// Builds a format such as "%03d" for len 3, so pad(7, 3) gives "007"; the width counts a
		// minus sign, so pad(-5, 3) gives "-05", and numbers wider than len are not cut.
		return String.format("%0" + Integer.toString(len) + "d", n);
	}

	public static boolean isOneOf(String s, String[] values) {
		// Exact, case-sensitive match by equals; an empty values array always gives false.
		for (int i = 0; i < values.length; i++) {
			if (s.equals(values[i]))
				return true;
		}
		return false;
	}

	public static int toInt(String s) {
		int ret = 0;
		try {
			// Any unparsable input, including null, surrounding spaces or a value beyond int
			// range, yields 0, so callers cannot tell "0" apart from bad input.
			ret = Integer.parseInt(s);
		} catch (NumberFormatException nfe) {
			// will return 0 ;
		}
		return ret;
	}

	public static boolean isValidPhone(String s) {
		return s.matches("[0-9]{10}");
	}

	public static boolean isValidEmail(String s) {
		return s.matches("[^@\\s;]+@[^@\\s;]+\\.[^@\\s;]+");
	}

	public static boolean isBlankString(String s) {
		// Null, "" and strings made only of spaces count as blank; tabs and other whitespace do
		// not, since the pattern allows only the space character.
		if (s != null)
			return s.equals("") || s.matches("[ ]+");
		else
			return true;
	}

	public static boolean belongs(String setName, String val, String context) {
		// setName picks a fixed set of accepted values, and context is consulted only for
		// ReportSubtype1, which matches only when context is "F3". Any other setName returns
		// false, e.g. belongs("PGI", "G", "") is true but belongs("ReportSubtype1",
		// "F3Subtype1Val1", "F3X") is false.
		if (setName.equals("reportType")) {
			if (!(val.equals("M1")|| val.equals("M2"))) {
				return false;
			} else {
				return true;
			}
		} else if (setName.equals("PGI")) {
			if ((!(val.equals("P")) && (!(val.equals("G"))))) {
				return false;
			} else {
				return true;
			}
		} else if (setName.equals("ReportSubtype1") && context.equals("F3")) {
			if (!(val.equals("F3Subtype1Val1")) && !(val.equals("F3Subtype1Val2"))) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * Report codes (12C, ..., TER). Separate from the "reportType" set in belongs, which accepts
	 * "M1" and "M2" instead.
	 */
	public static final String[] reportType = { "12C", "12G", "12P", "12R", "12S", "30D", "30G",
			"30P", "30R", "30S", "60D", "M2", "M3", "M4", "M5", "M6", "M7", "M8", "M9", "M10", "M11",
			"M12", "MY", "MYE", "Q1", "Q2", "Q3", "YE", "TER" };

	/**
	 * US state, district and territory codes, and ZZ for a foreign address.
	 */
	public static final String[] usscodes = { "AK", "AL", "AR", "AS", "AZ", "CA", "CO", "CT",
			"DC", "DE", "FL", "GA", "GU", "HI", "IA", "ID", "IL", "IN", "KS", "KY", "LA", "MA", "MD",
			"ME", "MI", "MN", "MO", "MP", "MS", "MT", "NC", "ND", "NE", "NH", "NJ", "NM", "NV", "NY",
			"OH", "OK", "OR", "PA", "PR", "RI", "SC", "SD", "TN", "TX", "UT", "VA", "VI", "VT", "WA",
			"WI", "WV", "WY", "ZZ" };

	/**
	 * Compounds two names such as A and B as: A + compoundKey + B
	 */
	public static String compound(String x, String y) {
		// compound("A", "B") gives "A~B" with the default key; if either part already contains the
		// key, uncompound returns more than two pieces.
		return x + compoundKey + y;
	}

	/**
	 * Use compound key to split a string compounded with two names.
	 */
	public static String[] uncompound(String x) {
		// The key is used as a one-character regex. String.split drops trailing empty strings, so
		// uncompound("A~") returns just {"A"}, while uncompound("~B") returns {"", "B"}.
		return x.split(compoundKey + "");
	}

	/**
	 * Each element is one line of usage text, with tabs kept for indentation.
	 */
	public static String[] help = {
			"The JAVA version of FECCheck may be call programmatically or run from command line. ",
			"",
			"USAGE / SYNTAX",
			"	java -jar FECCheck.jar [OPTION] [[DRIVE:][\\path\\]inputfilename[.FEC]] [[DRIVE:][\\path\\]outputfilename.msg]",
			"",
			"DESCRIPTION",
			"	Minimum JAVA requirement for FECCheck.jar is JAVA5 or higher and available at: http://www.java.com/en/download   ",
			"",
			"	FECCheck displays the number of warnings and errors that are encountered.  Messages are written to the output '.MSG'",
			"	file on the same drive/directory as the input '.FEC' file.",
			"",
			"	A second parameter specifying an alternative location and name of the Message file may be given. If specified, the Message",
			"	file will be directed to the drive/path specified in the second parameter.",
			"",
			"	The '.MSG' output file will not be overwritten. Should the '.MSG' file exist, the output is redirected to standard ",
			"	output (console) with the following line:",
			"",
			"	'Message file [[drive:][\\path\\]outputfilename.msg] already exists; using standard output!'",
			"",
			"	Along with the message file, FECCheck exits with one of three status codes:",
			"",
			"		Exit Status	Description",
			"		   >   0	 Failed validation with errors (where value is equivalent to number of errors). ",
			"		        	 NOTE: Warnings may exist, but exit status will be equivalent to errors only.",
			"		   ==  0	 Successful validation with no errors or warnings.",
			"		   <   0	 Successful validation with warnings only (where value is equivalent to number of warnings as negative number).",
			"",
			"	Normally FECCheck will list 32,000 error or warning messages (if there are any).  Should this maximum error/warning count ",
			"	be attained during the validation process, FECCheck will terminate with 'Validation Terminated! - Over 32,000 Problems Found!'",
			"	and the appropriate exit status code to that point.  Errors will not be accepted by the FEC. Warning messages should not occur,",
			"	however, filings with messages (none of which are considered errors) may be conditionally accepted by the FEC. ",
			"",
			"",
			"	The '-m' option/switch is used to indicate if an '.MS2' file is to be created along with the '.MSG' file. The '.MS2' file",
			"	contains the same information that is written to the formatted '.MSG' file, but as comma-delimited CSV text file. ",
			"",
			"	The layout of the comma-delimited '.MS2' file is: ",
			"		1) Form Name (eg. SA111, SB17, ...); ",
			"		2) Tran_ID of an Itemization in a Schedule; ",
			"		3) Identifying Name of an Itemization in a Schedule; ",
			"		4) Column # {refer to .xlsx spreadsheet} of Field in Error; ",
			"		5) Descriptive name of the Field in Error; ",
			"		6) Error Level (04 or 08); and  ",
			"		   (NOTE: Error levels have been reduced to Error [8] or Warnings [4])",
			"		7) Error Message. ",
			"",
			"	The '-t' option/switch is used to request that FECCheck create an '.MS3' file along with the '.MSG' file. This third message",
			"	file lists the schedules & Tran_IDs of itemizations that are found to have errors. It can be used by vendor software to ",
			"	highlight the transactions that have something that is causing a validation error.",
			"",
			"OPTIONS",
			"",
			"	-v	Use exclusively to obtain version information.",
			"	-b	Use exclusively in conjunction with '-v' to obtain build information (eg. -vb)",
			"	-h	Displays help/usage information.",
			"	-m	Generates an additional output message file, but as comma-delimited CSV text file with an extension of '.MS2'.",
			"	-t	Generates an additional text file listing the schedules and their respective transaction IDs that are found to have errors.",
			"	-u	Returns an exit status usable to UNIX.",
			"",
			"		Exit     	Exit",
			"		Status   	Status",
			"		(Windows)	(Unix)",
			"		   257   	  1  	 Failed validation with errors. ",
		    "		         	     	 NOTE: Warnings may exist, but exit status reflects errors only.",
			"		   256   	  0  	 Successful validation with no errors or warnings.",
			"		   255   	 255 	 Successful validation with warnings only.",
			"",
			"",
			"EXAMPLES",
			"",
			"	Display FECCheck version/build to determine latest build:",
			"		java -jar FECCheck.jar -v",
			"	Display FECCheck usage information:",
			"		java -jar FECCheck.jar -h",
			"	Validate F3P-Test.fec file allowing FECCheck to generate message output file in same directory as input file:",
			"		java -jar FECCheck.jar D:\\ValidationTEST\\F3P-Test.fec",
			"	Validate F3P-Test.fec file specifying different output filename and path:",
			"		java -jar FECCheck.jar D:\\ValidationTEST\\F3P-Test.fec D:\\ValidationOutputTest\\ValidTest.msg",
			"	Include CSV message file in same directory as formatted output '.MSG' file for F3P-Test.fec file:",
			"		java -jar FECCheck.jar -m D:\\ValidationTEST\\F3P-Test.fec D:\\ValidationOutputTest\\ValidTest.msg",
			"	Include CSV error file in same directory as formatted output '.MSG' file for F3P-Test.fec file:",
			"		java -jar FECCheck.jar -t D:\\ValidationTEST\\F3P-Test.fec D:\\ValidationOutputTest\\ValidTest.msg",
			"	Validate with Unix compatible exit status codes:",
			"		java -jar FECCheck.jar -u D:\\ValidationTEST\\F3P-Test.fec" };

	/**
	 * Returns true if the two doubles are within the +-0.0001 range
	 */
	public static boolean equal_amount(double h3nf, double h3) {
		// The difference must be strictly under 0.0001, so 10.00005 and 10.0 compare equal, while
		// amounts a full cent (0.01) apart do not.
		if (Math.abs(h3nf - h3) < 0.0001)
			return true;
		else
			return false;
	}
}
