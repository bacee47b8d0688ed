/*
 * validate returns 0 to pass or an error level; getErrMsgTemplate describes the last result.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

public interface Validator {
  public int validate(String val, CSVtokenList l, int curFldIdx);
  public String getErrMsgTemplate();
}
