/*
 * Checks a value against a regular expression, with an optional length cap. Too long a value
 * returns 8 whatever the level; a regex mismatch returns level, which is 8 by default.
 * bMaxLenFailed records which case happened, so getErrMsgTemplate describes the latest validate
 * call.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

public class RegExValidator implements Validator
{
    String customMsgTemplate="%s not a valid %s value";
    static String customMsgTemplate2="exceeds maximum length of ";
    String pat;int level=8;
    boolean  bMaxLenFailed=false;
    /**
     * A value of zero or less, including the default -1, turns the length check off.
     */
    int maxLength=-1;
    public RegExValidator(String p, String msg,int l, int m){maxLength=m;level=l;pat=p;customMsgTemplate=msg;}

    public RegExValidator(String p, String msg,int l){level=l;pat=p;customMsgTemplate=msg;}
    public RegExValidator(String p, String msg){pat=p;customMsgTemplate=msg;}
    public RegExValidator(String p) { pat=p; }

    public int validate(String val, CSVtokenList l,int curFldIdx) 
    {
        // The length check runs first, so an overlong value fails even if it matches the pattern.
        return (bMaxLenFailed=maxLength>0 && val.length() > maxLength)?8:(val.matches(pat)?0:level);
    }

    @Override
    public String getErrMsgTemplate() 
    { 
        return bMaxLenFailed?(customMsgTemplate2+UtilityFunctions.pad(maxLength, 4)): customMsgTemplate; 
    }
}
