/*
 * Joins two validators so that both must pass. v2 runs only when v1 passes, and the message comes
 * from whichever validator decided the result.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

public class V_AND implements Validator {
	Validator v1, v2;
	int level1 = 0, level2 = 0;
	
	public V_AND(Validator _v1, Validator _v2) {
		v1 = _v1; v2 = _v2;
	}
	
	public int validate(String val, CSVtokenList l, int curFldIdx) {
		level1 = v1.validate(val, l, curFldIdx); 
		if (level1 == 0) {
			level2 = v2.validate(val, l, curFldIdx);
			return level2;
		}
		return level1;
	}

	public String getErrMsgTemplate() {
		return level1 == 0 ? v2.getErrMsgTemplate() : v1.getErrMsgTemplate();
		
	}
}
