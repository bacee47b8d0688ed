/*
 * Rejects any transaction ID already seen, compared without regard to case, using a static map
 * shared by all instances. The first occurrence is passed on to the A/N-20 type check, and msgno
 * selects the matching message.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

import java.util.HashMap;

class TranIDValidator extends DataTypeValidator {
	
	protected static HashMap<String,String> tranIDs = new HashMap<String,String>();
	int msgno = 0;
	static String cMsg[] = {"Tran ID '%s' is NOT UNIQUE - This one is same as other(s)",
							"Tran ID '%s' exceeds maximum length of 20"};
	
	public TranIDValidator() {
		super("A/N-20");
	}
	
	public int validate(String val, CSVtokenList l, int curFldIdx) {
		if (tranIDs.get(val.toUpperCase()) == null) {
			tranIDs.put(val.toUpperCase(), l.get(0));
			msgno = 1;
			return super.validate(val, l, curFldIdx);		
		}
		msgno = 0;
		return 8;
	}
	
	public String getErrMsgTemplate() {
		return cMsg[msgno];
	}

}
