package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class RuleBook {

	public static Map<String, Rule> rules = new HashMap<String, Rule>();
	public static Map<String, String> fieldNames = new HashMap<String, String>(); // field names loaded from the DTA file
	public static int maxErrLevel = 0;

	// Loads the rules from the generated XLSFormatAsObject class
	public void loadRuleMapFromJavaObject() {

		for (String line : XLSFormatAsObject.rows) {
			String[] tokens = line.split("`", -1);

			if (tokens.length < 5)
				continue; // not a rule line
			String type = tokens[0];
			String field = tokens[1];

			String key = UtilityFunctions.compound(type, field);
			Rule existingRule = rules.get(key);
			Rule currentRule = new Rule(tokens);

			rules.put(key, Rule.chain(existingRule, currentRule));

		}

	}
	
	/*
	 * Loads the rules from a backtick-separated file located next to the
	 * code source.
	 */
	public void loadRuleMapFromCSV(String sCsvFile) throws FileNotFoundException, IOException
	{
		String sCsvFilePath = this.getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		
		if(sCsvFilePath.endsWith(".jar"))
			sCsvFilePath = sCsvFilePath.substring(0, sCsvFilePath.lastIndexOf("/"));
		if(!sCsvFilePath.endsWith("/"))
			sCsvFilePath=sCsvFilePath+"/";
		
		sCsvFilePath += sCsvFile;
		System.out.println(sCsvFilePath);
		
		BufferedReader csvReader = new BufferedReader(new FileReader(URLDecoder.decode(sCsvFilePath)));
		String sCurLine = null;
		
		while ((sCurLine = csvReader.readLine()) != null) {
			String[] tokens = sCurLine.split("`", -1);
			
			
			if (tokens.length < 5)
				continue; // not a rule line
			String type = tokens[0];
			String field = tokens[1];

			String key = UtilityFunctions.compound(type, field);
			Rule existingRule = rules.get(key);
			Rule currentRule = new Rule(tokens);

			rules.put(key, Rule.chain(existingRule, currentRule));
			
		}
		csvReader.close();
	}
	
	public boolean doesKeyExist (String key) {
		return (rules.get(key) != null);
	}

	// Runs every rule chained under the key against the value
	public int eval (String key, String val, CSVtokenList record) {
		int curLevel = 0;

		Rule rule = rules.get(key);
		if (rule != null) {
			do {
				curLevel = rule.validate (val, record);	
				/* track the largest error level */
				if (maxErrLevel < curLevel) {
					   maxErrLevel = curLevel;
				}
			} while ((rule = rule.nextRuleInChain) != null);
		} else {
				// no rule for this field: the record has more fields than defined
				Rule.errors[12].add(ValidatorFunctions.msg(
					record.get(0), Rule.identify(record),
					UtilityFunctions.uncompound(key)[1],
					UtilityFunctions.uncompound(key)[0],
					val, "Extraneous data follows last field",
					12));
			
			assert false : "Looking for " + key + "in " + record.toString();
		}
		return (curLevel);
	}


	static String formFldName(int fld) {
		return formFldName(UtilityFunctions.globCurrentForm, fld);
	}

	static String formFldName(String form, int fld) {
		String key = UtilityFunctions.compound(form, "" + fld);
		
		Rule rule = rules.get(key);
		if (rule != null) {
			return rule.fldName;
		}
		return "";
	}

}
