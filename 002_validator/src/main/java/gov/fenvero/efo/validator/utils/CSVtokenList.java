/*
 * Wraps one delimited record as an array of fields, read either in order through a cursor
 * (countTokens, hasMoreElements, nextToken) or by index (get, getI). Every read trims the field
 * and drops one enclosing pair of double quotes, and the is-checks and tranid classify the record
 * by its first field.
 */
package gov.fenvero.efo.validator.utils;

import gov.fenvero.efo.validator.Form;

public class CSVtokenList {
	String[] tokens;
	int curpos = 0;

	public CSVtokenList(String inputString) {
		// The -1 limit keeps trailing empty fields, so "a,,b," yields four tokens and an empty
		// string yields one empty token.
		tokens = inputString.split(",",-1);
	}

    public int size() {
        return(tokens.length);
    }

	/**
	 * delim is a regular expression for String.split, not a literal string.
	 */
	public CSVtokenList(String inputString, String delim) {
		tokens = inputString.split(delim,-1);
	}

	// mimics countTokens of StringTokenizer
	public int countTokens() {
		// curpos only moves forward in nextToken, so this counts the fields not yet read.
		return (tokens.length - curpos);
	}

	// mimics hasMoreTokens of StringTokenizer
	public boolean hasMoreElements() {
		return countTokens()>0;
	}

	/*
	 * Removes one leading and one trailing quote if the string is enclosed in quotes.
	 */
	public static String unquote(String s) {
		if ((s.startsWith("\""))&&(s.endsWith("\""))) {
		    return(s.substring(1,s.length()-1)); //remove preceding & trailing quote
		} else return(s);
	}

	// mimics nextToken of StringTokenizer; an enclosing pair of quotes is
	// stripped from the stored token, then unquote is applied to the result
	public String nextToken() {
		assert (curpos<tokens.length)  : "Token length needs to be checked!";
		// Past the last field this returns "" when assertions are disabled; with -ea the assert
		// fails first.
		if (curpos<tokens.length) {
			if (tokens[curpos].startsWith("\"")&& tokens[curpos].endsWith("\"")) {
				// The stripped value is written back into tokens, so later get or toString calls
				// see it too; unquote then removes a second pair, e.g. a stored ""a"" comes back
				// as a.
				tokens[curpos] = tokens[curpos].substring(1,tokens[curpos].length()-1).trim();
			}
			return unquote(tokens[curpos++].trim());
		}
		else return "";
	}

    @Override
    public String toString() {
        String s="";
        for( String t : tokens)
          s+=","+t;
        return s.startsWith(",")?s.substring(1):s;
    }
	public String getI(int i) {
		// Same as get but without the assertion, so an out-of-range index gives "" even with
		// assertions enabled.
		return i>=0 && i<tokens.length? unquote(tokens[i].trim()) : "";
	}
	
	public String get(int i) {
		assert (i>=0 && i<tokens.length) 
			: "Debug: out of bounds requested: "+ i +" :" + this.toString();
		return i>=0 && i<tokens.length? unquote(tokens[i].trim()) : "";
	}

	public boolean fieldcheck(int n, String v){
		// n is 1-based: fieldcheck(1, "F3S") compares field 0, ignoring case.
		return get(n-1).equalsIgnoreCase(v);
	}

	// extract field number 3 (transaction ID) if the first field is a valid
	// schedule, else return ""
	public String tranid() {
		return (Form.isValidSchedule(get(0)))?get(2):"";
	}
	
	// check if is schedule 3S
	public boolean isF3S() {
		return get(0).equals("F3S");
	}
	
	// check if is any filing type of sch3PS, F3PS01, F3PS02, F3PS03, F3PS04, F3PS05, ...
	public boolean isF3PS() {
		return get(0).startsWith("F3PS");
	}
	
	// check if is schedule 3Z2
	public boolean isF3Z2() {
		return get(0).equals("F3Z2");
	}
	
	// check if is any filing type of sch3Z1, F3Z101, F3Z102, F3Z103, F3Z104, F3Z105, ...
	public boolean isF3Z1() {
		return get(0).startsWith("F3Z1");
	}
	
	// check if is schedule 3PZ2
	public boolean isF3PZ2() {
		return get(0).equals("F3PZ2");
	}
	
	// check if is any filing type of sch3PZ1, F3PZ101, F3PZ102, F3PZ103, F3PZ104, F3PZ105, ...
	public boolean isF3PZ1() {
		return get(0).startsWith("F3PZ1");
	}
}
