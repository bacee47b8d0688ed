/*
 * Decides whether a field's required-ness is triggered by a rule string, cond. If
 * ValidatorFunctions.getValidator recognizes cond, the work passes to that validator. Otherwise
 * the constructor turns cond into a severity (8 error, 4 warning, 0 none) and a condition kind,
 * and reads the 1-based field numbers and patterns from r[9] onward. validate(record) returns the
 * severity when the condition holds, or at once for unconditional rules, and 0 otherwise.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;
import gov.fenvero.efo.validator.utils.UtilityFunctions;

public class RequiredValidator
{
    /**
     * Index 1 is for unconditional rules, 2 for conditional ones, 3 for CONDs, 4 for CONDm and 5
     * for the reversed range rule.
     */
    public static String[] customMsgTemplate={"","is Required, but field is Empty","Conditionally Required field is Empty"
        ,"Superfluous Data in field not used with this Filing","Select only one checkbox among this group","Additional information record (F1S) is incomplete"};
    public static final String xWarning="X (warning)", xError="X (error)", xCond="X (COND", xRng="Rng", xRngN="RngN";
    int level;
    /**
     * 1 means one pattern, 2 two patterns joined by AND, 4 four joined by OR, 5 and 6 an 8- or
     * 9-field block starting at checkfield2 is non-empty, 7 a range is non-empty, and 8 a range is
     * all empty.
     */
    int condType=0;

    int checkfield1=0;int checkfield2=0;int checkfield3=0;int checkfield4=0;
    String checkpat1="";String checkpat2="";String checkpat3="";String checkpat4="";
    
    String sCond="";
    Validator condValidator=null; int fieldIdx=0;
    public RequiredValidator(String cond, String[] r,int curFldIdx)
    {
        fieldIdx=curFldIdx;
        sCond=cond;
        // When a delegate is used, level and condType stay 0 and the delegate supplies both result
        // and message.
        if ((condValidator=ValidatorFunctions.getValidator(cond))!=null)
            return;
        
        if (cond.equals(xWarning)) level=4;
        else if (cond.startsWith(xCond))
        {
            condType=1;
            // Field initializers, including msgIdx=0 declared further down, run before this
            // constructor body, so the value set here is kept.
            if (cond.startsWith("X (CONDs")) msgIdx=3;
            else if (cond.startsWith("X (CONDm")) msgIdx=4;
            level=cond.endsWith(":e)")?8:4;
        }
        else if (cond.equals(xError)) level=8;
        else if (cond.startsWith(xRngN)){level=cond.endsWith(".e")?8:4;condType=8;}  //reversed: fail if the whole range is empty
        else if (cond.startsWith(xRng)){level=cond.endsWith(".e")?8:4;condType=7;}
        else level=0;        

        try 
        {
            if (condType>0)
            {
                assert(r.length>=10):"Expected values for conditions!"+UtilityFunctions.arrayToString(r, ",");
                if (r.length>=10)
                {
                    // Parsing through Double accepts numbers such as "5.0", which are then cut to
                    // an int.
                    checkfield1=(int)Double.parseDouble(r[9]);
                    checkpat1=r.length==10?"":r[10];
                    // These suffix tests do not exclude each other; a later match overrides
                    // condType and reads more of r, up to r[16] for the OR form.
                    if (cond.endsWith("-2-AND)"))
                    {
                        checkfield2=(int)Double.parseDouble(r[11]); checkpat2=r[12];
                        condType=2;
                    }
                    if (cond.endsWith("-4-OR)"))
                    {
                        checkfield2=(int)Double.parseDouble(r[11]); checkpat2=r[12];
                        checkfield3=(int)Double.parseDouble(r[13]); checkpat3=r[14];
                        checkfield4=(int)Double.parseDouble(r[15]); checkpat4=r[16];
                        condType=4;
                    }
                    if (cond.endsWith("-OFF)"))
                    {
                        checkfield2=(int)Double.parseDouble(r[11]);
                        condType=5;
                    }
                    if (cond.endsWith("-OFFID)"))
                    { 
                        checkfield2=(int)Double.parseDouble(r[11]); 
                        condType=6;
                    }
                    // For both range kinds checkfield1 is the first field and checkfield2 is one
                    // past the last: r[9]=10 and r[11]=13 cover fields 10, 11 and 12.
                    if (cond.startsWith("Rng"))
                    {
                      checkfield2=(int)Double.parseDouble(r[11]);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A short row or a non-numeric entry lands here; fields parsed before the failure keep
            // their values and the rest keep their defaults.
            String s="";
            for (int i=0;i<r.length;++i)
                s=s+"  "+r[i];
            System.out.println("Problem with condition = "+s);
        }
    }

    int msgIdx=0;
    public boolean isRedundancyCheck(){return msgIdx==3 || msgIdx==4;}
    
    /**
     * start is 1-based. If num is zero or less the loop does not run and the range counts as
     * empty.
     */
    public static boolean isFieldRangeEmpty(CSVtokenList r,int start, int num)
    {
        for (int i=start;i<start+num;++i)
            if (!r.get(i-1).equals(""))
                return false;
        return true;
    }
    /**
     * Returns the 1-based number of the first non-empty field, or -1 when all are empty.
     */
    public static int isFieldRangeEmptyN(CSVtokenList r,int start, int num)
    {
        for (int i=start;i<start+num;++i)
            if (!r.get(i-1).equals(""))
                return i;
        return -1;
    }

    public int validate(CSVtokenList record) 
    {
        // The delegate sees an empty value and the whole record.
        if (condValidator!=null) return condValidator.validate("", record,fieldIdx);
        
        if (condType>0) //CONDITIONAL
        {
            // Example: with checkfield1=3 and checkpat1 "Y", a record whose third field is "Y"
            // returns level, and any other value returns 0.
            boolean ret =record.get(checkfield1-1).matches(checkpat1);
            if (condType==2) 
                ret=ret && record.get(checkfield2 -1).matches(checkpat2);
            else if (condType==4)
                ret =ret || record.get(checkfield2 -1).matches(checkpat2) || record.get(checkfield3-1).matches(checkpat3) || record.get(checkfield4-1).matches(checkpat4);
            else if (condType==5)
                ret =!isFieldRangeEmpty(record,checkfield2, 8);
            else if (condType==6)
            {
                ret =!isFieldRangeEmpty(record,checkfield2, 9);
            }
            else if (condType==7)
                ret= ! isFieldRangeEmpty(record,checkfield1, checkfield2-checkfield1 );
            else if (condType==8)
                ret= isFieldRangeEmpty(record,checkfield1, checkfield2-checkfield1);
            return ret?level:0;
        }
        // Unconditional rules return their level as is, so a plain warning rule always yields 4.
        return level;
    }

    /**
     * The message follows the same split: range-empty rules use index 5, delegates give their own,
     * CONDs and CONDm use msgIdx, and other rules use 2 if conditional or 1 if not; level 0 gives
     * the empty template.
     */
    public String getErrMsgTemplate(){ return condType==8? customMsgTemplate[5]:(condValidator!=null?condValidator.getErrMsgTemplate():customMsgTemplate[msgIdx>0?msgIdx:(level>0?(condType>0?2:1):0)]);}
}
