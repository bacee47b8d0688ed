/*
 * Validates one or many delimited filing files line by line and writes a report of the outcome.
 * processFECfile reads a file, takes the delimiter from the header line, checks the header, treats
 * the second non-blank line as the cover form, and sends each later record's fields to the shared
 * static rulebook, keyed by record type and field position. After an F99 cover, free text is only
 * counted. Findings build up in static state on Rule, Schedule, ValidatorFunctions and Globals,
 * which the plain, HTML, JSON and web report writers read afterwards, so a file must be processed
 * before its report is written; batchProcess and validateFECFile reset that state between files.
 * main reads one option argument to choose version or help output, batch mode or single-file mode,
 * then turns the counts into an exit status.
 */
package gov.fenvero.efo.validator.apps;

import gov.fenvero.efo.validator.Form;
import gov.fenvero.efo.validator.Record;
import gov.fenvero.efo.validator.Rule;
import gov.fenvero.efo.validator.RuleBook;
import gov.fenvero.efo.validator.RulebookFileLoader;
import gov.fenvero.efo.validator.Schedule;
import gov.fenvero.efo.validator.ValidatorFunctions;
import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FECValidator {

	/**
	 * Per-instance logger; of the methods here, only validateFECFile writes to it.
	 */
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	/**
	 * Shared by every entry point. main loads it according to its flags, batchProcess loads it
	 * once per batch, and validateFECFile loads it only while RuleBook.rules is empty.
	 * processFECfile then evaluates each field against it.
	 */
	public static RuleBook rulebook = new RuleBook();

	/**
	 * Set by outputFormattedResults, htmlOutputFormattedResults and jsonOutputFormattedResults
	 * from the sizes of Rule.errors[8] and Rule.errors[4], and forced to 1 by main when an I/O
	 * failure occurs. main turns them into the exit status.
	 */
	public static int nErrors = 0, nWarnings = 0;

	/**
	 * Expects the rulebook to be loaded and the static validation state to be reset already;
	 * findings are added to that state, not returned. A missing file raises FileNotFoundException
	 * before any line is read. Line numbering counts only non-blank lines: 0 is the header, 1 is
	 * the cover form, and 2 onward are records or F99 text.
	 */
	public static void processFECfile(String sFecFileLoc) throws FileNotFoundException, IOException {
		// Open the file
		BufferedReader fecFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(sFecFileLoc), "CP1252"));
		String sCurrentLine = null;
		// Incremented once for each non-blank line, including lines later skipped for having fewer
		// than two tokens, so a malformed line still takes up its slot (for example, the cover
		// slot).
		int nCurrentLine = 0;
		// lastLine ends up holding the most recent non-blank F99 text line, and that line alone is
		// tested for [ENDTEXT] after the loop.
		String delimForThisFile = ",", lastLine = "";
		// Counts every record after the cover, including TEXT and unrecognized ones; it is passed
		// to checkIfScheduleRequired at the end.
		int nScheds = 0;

		// bodyChars and lastLine are accumulators used to validate Free-Format
		// Text (F99)
		int bodyChars = 0;

		// Main processing loop
		while ((sCurrentLine = fecFileReader.readLine()) != null) {
			// Skipped before any counting, so blank lines neither move the numbering nor become
			// the last text line.
			if (UtilityFunctions.isBlankString(sCurrentLine))
				continue; // Skip blank lines

			if (nCurrentLine > 1) {
				// If we've already parsed the cover line and are now in a F99
				// form
				if (Form.toBasicFormType(Form.filingType).equals("F99")) {
					// The first line after an F99 cover must be [BEGINTEXT], compared after
					// trimming and upper-casing, so " [begintext] " is accepted. If it is missing,
					// the message is raised and that line falls through to be parsed as a record.
					if (nCurrentLine == 2 && !(sCurrentLine.trim().toUpperCase().equals("[BEGINTEXT]")))
						Rule.formMsg("Filing must have [BEGINTEXT] followed by text",
								16);
					else {
						// The [BEGINTEXT] and [ENDTEXT] lines themselves pass through here, so
						// their characters count toward the length limit.
						bodyChars += sCurrentLine.length(); // Accumulate chars
															// for length check
						lastLine = sCurrentLine; // Grab last line to validate
													// open/closure
						nCurrentLine++;
						continue; // free text, not a record
					}
				}
			}

			// If first line in the file (File Header), then we know we haven't
			// seen the file delimiter yet
			// so we check to see if any ASCII(28)s are in this line, and set
			// the delimiter for this file appropriately
			if (nCurrentLine == 0) {
				// The delimiter is fixed from the header alone and then used for every later line.
				// A header containing character code 28 (the ASCII file separator) switches the
				// whole file to that separator; otherwise commas are used.
				delimForThisFile = sCurrentLine.indexOf((char) 28) == -1 ? "," : Character.toString((char) 28);
			}

			// Create a CSVtokenList out of the current record
			CSVtokenList csvLineContents = new CSVtokenList(sCurrentLine, delimForThisFile);

			// Check file header for errors and keep track of non-commented
			// lines (first is header)
			if (nCurrentLine == 0) {
				// The header goes only through validateHDR and is never matched against rulebook
				// keys.
				Rule.validateHDR(csvLineContents);
				nCurrentLine++;
				continue;
			}

			// Lines with a single token are neither validated nor counted as schedules, but still
			// advance nCurrentLine at the bottom of the loop.
			if (csvLineContents.countTokens() >= 2) {
				// Consuming the type token here leaves the token list pointing at field 2, which
				// matches the first key built in the field loop.
				String type = csvLineContents.nextToken(); // first line token
															// is the entire
															// record-type
															// string
				String pureType = Record.toBasicRecordType(type); // 'pure' no
																	// slash
																	// record
																	// type
				String key = "";
				// Pre-incremented, so the first key is compound(pureType, "2"), then "3", and so
				// on. The field loop keeps going while tokens remain or while the rulebook still
				// holds the next key, so rulebook keys beyond the last supplied field are still
				// evaluated.
				int i = 1;
				boolean bFirstField = true;

				// If record type is a Form Type, i.e. F1, F3AN, F5, etc.
				if (nCurrentLine == 1) {
					// Stores the raw type with any suffix, for example "F3XA". The F99 test and
					// the "does not belong" message use it as stored.
					Form.filingType = type;

					if (Form.toBasicFormType(type).equals(""))
						Rule.formMsg(
								"'Cover' (eg. F3A, F3XN, ...) must be 2nd in File",
								16);
					else if (!Form.isFormCompleteWithANT(type))
						Rule.formMsg("Unrecognized Form Type / Record Ignored",
								16);

					// currentForm is a global because later records require
					// info from the cover form to be evaluated
					UtilityFunctions.globCurrentForm = Form.toBasicFormType(type);
					// Built from a new token list because csvLineContents has already given up its
					// first token and is still needed by validateReport and the field loop.
					Rule.coverForm = new Form(UtilityFunctions.globCurrentForm, (new CSVtokenList(
								sCurrentLine, delimForThisFile)));

					Rule.validateReport(csvLineContents);

					// "0*" also matches the empty string, so an empty report number counts as new.
					// The two flags are not exclusive: with rptNum "1" and an empty rptID, both
					// are true.
					boolean bHDRsaysNew = (Rule.rptNum.matches("0*") || Rule.rptID
							.equals("")), bHDRsaysAmend = (!Rule.rptNum.matches("0*") || !Rule.rptID
							.equals(""));

					// && binds tighter than ||. A type ending in "A" is flagged when the header
					// says new, and any other type is flagged when the header says amend. For
					// example, "F3XA" with rptNum "000" and an empty rptID raises the message.
					if (type.endsWith("A") && bHDRsaysNew || !type.endsWith("A")
							&& bHDRsaysAmend)
						Rule.formMsg(
								"Header (HDR) inconsistent with Orig/Amend status",
								16);

					Rule.coverForm.printSummaryLines();
				}
				// not a form line - look for those pesky illegal multi-forms
				// and run the schedule-level checks
				else {
					// A later record whose pure record type is itself a form type is a second
					// cover form in the same file.
					String formType = Form.toBasicFormType(type);
					if (!formType.equals("") && pureType.equals(formType))
						Rule.formMsg("Multi-Form Filings are NOT Allowed",
								12);
					// bookkeep runs before schedLevelChecks for each record; the matching
					// schedLevelChecks(null) after the loop closes the last record.
					Schedule.bookkeep(csvLineContents);
					Schedule.schedLevelChecks(csvLineContents);
					nScheds++;
				}

				/* XXX - do not let unrecognized rectypes go to the rulebook XXX */
				if (pureType.equals("")) {
					// This also applies to the cover line, because the check comes after the cover
					// branch; unrecognized types never reach rulebook.eval.
					Rule.formMsg("Unrecognized Form Type / Record Ignored", 16);
					nCurrentLine++;
					continue;
				}

				// Loop through each field that is referred to by the rulebook
				// and which was actually supplied
				for (key = UtilityFunctions.compound(pureType, (Integer.toString(++i))); ((csvLineContents
						.hasMoreElements()) || (rulebook.doesKeyExist(key))); key = UtilityFunctions
						.compound(pureType, (Integer.toString(++i)))) {
					// Records other than TEXT must be schedules that belong
					// with the cover form
					if (nCurrentLine > 1 && bFirstField) {
						// Runs once per non-cover record, on its first field. TEXT records are
						// exempt; any other type must be a valid schedule for the cover's basic
						// form type, and otherwise a message is added directly to errors[16].
						if (!type.equalsIgnoreCase("TEXT")
								&& !Form.isValidSchedule(type,
										Form.toBasicFormType(UtilityFunctions.globCurrentForm)))
							Rule.errors[16].add(ValidatorFunctions.msg( // Message only
																// output if
																// FALSE is
																// returned
																// from
																// isValidSchedule
									type, "", "1", "Form Type", "",
									"Schedule does not belong with Form "
											+ Form.filingType, 16));
						// Cleared so the schedule-membership check is not repeated for each later
						// field of the same record.
						bFirstField = false;
					}

					// This is where field data are evaluated against the
					// rulebook
					// The fields are processed one at a time, and evaluation is
					// done for each field based on key value
					// For example, if key is F1_FN2 then the value which is the
					// field being evaluated is checked against the rule
					// which is colocated in a Rule object with the key F1_FN2
					rulebook.eval(key, csvLineContents.nextToken(),
							csvLineContents);

				}
			}// End of per form field processing
			// Reached for every non-blank line that does not hit a continue, including lines with
			// fewer than two tokens.
			nCurrentLine++;
		} // end of while loop for each line

		// Fewer than two non-blank lines means no line ever reached the cover-form slot.
		if (nCurrentLine < 2)
			Rule.formMsg("'Cover' (eg. F3A, F3XN, ...) must be 2nd in File",
					16);

		// Closed before the post-pass checks; Rule.coverForm stays null when no cover line was
		// parsed, and the checks below dereference it.
		fecFileReader.close();
		// XXX - Check for bad FEC file and early exit
		if (Rule.coverForm == null)
			return;

		// If it's F99 - check for length and validity of start and end tags
		if (Form.toBasicFormType(Form.filingType).equals("F99")) {
			// The total includes the tag lines: 11 characters for [BEGINTEXT] plus 19,990 body
			// characters plus 9 for [ENDTEXT] gives 20,010, which raises the message.
			if (bodyChars > 20000)
				Rule.formMsg(
						"Body of text exceeds maximum of 20,000 characters",
						16);

			// Only the last non-blank text line is tested, trimmed and case-insensitive, and a
			// mismatch is raised at level 4.
			if (!lastLine.trim().toUpperCase().equals("[ENDTEXT]")) {
				Rule.formMsg(
						"Text is NOT bracketed by [BEGINTEXT] & [ENDTEXT]",
						4);
			}
		}

		// run checks on forms requiring supporting schedules
		// and on required schedules
		Rule.coverForm.doSupportingScheduleCheck();
		// nScheds includes every non-cover record counted in the loop.
		Rule.coverForm.checkIfScheduleRequired(nScheds);

		Schedule.schedLevelChecks(null); // final schedule-level checks after
											// the last record
		ValidatorFunctions.runFinalBackRefTest(); // final back-reference test
	}

	/**
	 * Writes the plain-text report to the path msg, replacing any existing file, by pointing
	 * System.out at it and restoring the original stream on both exits. It needs a processed file
	 * with a non-null Rule.coverForm, and it overwrites the static nErrors and nWarnings that main
	 * uses for the exit status.
	 */
	static void outputFormattedResults(String msg)
			throws java.io.FileNotFoundException {
		File msgFile = new File(msg);
		PrintStream origOut = System.out, currentOut = new PrintStream(
				new FileOutputStream(msgFile));
		System.setOut(currentOut);

		for (String s : UtilityFunctions.banner) {
			System.out.println(s);
		}
		System.out
				.println("\n\n=== Identification Section =====================================================\n");

		System.out.println(" Committee ID:    " + Rule.coverForm.cmtID);
		System.out.println(" Committee Name:  " + Rule.coverForm.cmtName);
		System.out.println(" Filing Type:     " + Rule.coverForm.filingType);

		// Omitted for F99 filings and when there is no coverage value. A value containing "-" is
		// shown as a from/through range, and any other value as a single filing date.
		if (Rule.coverForm.coverage != null
				&& !Form.toBasicFormType(UtilityFunctions.globCurrentForm).equals(
						"F99"))
			System.out.println((Rule.coverForm.coverage.contains("-") ? " From/Through:    "
					: " Filing Date:     ") + Rule.coverForm.coverage);

		System.out.println("\n Software/Ver#:   " + Rule.softwareVer + "\n");
		// Only Rule.errors[8] counts as errors and only Rule.errors[4] as warnings; other slots
		// such as errors[16] or errors[12] do not add to these totals.
		nErrors = Rule.errors[8].size();
		nWarnings = Rule.errors[4].size();
		System.out
				.println("\n=== Results Section ============================================================");

		if (nErrors > 0) {

			System.out
					.println("\n>>>---->  FEC data file FAILED validation!  <----<<<");
			System.out.println("\n          Number of Errors Found:      "
					+ UtilityFunctions.pad(nErrors, 5));
			System.out.println("          Number of Warning Messages:  "
					+ UtilityFunctions.pad(nWarnings, 5));
			System.out.println("\n  (Please correct all Errors before filing report)\n");
		} else {
			System.out
					.println("\n>>>---->  FEC data file PASSED validation!  <----<<<");

			if (nWarnings > 0)
				System.out.println("\nAlert: "
						+ UtilityFunctions.pad(nWarnings, 5)
						+ " warnings and/or potential missing information encountered");

		}

		// Rule.errors[0] holds lines printed as summary totals, not as findings.
		if (Rule.errors[0].size() > 0) {

			System.out
					.println("\n=== Summary Page Totals Section ================================================\n");

			for (String s : Rule.errors[0])
				System.out.println(s);
		}

		// With no errors and no warnings the report stops after the summary; the stream must still
		// be closed and System.out restored, or later console output would go into the report
		// file.
		if (nErrors + nWarnings == 0) {
			currentOut.flush();
			currentOut.close();
			System.setOut(origOut);
			return;
		}

		System.out
				.println("\n\n=== Errors & Warnings Section ==================================================");
		System.out.println("\nValidation Errors & Warnings");
		System.out
				.println("--------------------------------------------------------------------------------");
		System.out.println("\n\nERROR Messages...\n");
		if (nErrors == 0)
			System.out.println("             No Errors\n");

		for (String s : Rule.errors[8])
			System.out.println(s);

		System.out.println("\nWARNING Messages...\n");
		if (nWarnings == 0)
			System.out.println("No warnings.\n");

		for (String s : Rule.errors[4])
			System.out.println(s);

		currentOut.flush();
		currentOut.close();
		System.setOut(origOut);
	}

	/**
	 * The single option argument is a letter set such as "-lw"; each letter is tested with
	 * contains, so order does not matter. v and h exit without reading any file, l selects batch
	 * mode, and otherwise one file is validated and the process exits with a status built from the
	 * counts.
	 */
	public static void main(String[] args) {
		String cmdParams = "";

		if (args.length < 1) {
			System.out.println("Please enter the fully qualified FEC file name to validate!");
			return;
		}


		// A leading argument starting with '-' holds the option flags; move it
		// to the end of the argument list
		if (args[0].startsWith("-")) {
			int i;
			cmdParams = args[0];
			// Shifts the remaining arguments left by one. For example, ["-lw", "*.fec", "in/",
			// "ok/", "bad/"] becomes ["*.fec", "in/", "ok/", "bad/", "-lw"], so positional
			// arguments always start at args[0].
			for (i = 0; i < args.length - 1; i++) {
				args[i] = args[i + 1];
			}
			args[i] = cmdParams;
		}

		// Starts as the input path and is replaced below by the output report path.
		String msg = args[0];

		// With "-vb" the build string is appended to the version; without a flag argument
		// cmdParams is empty and none of these letters match.
		if (cmdParams.contains("v")) {
			String version = UtilityFunctions.version;
			if (cmdParams.contains("b"))
				version += " " + UtilityFunctions.getBuildString();
			System.out.println(version);
			System.exit(0);
		}

		if (cmdParams.contains("p")) {
			Globals.previousVersion = true;
		}

		if (cmdParams.contains("h")) {
			for (String line : UtilityFunctions.banner) {
				System.out.println(line);
			}
			System.out.println("");
			System.out.println("");
			System.out.println("");
			for (String line : UtilityFunctions.help) {
				System.out.println(" " + line);
			}
			System.exit(0);
		}

		// Letters m, t, u and c set the matching Globals flags that are read later by
		// generateMSFiles, the exit-status mapping and the external check.
		Globals.ms2 = cmdParams.contains("m");
		Globals.ms3 = cmdParams.contains("t");
		Globals.unixReturn = cmdParams.contains("u");
		Globals.runCobol = cmdParams.contains("c");

		// Batchmode Results Path
		if (cmdParams.contains("l") && args.length > 4) {
			System.out.println("Entering batchmode.");
			try {
				if (cmdParams.contains("w"))
					batchProcessPattern(args[0], args[1], args[2], args[3]);
				else if (cmdParams.contains("f"))
					// in file
					batchProcessReadListFromFile(args[0], args[1], args[2],
							args[3]);
			} catch (IOException ioe) {
				System.out.println("Fatal I/O Error: " + ioe.getMessage()
						+ "\n" + ioe.getStackTrace());
				System.exit(1);
			}
			return;
		}

		// Normal Processing Path
		boolean rulebookloaded = false;
		// Rule source: s reads the CSV rule file, x the Excel file, and anything else the built-in
		// Java object. If the Excel loader class cannot be found, a message is printed and
		// processing still goes ahead.
		try {
			if (cmdParams.contains("s"))
				// Use Rulebook CSV file
				rulebook.loadRuleMapFromCSV(UtilityFunctions.ruleFile);
			else if (cmdParams.contains("x"))
				try {
					Class.forName("gov.fenvero.efo.validator.RulebookFileLoader");
					RulebookFileLoader
							.loadRuleMapFromExcel(UtilityFunctions.ruleFileXls);

				} catch (ClassNotFoundException e) {
					System.out.println("FECCheck: -x not supported.");
				}// Excel support may not exist
			else
				// Load Java Object Rulebook
				rulebook.loadRuleMapFromJavaObject();
			// Chooses the wording of a later FileNotFoundException: before this point the missing
			// file is reported as a system file, after it as an input/output file.
			rulebookloaded = true;
			processFECfile(args[0]); // main file processing

			// Output File Location
			if (args.length < 2 || args[1].startsWith("-")) {
				// regionMatches ignores case, so "report.FEC" becomes "report.MSG" and "data.txt"
				// becomes "data.txt.MSG". Names shorter than four characters give a negative
				// offset, regionMatches returns false, and ".MSG" is appended.
				if (msg.regionMatches(true, msg.length() - 4, ".fec", 0, 4))
					msg = msg.substring(0, msg.length() - 4) + ".MSG";
				else
					msg = msg + ".MSG";
			} else
				msg = args[1];

			outputFormattedResults(msg);

			// Given the final report path, after the report itself has been written.
			Globals.generateMSFiles(msg);

		} catch (FileNotFoundException fe) {
			System.out.println("The "
					+ (rulebookloaded ? "input/output" : "system")
					+ " file was not found in the location "
					+ "or does not have sufficient privileges.");
			// Forces a positive error count so the exit status reports failure even though no
			// report was written.
			nErrors = 1; // the run failed: one error in the exit status
		} catch (IOException e) {
			System.out.println("A general error occured while processing input.");
			nErrors = 1;
		}

		// The external check receives the input path with ".MSG" appended as its message file.
		if (Globals.runCobol)
			runCobolCheck(args[0], args[0] + ".MSG");

		// A positive error count becomes the status; otherwise the warning count is negated. For
		// example, 3 errors gives 3, 0 errors with 2 warnings gives -2, and a clean run gives 0.
		int exitCode;

		// ********************************************************
		// ******************* MAIN SUCCESS PATH ******************
		// ********************************************************
		exitCode = nErrors > 0 ? nErrors : -nWarnings;

		// Map the exit code to a value usable as a Unix return status
		if (Globals.unixReturn) {
			// Only the low 8 bits of an exit status survive on Unix, so 0x101 is seen as 1
			// (errors), 0x100 as 0 (clean) and 0xFF as 255 (warnings only).
			exitCode = (exitCode > 0 ? 0x101 : (exitCode == 0 ? 0x100 : 0xFF));
		}

		System.exit(exitCode);
	} // **** END main ****

	/**
	 * Starts the external checker with both paths in quotes and waits for it to finish, then
	 * copies the message file it was given to standard output. An interruption while waiting is
	 * reported and reading still goes ahead; any IOException ends with the unsupported-option
	 * message.
	 */
	public static void runCobolCheck(String fecfile, String msgfile) {
		try {
			Process p = Runtime.getRuntime().exec(
					"Z:\\j2ee-app-root\\FECValidator\\test\\FECheck6\\FECheck6.exe \""
							+ fecfile + "\" \"" + msgfile + "\"");

			try {
				p.waitFor();
			} catch (InterruptedException e) {
				System.out.println("COBOL program Interrupted!");
			}
			// Reads back the file named by msgfile after the process has exited, not the process's
			// own output stream.
			BufferedReader stdInput = new BufferedReader(new FileReader(msgfile));

			// read the output of the command
			System.out.println("Here is the standard output of the command:\n");
			String s;
			while ((s = stdInput.readLine()) != null) {
				System.out.println(s);
			}
			stdInput.close();
		} catch (IOException e) {
			System.out.println("-c option is not supported");
		}
	}

	/**
	 * Turns a shell-style wildcard into a regular expression: "*" becomes ".*" and "?" becomes
	 * ".", anchored at both ends, so "a?.fec" becomes "^a..fec$". Other characters are passed to
	 * the regex unchanged.
	 */
	public static class WildCardFileFilter implements FileFilter {
		private String _pattern;

		public WildCardFileFilter(String pattern) {
			_pattern = pattern.replace("*", ".*").replace("?", ".");
			_pattern = "^" + _pattern + "$";
		}

		@Override
		public boolean accept(File file) {
			// With both anchors present, find succeeds only when the whole file name matches. The
			// pattern is recompiled on every call.
			return Pattern.compile(_pattern).matcher(file.getName()).find();
		}
	}

	/**
	 * Selects files in inputDir whose names match the wildcard and, after the operator confirms,
	 * validates them. inputDir is later joined to file names by plain string concatenation, so it
	 * needs a trailing separator.
	 */
	static void batchProcessPattern(String pattern, String inputDir,
			String successDir, String failedDir) throws IOException {
		File dir = new File(inputDir);
		File[] files = dir.listFiles(new WildCardFileFilter(pattern));
		System.out.println("Batchmode Parameters Pattern:" + pattern
				+ " InputDir:" + inputDir + " SuccessDir:" + successDir
				+ " FailDir:" + failedDir);
		System.out.println("Press 1 to continue...");
		// Reads a single byte; any other key, or end of input (-1), cancels the batch.
		if (System.in.read() != '1')
			return;
		batchProcess(files, inputDir, successDir, failedDir);
	}

	/**
	 * Each line of fileListFile names one file, resolved as inputDir + line, so inputDir needs a
	 * trailing separator. Because batchProcess keeps only getName(), a listed "sub/a.fec" is
	 * finally read from inputDir + "a.fec".
	 */
	static void batchProcessReadListFromFile(String fileListFile,
			String inputDir, String successDir, String failedDir)
			throws IOException {
		BufferedReader fileListReader = new BufferedReader(new FileReader(
				fileListFile));
		System.out.println("Batchmode Parameters FileListFile:" + fileListFile
				+ " InputDir:" + inputDir + " SuccessDir:" + successDir
				+ " FailDir:" + failedDir);
		System.out.println("Press 1 to continue...");
		// Closes the list reader before returning when the operator declines.
		if (System.in.read() != '1') {
			fileListReader.close();
			return;
		}

		String sCurrentLine = null;
		ArrayList<File> fileList = new ArrayList<>();
		while ((sCurrentLine = fileListReader.readLine()) != null) {
			// Every line becomes an entry, blank lines included.
			fileList.add(new File(inputDir + sCurrentLine));
		}
		fileListReader.close();
		batchProcess(fileList.toArray(new File[0]), inputDir, successDir,
				failedDir);
	}

	/**
	 * Loads the built-in rulebook once, then for each file validates it, picks success or failure
	 * by the highest non-empty message level, writes the report to the matching directory, and
	 * resets the static state. An IOException from any file stops the rest of the batch.
	 */
	static void batchProcess(File[] files, String inputDir, String successDir,
			String failedDir) throws IOException {
		rulebook.loadRuleMapFromJavaObject();
		PrintStream stdout = System.out;

		for (File file : files) {
			// Points output back at the console before each file, since the report writers
			// redirect System.out while they run.
			System.setOut(stdout);
			System.out.println("Processing " + file.getName());
			processFECfile(inputDir + file.getName());
			// Checked from the highest level down: errors only in slot 8 gives 8, and only
			// warnings gives 4.
			int maxLevel = (Rule.errors[16].size() > 0) ? 16
					: (Rule.errors[12].size() > 0) ? 12
							: (Rule.errors[8].size() > 0) ? 8
									: (Rule.errors[4].size() > 0) ? 4
											: 0;

			// Levels above 4 count as failures; passing "-" as the failure directory skips writing
			// those reports.
			if (maxLevel > 4 && !failedDir.equals("-")) {
				String msgFile = failedDir + file.getName() + ".MSG";
				System.out.println("Failed Output to: " + msgFile);
				outputFormattedResults(msgFile);
				if (Globals.runCobol)
					runCobolCheck(inputDir + file.getName(), failedDir
							+ file.getName() + ".cobol.MSG");
			}

			// Warning-only and clean files go to the success directory unless it was given as "-".
			if (maxLevel <= 4 && !successDir.equals("-")) {
				String msgFile = successDir + file.getName() + ".MSG";
				System.out.println("Successful Output to: " + msgFile);
				outputFormattedResults(msgFile);
				if (Globals.runCobol)
					runCobolCheck(inputDir + file.getName(), successDir
							+ file.getName() + ".cobol.MSG");
			}

			// Without these resets, messages and static data from one file would carry over into
			// the next file's results.
			Rule.resetErrors();
			ValidatorFunctions.resetStaticObjects();
		}
	}

	/**
	 * Web Methods
	 * 
	 * @throws FileNotFoundException
	 */

	private String webOutputFormattedResults(String msg)
			throws java.io.FileNotFoundException {
		// Writes the same plain-text report as outputFormattedResults and returns a verdict:
		// "ERROR" when errors[8] has entries, "WARNING" when only errors[4] does, otherwise
		// "SUCCESS". It restores System.out on both exits.
		File msgFile = new File(msg);
		PrintStream origOut = System.out, currentOut = new PrintStream(
				new FileOutputStream(msgFile));
		System.setOut(currentOut);

		for (String s : UtilityFunctions.banner) {
			System.out.println(s);
		}
		System.out
				.println("\n\n=== Identification Section =====================================================\n");

		System.out.println(" Committee ID:    " + Rule.coverForm.cmtID);
		System.out.println(" Committee Name:  " + Rule.coverForm.cmtName);
		System.out.println(" Filing Type:     " + Rule.coverForm.filingType);

		if (Rule.coverForm.coverage != null
				&& !Form.toBasicFormType(UtilityFunctions.globCurrentForm).equals(
						"F99"))
			System.out.println((Rule.coverForm.coverage.contains("-") ? " From/Through:    "
					: " Filing Date:     ") + Rule.coverForm.coverage);

		System.out.println("\n Software/Ver#:   " + Rule.softwareVer + "\n");
		// These locals hide the static fields, so a web call leaves FECValidator.nErrors and
		// nWarnings unchanged.
		int nErrors = Rule.errors[8].size();
		int nWarnings = Rule.errors[4].size();

		System.out
				.println("\n=== Results Section ============================================================");

		if (nErrors > 0) {

			System.out
					.println("\n>>>---->  FEC data file FAILED validation!  <----<<<");
			System.out.println("\n          Number of Errors Found:      "
					+ UtilityFunctions.pad(nErrors, 5));
			System.out.println("          Number of Warning Messages:  "
					+ UtilityFunctions.pad(nWarnings, 5));
			System.out.println("\n  (Please correct all Errors before filing report)\n");
		} else {
			System.out
					.println("\n>>>---->  FEC data file PASSED validation!  <----<<<");

			if (nWarnings > 0)
				System.out.println("\nAlert: "
						+ UtilityFunctions.pad(nWarnings, 5)
						+ " warnings and/or potential missing information encountered");

		}

		if (Rule.errors[0].size() > 0) {

			System.out
					.println("\n=== Summary Page Totals Section ================================================\n");

			for (String s : Rule.errors[0])
				System.out.println(s);
		}

		if (nErrors + nWarnings == 0) {
			currentOut.flush();
			currentOut.close();
			System.setOut(origOut);
			// Matches what the final if-chain would return when both counts are zero.
			return "SUCCESS";
		}

		System.out
				.println("\n\n=== Errors & Warnings Section ==================================================");
		System.out.println("\nValidation Errors & Warnings");
		System.out
				.println("--------------------------------------------------------------------------------");
		System.out.println("\n\nERROR Messages...\n");
		if (nErrors == 0)
			System.out.println("             No Errors\n");

		for (String s : Rule.errors[8])
			System.out.println(s);

		System.out.println("\nWARNING Messages...\n");
		if (nWarnings == 0)
			System.out.println("No warnings.\n");

		for (String s : Rule.errors[4])
			System.out.println(s);

		currentOut.flush();
		currentOut.close();
		System.setOut(origOut);

		if (nErrors > 0)
			return "ERROR";
		else if (nWarnings > 0)
			return "WARNING";
		else
			return "SUCCESS";
	}

	/**
	 * The entry point for instance callers. It clears static state first so earlier calls do not
	 * leak into the result, checks that the input exists, recreates the output folder, loads the
	 * rulebook if it is empty, validates the file, and returns the verdict from
	 * webOutputFormattedResults.
	 */
	public String validateFECFile(String sFecFileLoc,
			String sOutputFileFolder, boolean generateMSFiles) throws Exception {
		this.flushStaticObjectsForWeb();
		File inputFile = new File(sFecFileLoc);
		if (!inputFile.exists()) {
			logger.error("Data file not found : " + inputFile.getAbsolutePath());
			throw new IOException("Data file not found : "
					+ inputFile.getAbsolutePath());
		}
		logger.info("Processing file " + inputFile.getAbsolutePath());
		File opDir = new File(sOutputFileFolder);
		// An existing folder at this path is deleted along with its contents. mkdir creates only
		// the last path level, so a missing parent leaves no folder and the report write below
		// fails with FileNotFoundException.
		if (opDir.exists())
			FileUtils.deleteQuietly(opDir);
		opDir.mkdir();
		if (RuleBook.rules.isEmpty())
			rulebook.loadRuleMapFromJavaObject();
		// Only turns the flags on; when false they keep whatever value Globals already holds.
		if (generateMSFiles) {
			Globals.ms2 = true;
			Globals.ms3 = true;
		}
		processFECfile(sFecFileLoc);
		// The report name comes from the input's base name: input "/in/abc.fec" with folder "/out"
		// gives "/out/abc.MSG", and generateMSFiles receives "/out/abc".
		String result = webOutputFormattedResults(opDir + File.separator
				+ FilenameUtils.removeExtension(inputFile.getName()) + ".MSG");
		if (generateMSFiles) {
			Globals.generateMSFiles(opDir + File.separator
					+ FilenameUtils.removeExtension(inputFile.getName()));
		}
		// Replaces the cover form with an empty one once the report is written, so no state from
		// this filing's cover remains in Rule.coverForm.
		Rule.coverForm = new Form();
		return result;
	}

	/**
	 * Called at the start of validateFECFile. It clears the Globals collections and the Rule and
	 * ValidatorFunctions web state before the next file is processed.
	 */
	public void flushStaticObjectsForWeb() {
		Globals.ms2Data.clear();
		Globals.tranIDs.clear();
		Rule.resetWebErrors();
		ValidatorFunctions.resetStaticWebObjects();
	}

	/**
	 * Writes the same sections as outputFormattedResults as an HTML page, passing committee and
	 * message values through htmlText, and updates the static nErrors and nWarnings in the same
	 * way.
	 */
	static void htmlOutputFormattedResults(String msg)
			throws java.io.FileNotFoundException {
		File msgFile = new File(msg);
		PrintStream origOut = System.out, currentOut = new PrintStream(
				new FileOutputStream(msgFile));
		System.setOut(currentOut);

		System.out.println("<html><head><title>");
		int headCount = 0;
		for (String s : UtilityFunctions.banner) {
			// On the first banner line only, the title is closed and the body and banner div are
			// opened, so that banner line appears both in the title (after the committee ID) and
			// in the body.
			if (headCount == 0) {
				System.out.println(htmlText(Rule.coverForm.cmtID) + s
						+ "FEC File Validator Results</title></head>");
				System.out.println("<body style=\"width:60rem;"
						+ "padding-left:100px\">");
				System.out.println("<br /><div style=\"font-size:20px;\">");
			}
			System.out.println(s + "<br />");
			headCount++;
		}
		System.out.println("</div><br />");
		System.out
				.println("\n\n<div><span style=\"font-size:30px;"
						+ "text-decoration:underline;\">Identification Section</span>\n");
		System.out.println("<table style=\"width:60%;\">");
		System.out.println("<tr><td>Committee ID</td><td>"
				+ htmlText(Rule.coverForm.cmtID) + "</td></tr>");
		System.out.println("<tr><td>Committee Name</td><td>"
				+ htmlText(Rule.coverForm.cmtName) + "</td></tr>");
		System.out.println("<tr><td>Filing Type</td><td>"
				+ htmlText(Rule.coverForm.filingType) + "</td></tr>");

		if (Rule.coverForm.coverage != null
				&& !Form.toBasicFormType(UtilityFunctions.globCurrentForm).equals(
						"F99"))
			System.out
					.println((Rule.coverForm.coverage.contains("-") ? "<tr><td>From/Through</td><td>"
							: " <tr><td>Filing Date:     ")
							+ htmlText(Rule.coverForm.coverage) + "</td></tr>");

		System.out.println("<tr><td>&nbsp;</td><td>&nbsp;</td></tr>");

		System.out.println("\n<tr><td>Software/Ver#</td><td>"
				+ htmlText(Rule.softwareVer) + "</td></tr>\n");
		System.out.println("</table></div><br /><hr />");

		nErrors = Rule.errors[8].size();
		nWarnings = Rule.errors[4].size();
		System.out
				.println("\n<div><span style=\"font-size:30px;"
						+ "text-decoration:underline;\">Results Section</span></div>");

		if (nErrors > 0) {

			System.out
					.println("\n<div><span style=\"font-size:20px;\">&gt;&gt;&gt;====&gt;  "
							+ "<mark>FEC data file FAILED validation!</mark>  "
							+ "&lt;====&lt;&lt;&lt; </span></div>");
			System.out
					.println("\n<div><span style=\\\"font-size:20px;\\\">Number of Errors Found:      "
							+ UtilityFunctions.pad(nErrors, 5) + "</mark></span></div>");
			System.out
					.println("<div><span style=\\\"font-size:20px;\\\">Number of Warning Messages:  "
							+ UtilityFunctions.pad(nWarnings, 5) + "</mark></span></div>");
			System.out
					.println("\n<div><span style=\\\"font-size:20px;\\\">"
							+ "<mark>(Please correct all Errors before filing report)</mark>\n");
		} else {
			System.out
					.println("\n<div><span style=\\\"font-size:20px;\\\">&gt;&gt;&gt;====&gt;  "
							+ "<mark>FEC data file PASSED validation!</mark>  &lt;====&lt;&lt;&lt; </span></div>");

			if (nWarnings > 0)
				System.out
						.println("\n<div><span style=\"font-size:20px;\">Alert: "
								+ UtilityFunctions.pad(nWarnings, 5)
								+ " warnings and/or potential missing information "
								+ "encountered</span></div>");

		}
		System.out.println("<br /><hr />");

		if (Rule.errors[0].size() > 0) {

			System.out
					.println("\n<div><span style=\"font-size:30px;"
							+ "text-decoration:underline;\">Summary Page Totals"
							+ " Section<span></div> <br />\n");
			System.out.println("<pre>");
			for (String s : Rule.errors[0])
				System.out.println(htmlText(s));
			System.out.println("</pre>");

		}
		System.out.println("<br />");
		if (nErrors + nWarnings == 0) {
			System.out.println("</body></html>");
			currentOut.flush();
			currentOut.close();
			System.setOut(origOut);
			return;
		}

		System.out
				.println("\n\n<div><span style=\"font-size:30px;"
						+ "text-decoration:underline;\">Errors & Warnings"
						+ " Section</span></div>");
		System.out
				.println("\n<div><span style=\"font-size:20px;text-"
						+ "decoration:underline;\">Validation Errors & Warnings</span></div>");
		System.out
				.println("\n\n<div><span style=\"font-size:20px;\">ERROR Messages...</span></div>\n");
		if (nErrors == 0)
			System.out
					.println("<div style=\"font-size:20px;text-indent:35px\">No Errors</span></div>\n");

		System.out.println("<pre>");
		for (String s : Rule.errors[8])
			System.out.println(htmlText(s));
		System.out.println("</pre>");

		System.out.println("<br /><br />");

		System.out.println("\nWARNING Messages...\n");
		if (nWarnings == 0)
			System.out
					.println("<div><span style=\"font-size:20px;"
							+ "text-decoration:underline;\">No warnings.</span></div>\n");

		System.out.println("<pre>");
		for (String s : Rule.errors[4])
			System.out.println(htmlText(s));
		System.out.println("</pre>");

		System.out.println("</body></html>");

		currentOut.flush();
		currentOut.close();
		System.setOut(origOut);
	}

	/**
	 * "&" is replaced first so the entities added by the later replacements are not escaped again:
	 * "<a&b>" becomes "&lt;a&amp;b&gt;". A null value becomes the text "null".
	 */
	private static String htmlText(Object value) {
		return String.valueOf(value).replace("&", "&amp;")
				.replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * Writes the report as JSON-style key/value pairs and arrays, with counts written as quoted
	 * strings. Message lines have their line breaks removed, and every object entry ends with a
	 * comma, so the closing "end" key is needed to finish the object.
	 */
	static void jsonOutputFormattedResults(String msg)
			throws java.io.FileNotFoundException {
		File msgFile = new File(msg);
		PrintStream origOut = System.out, currentOut = new PrintStream(
				new FileOutputStream(msgFile));
		System.setOut(currentOut);

		System.out.println("{");

		int headCount = 0;
		// The first banner line, prefixed with the committee ID, becomes softwareNameNVersion. The
		// following non-empty banner lines are joined with no separator into the intro string,
		// which is closed after the loop.
		for (String s : UtilityFunctions.banner) {
			if (headCount == 0) {
				System.out.print("\"softwareNameNVersion\":\""
						+ Rule.coverForm.cmtID + s + "\", \n\n");
				System.out.print("\"intro\":\"");

			} else if (!s.equalsIgnoreCase("")) {
				System.out.print(s);
			}
			headCount++;
		}
		System.out.println("\",");
		System.out.println("\n\n\"comment_1\": \"dentification Section\",\n");

		System.out.println("\"CommitteeID\":\"" + Rule.coverForm.cmtID + "\","
				+ "\n");
		System.out.println("\"CommitteeName\":\"" + Rule.coverForm.cmtName
				+ "\"," + "\n");
		System.out.println("\"FilingType\":\"" + Rule.coverForm.filingType
				+ "\"," + "\n");

		if (Rule.coverForm.coverage != null
				&& !Form.toBasicFormType(UtilityFunctions.globCurrentForm).equals(
						"F99"))
			System.out
					.println((Rule.coverForm.coverage.contains("-") ? "\"FromThrough\":"
							: "\"FilingDate\":     ")
							+ "\""
							+ Rule.coverForm.coverage + "\",");

		System.out.println("\n\"SoftwareVer\":\"" + Rule.softwareVer + "\","
				+ "\n");

		nErrors = Rule.errors[8].size();
		nWarnings = Rule.errors[4].size();
		System.out
				.println("\n\"comment_2\":\"Results Section\",");

		if (nErrors > 0) {

			System.out
					.println("\n\"errorHeading_1\":\""
							+ "FEC data file FAILED validation"
							+ "!\",");
			System.out
					.println("\n\"NumberOfErrorsFound\":      \""
							+ UtilityFunctions.pad(nErrors, 5) + "\",");
			System.out
					.println("\"Number of Warning Messages\":  \""
							+ UtilityFunctions.pad(nWarnings, 5) + "\",");
			System.out
					.println("\n\"ErrorMsg\": \""
							+ "(Please correct all Errors before filing report)\","
							+ "\n");

		} else {
			System.out
					.println("\n\"successMsg\": \"FEC data file PASSED validation!\",");

			if (nWarnings > 0)
				System.out
						.println("\n\"Alert\": \""
								+ UtilityFunctions.pad(nWarnings, 5)
								+ " warnings and/or potential missing information encountered\",");

		}

		if (Rule.errors[0].size() > 0) {
			System.out
					.println("\n\"comment_3\":\"Summary Page Totals Section\",\n");
			int summaryLinerCnt = 0;
			System.out.println("\"SummaryPage\":[" + "\n");
			for (String s : Rule.errors[0]) {
				// A comma follows each item except the last: with three summary lines, the first
				// two end in "," and the third does not.
				if (summaryLinerCnt == Rule.errors[0].size() - 1) {
					System.out.print("\""
							+ s.replaceAll("\\r\\n|\\r|\\n", "") + "\"");
				} else {
					System.out.print("\""
							+ s.replaceAll("\\r\\n|\\r|\\n", "") + "\",");
				}
				summaryLinerCnt++;
				System.out.print("\n");
			}
			System.out.println("\n],");

			System.out
					.println("\n\"summaryLinerCnt\":\"" + summaryLinerCnt + "\",\n");
		}

		// With no errors and no warnings the object is closed straight after the summary, still
		// with the terminating "end" entry.
		if (nErrors + nWarnings == 0) {
			System.out.println("\n\"end\":\"end\"" + "\n}");
			currentOut.flush();
			currentOut.close();
			System.setOut(origOut);
			return;
		}

		System.out.println("\n\n\"comment_4\":\"Errors & Warnings Section\",");
		System.out
				.println("\n\"comment_5\":\"Validation Errors & Warnings\",");
		System.out.println("\n\n\"error_msg1\":\"ERROR Messages\",\n");

		if (nErrors == 0)
			System.out.println("\n\"noError1\":\"No Errors\",\n");

		int ruleErrCnt_a = 0;
		System.out.println("\"ruleErrors_a\":[" + "\n");
		for (String s : Rule.errors[8]) {
			// Same comma rule as the summary array; with no errors the array is written empty and
			// ruleErrCnt_a is "0".
			if (ruleErrCnt_a == Rule.errors[8].size() - 1) {
				System.out.print("\"" + s.replaceAll("\\r\\n|\\r|\\n", "")
						+ "\"");
			} else {
				System.out.print("\"" + s.replaceAll("\\r\\n|\\r|\\n", "")
						+ "\",");
			}
			System.out.print("\n");
			ruleErrCnt_a++;
		}
		System.out.println("\n],");

		System.out.println("\n\"ruleErrCnt_a\":\"" + ruleErrCnt_a + "\",\n");

		System.out.println("\n\"comment_6\":\"WARNING Messages\",\n");

		if (nWarnings == 0)
			System.out.println("\"warnings_1\":\"No warnings.\",\n");

		int ruleErrCnt_b = 0;
		System.out.println("\"ruleErrors_b\":[" + "\n");
		for (String s : Rule.errors[4]) {
			// Warnings from Rule.errors[4] are written the same way, and ruleErrCnt_b records how
			// many were written.
			if (ruleErrCnt_b == Rule.errors[4].size() - 1) {
				System.out.print("\"" + s.replaceAll("\\r\\n|\\r|\\n", "")
						+ "\"");
			} else {
				System.out.print("\"" + s.replaceAll("\\r\\n|\\r|\\n", "")
						+ "\",");
			}
			System.out.print("\n");
			ruleErrCnt_b++;
		}
		System.out.println("\n],");

		System.out.println("\n\"ruleErrCnt_b\":\"" + ruleErrCnt_b + "\",\n");

		System.out.println("\n\"end\":\"end\"" + "\n}");

		currentOut.flush();
		currentOut.close();
		System.setOut(origOut);
	}

}
