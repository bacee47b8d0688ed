/*
 * Checks a field value against a fixed set of allowed strings, optionally ignoring case and with
 * an optional length limit. validate returns 0 on a match or the configured error level, and it
 * records whether the length limit failed. getErrMsgTemplate relies on that recorded outcome, so
 * it must be read after validate on the same instance.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class SetValidator implements Validator {
	Set<String> univ;					// basically, a sorted set of strings
	String customMsgTemplate = "%s not a valid %s value";
	static String customMsgTemplate2 = "exceeds maximum length of ";
	boolean ignorecase = false;
	boolean bMaxLenFailed = false;
	/**
	 * The level returned for a value outside the set; the length check ignores it and always
	 * returns 8.
	 */
	int errLevel = 8;  // default to fatal
	int maxLength = -1;
	
	public SetValidator(String u[]) {
		makeSet(u);
	}	
	
	public SetValidator(String u[], int _e) {
		errLevel = _e;
		makeSet(u);
	}
	
	public SetValidator(String u[], int _e, int m) {
		maxLength = m;
		errLevel = _e;
		makeSet(u);
	}
	
	public SetValidator(String u[], String msg, boolean ic) {
		// ignorecase must be set before makeSet so that the set is stored upper-cased.
		ignorecase = ic;
		makeSet(u);
		customMsgTemplate = msg;	
	}
	
	public SetValidator(String u[], String msg, boolean ic, int _e) {
		errLevel = _e;
		ignorecase = ic;
		makeSet(u);
		customMsgTemplate = msg;	
	}
	
	public SetValidator(String u[], String msg, boolean ic, int _e, int m) {
		maxLength = m;
		errLevel = _e;
		ignorecase = ic;
		makeSet(u);
		customMsgTemplate = msg;	
	}
	
	public SetValidator(String u[], String msg) {
		makeSet(u);
		customMsgTemplate = msg;	
	}
	
	public SetValidator(String u[], String msg, int _e) {
		errLevel = _e;
		makeSet(u);
		customMsgTemplate = msg;	
	}
	
	public SetValidator(String u[], String msg, int _e, int m) {
		maxLength = m;
		errLevel = _e;
		makeSet(u);
		customMsgTemplate = msg;	
	}

	public void makeSet(String sS[]) {
		univ = new TreeSet<String>();
		for (String s : sS) {
			// Duplicate entries collapse into one.
			univ.add(ignorecase ? s.toUpperCase() : s);
		}
	}
	
	public int validate(String val, CSVtokenList l, int curFldIdx) {
		// The assignment records whether the length failed, for the message. A maxLength of zero
		// or less turns the check off.
		if (bMaxLenFailed = maxLength > 0 && val.length() > maxLength) return 8;
		// With ignorecase and the set {"Y","N"}, the input "y" becomes "Y" and passes with 0.
		return univ.contains(ignorecase ? val.toUpperCase() : val) ? 0 : errLevel;
	}
	
	public String getErrMsgTemplate() { return bMaxLenFailed ? 
			customMsgTemplate2 + UtilityFunctions.pad(maxLength, 4) : customMsgTemplate; }

	public Vector<String> runFinalTest() { return null;}
}
