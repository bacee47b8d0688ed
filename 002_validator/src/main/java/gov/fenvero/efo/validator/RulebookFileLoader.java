/*
 * Turns the Excel rulebook into rules. It first loads field names from the DTA file, then reads
 * every sheet. Each numbered row is written as a backtick line to the rule file and as a string in
 * the generated XLSFormatAsObject source, and a Rule for it is chained into RuleBook.rules. main
 * runs this once, taking the workbook path from a single argument or the default.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.UtilityFunctions;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

public class RulebookFileLoader {

	/**
	 * Each line needs at least three backtick fields. Rows are numbered per record type in file
	 * order, and each is written as type, count and name to the .countersreset file. The name is
	 * also stored in RuleBook.fieldNames under the type and field key.
	 */
	public static void loadDTAFromCSV() throws FileNotFoundException,
			IOException {
		BufferedReader csvReader = new BufferedReader(new FileReader(
				UtilityFunctions.dtaFile));
		PrintWriter resetfile = new PrintWriter(new FileWriter(
				UtilityFunctions.dtaFile + ".countersreset"));
		String sCurLine = null;
		Map<String, Integer> counter = new HashMap<String, Integer>();
		while ((sCurLine = csvReader.readLine()) != null) {
			String[] tokens = sCurLine.split("`", -1);

			String type = tokens[0];
			String field = tokens[1];

			String key = UtilityFunctions.compound(type, field);
			counter.put(
					tokens[0],
					counter.containsKey(tokens[0]) ? counter.get(tokens[0]) + 1
							: 1);
			resetfile.println(tokens[0] + '`' + counter.get(tokens[0]) + '`'
					+ tokens[2]);

			RuleBook.fieldNames.put(key, tokens[2]);
		}
		csvReader.close();
		resetfile.close();
	}

	/*
	 * Reads the Excel rulebook, writes it out as the rule file and as the
	 * XLSFormatAsObject Java source, and loads the rules.
	 */

	public static void loadRuleMapFromExcel(String aFile)
			throws FileNotFoundException, IOException {
		HSSFSheet sheet;

		try {
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(aFile));
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			sheet = wb.getSheetAt(0);

			System.out
					.println("Creating CSV and Java files.... Please verify...");
			// Waits for a byte on standard input before any output file is opened.
			System.in.read();
			BufferedWriter csvOut = new BufferedWriter(new FileWriter(UtilityFunctions.ruleFile));
			BufferedWriter javaOut = new BufferedWriter(new FileWriter("src/gov/fenvero/efo/validator/XLSFormatAsObject.java"));
			// The array opens with an empty string, and later rows each close the previous string.
			// That empty first entry has too few fields to load as a rule.
			javaOut.write("package gov.fenvero.efo.validator; public class XLSFormatAsObject"+" { public static String rows [] = {\n\"");  

			loadDTAFromCSV();
			
			for (int sheetIdx = 0; sheetIdx < wb.getNumberOfSheets(); sheetIdx++) {

					sheet = wb.getSheetAt(sheetIdx);
					int rows;    // No of rows
					rows = sheet.getPhysicalNumberOfRows() + 100;// No of rows plus 100 extra
					int cols = 0; // No of columns
					int cellCount = 0;
	
					// This trick ensures that we don't assume that the first row
					// contains
					// the maximum number of columns.
					for (int rowIdx = 0; rowIdx < 10 || rowIdx < rows; rowIdx++) {
						HSSFRow row = sheet.getRow(rowIdx);
						if (row != null) {
							cellCount = row.getPhysicalNumberOfCells();
							if (cellCount > cols)
								cols = cellCount; // widest row so far
						}
					}
	
					cols = 16;
					String type = sheet.getSheetName();
					// Example: "Sch H3" becomes "H3" and "Sch A" becomes "SA", then both are
					// upper-cased.
					type = type.replace("Sch H", "H"); // sheet names map to record type names
					type = type.replace("Sch ", "S");
					type = type.toUpperCase();
					if (rows == 208) {
						rows = 213;
					}
	
					for (int rowIdx = 0; rowIdx < rows; rowIdx++) {
						HSSFRow row = sheet.getRow(rowIdx);
						if (row != null && row.getCell(0) != null) {
							// Numeric cells print like "12.0", so ".0" is removed; only rows whose
							// first cell is then all digits become rules.
							String field = row.getCell(0).toString().replace(".0", "").trim();
							if (field.matches("[0-9]+")) {
								String key = UtilityFunctions.compound(type, field);
								String fieldname = RuleBook.fieldNames.get(key.toUpperCase());
								if (fieldname == null) {
									System.out.println(key + " FieldName = "+ fieldname);
								}
								final String[] tokens = new String[cols + 1];
								tokens[0] = type;
								tokens[1] = field;
								String text;
								csvOut.write("\n"+(text=tokens[0] + "`" + tokens[1]));
								javaOut.write("\",\n\""+text);
								for (int col = 1; col < cols; col++) {
									HSSFCell cell; 
	
									if ((cell = row.getCell(col)) != null) {
										// The DTA name replaces the sheet's name column when one
										// is known for the upper-cased key.
										if (col == 1 && fieldname != null) {
											tokens[2] = fieldname;
										} else {
											tokens[col + 1] = cell.toString();
										}
									} else {
										tokens[col + 1] = "";
									}
									// Newlines become tabs so each rule stays on one line. For the
									// Java literal, double quotes become single quotes and
									// backslashes are doubled.
									csvOut.write(text=("`"+tokens[col+1]).replace('\n', '\t'));
									javaOut.write(text.replace("\"", "'").replace("\\", "\\\\"));								
								}
								String keyU = key.toUpperCase();
									Rule existingRule = RuleBook.rules.get(keyU);									
									Rule currentRule = new Rule(tokens);
	
									RuleBook.rules.put(keyU, Rule.chain(existingRule, currentRule));
								}
						} // end cell[0] not null
					} // end rows

			} // end sheets
			csvOut.close();
			javaOut.write("\"\n\t};\n}\n");
			javaOut.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The stack trace is printed and the failure rethrown as an IOException, with anything
			// else wrapped in one.
			throw e instanceof IOException ? (IOException) e : new IOException(e);
		}

	}

	public static void main(String[] args) throws Exception {

		String ruleFileXls = UtilityFunctions.ruleFileXls;
		if (args.length == 1)
			ruleFileXls = args[0];

		loadRuleMapFromExcel (ruleFileXls);

	}

}
