/*
 * Holds process-wide static settings and gathers one row per reported problem when MS2 or MS3
 * output is on. generateMSFiles then writes those rows next to the message file. The .MS2 file
 * gets a quoted CSV row per problem, and the .MS3 file gets one line per distinct non-blank
 * transaction ID. The flags must be set before rows are added, because setMs2Data drops rows while
 * both flags are off.
 */
package gov.fenvero.efo.validator.apps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.TreeSet;
import java.util.Vector;

public class Globals {
	public static boolean ms2 = false;
	public static boolean ms3 = false;
	public static boolean unixReturn = false;
	public static boolean previousVersion = false;
	public static boolean runCobol = false;
	public static int  maxErrors = 32000;
	public static String maxErrorsMsg = ".  Validation Terminated! Over 32,000 Problems Found!";
	public static boolean bMaxErrorsReached = false;
	/**
	 * The first call sets the flag and returns false, and every later call returns true.
	 */
	public static boolean maxErrorsReached() {
		if (!bMaxErrorsReached) {
			bMaxErrorsReached = true;
			return false;
		}
		return true; 
	}
	
	static class ms2Info {
		String formName;
		String tranID;
		String name;
		String column;
		String fldName;
		int level;
		String finalMsg;
		ms2Info(String _formName, String _tranID, String _name, String _column, String _fldName, int _level, String _finalMsg) {
			formName = _formName; tranID = _tranID; name = _name; column = _column; fldName = _fldName; level = _level; finalMsg = _finalMsg;
		}
	}

	static Vector<ms2Info> ms2Data = new Vector<ms2Info>();

	public static void setMs2Data(String formName, String tranID, String name, String column, String fldName, int level, String finalMsg) {
		if (!ms2 && !ms3) return;
		ms2Data.add(new ms2Info(formName, tranID, name, column, fldName, level, finalMsg));
	}

	static String q(String s) {
		return "\"" + s + "\"";
	}
	
	static String qm(String s) {
		// Newlines become tabs so that each message stays on one CSV row.
		return q(s).replaceAll("\n", "\t");
		}
	
	static String qNoB(String s) {
		// Braces around the whole value are stripped before quoting, so "{abc}" is written as
		// "abc" in quotes.
		if (s.startsWith("{") && s.endsWith("}")) return q(s.substring(1, s.length() - 1));
		return q(s);
	}
	
	/**
	 * This set is static, so an ID written once is skipped in any later generateMSFiles call too.
	 */
	static TreeSet<String> tranIDs = new TreeSet<String>();
	
	public static void generateMSFiles(String msg) {
		if (!ms2 && !ms3) return;
		String msgBase = msg;
		// A ".msg" suffix is dropped in any case, so "out.MSG" yields "out.MS2". Names shorter
		// than four characters fail regionMatches and are kept whole.
		if (msg.regionMatches(true, msg.length() - 4, ".msg", 0, 4)) {
			msgBase = msg.substring(0, msg.length() - 4);
		}
		try {
			File ms2File  = new File(msgBase + ".MS2");
			File ms3File  = new File(msgBase + ".MS3");
			PrintStream fms2 = ms2 ? new PrintStream(new FileOutputStream(ms2File)) : null;
			PrintStream fms3 = ms3 ? new PrintStream(new FileOutputStream(ms3File)) : null;
			
			for (ms2Info m : ms2Data) {
				if (ms2 && fms2 != null) {
					// Column and level are written unquoted, and every other field is quoted.
					fms2.printf("%s,%s,%s,%s,%s,%s,%s\n", q(m.formName), q(m.tranID), qNoB(m.name),
							m.column, q(m.fldName), m.level + "", qm(m.finalMsg));
				}
				if (ms3 && fms3 != null) {
					// Blank IDs are skipped, and add returns false for an ID already written, with
					// IDs compared upper-cased.
					if (m.tranID.trim().length() > 0 && tranIDs.add(m.tranID.toUpperCase()))
						fms3.printf("%s,%s\n", m.formName, m.tranID);
				}
			}
			if (fms2 != null) fms2.close();
			if (fms3 != null) fms3.close();
		} catch (Exception fe) {
			// Any write or open failure is only printed, and rows not yet written are lost.
			System.out.println("------------> Error writing to the auxiliary message MS[2|3] file: " + fe.getMessage());
		}
	}
}
