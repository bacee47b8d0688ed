/*
 * Checks an ID field in two stages: the value must be 'C' followed by exactly eight digits, and
 * then, unless it is one of the exempt IDs, it must meet prefix rules set by pfxC and by the
 * record type in field 0, and carry a matching check digit in its last position. It returns 12 for
 * a bad format, 8 for a failed rule or check digit, 4 for superfluous data on F3Z2 or F3PZ2
 * records, and 0 otherwise. The chosen message goes into the static msg, which every instance
 * shares, so getErrMsgTemplate must be read right after the validate call it belongs to.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

import java.util.Vector;

public class FECIDValidator implements Validator
{
    protected static String msgAll="ID# '%s' NOT Correct FEC ID# Format";
    protected static String msgReqF7="C7 committees only file F7 reports and F99";
    protected static String msgReqC7="An FEC 'C7xxxxxxx' ID must be used to file Form 7";
    protected static String msgReqC9="An FEC 'C9xxxxxxx' ID must be used to file Form 5";
    protected static String msgReqC3="An FEC 'C3xxxxxxx' ID must be used to file Form 9";
    protected static String msgSup="Superfluous Data in field not used with this Filing";

    /**
     * Static, so a validate call on any instance replaces the message that another instance will
     * report.
     */
    protected static String msg=msgAll;

    /**
     * An empty prefix means no required prefix; "C3", "C7" or "C9" force IDs to start with that
     * prefix.
     */
    protected String pfxC="";
    protected String curval="";
    public FECIDValidator(String pfx){pfxC=pfx;}

    public int validate(String val, CSVtokenList l,int curFldIdx) 
    {
        msg=msgAll;
        // curval keeps the caller's casing for the message, while every check runs on the
        // upper-cased copy.
        curval=val;val=val.toUpperCase();
        if (!val.matches( "^C[0-9]{8}+$"))
            return 12;

        // && binds tighter than ||, so C00000000 is exempt only when pfxC is C3 or C9. The other
        // three listed IDs are exempt for every prefix and skip all checks below.
        if (!(val.equalsIgnoreCase("C30000000")||val.equalsIgnoreCase("C70000000")||val.equalsIgnoreCase("C90000000")||(pfxC.equals("C3")||pfxC.equals("C9"))&&val.equalsIgnoreCase("C00000000")))
        {
            //C7s are not allowed to file anything but  F7s or F99 --
            if (pfxC.equals("") && val.startsWith("C7") && (Form.isForm(l.get(0)) && !l.get(0).equals("F99")))
            {  msg=msgReqF7; return 8; }

            //C7s must be used on F7s or F99
            if (pfxC.equalsIgnoreCase("C7")&& !val.startsWith("C7"))
            {
                msg=msgReqC7; return 8;
            }

            //C9s must be used on F5ish things
            if (pfxC.equalsIgnoreCase("C9") &&
                    !val.startsWith("C9"))
            {
                msg= msgReqC9;return 8;
            }

            if (pfxC.equalsIgnoreCase("C3") &&
                    !val.startsWith("C3"))
            { msg=msgReqC3;return 8;} //C3s must be used on F9ish things

            //Check digit: odd positions doubled and digit-summed, plus even positions
            int total1=((val.charAt(1)-'0')*1000
                    +(val.charAt(3)-'0')*100
                    +(val.charAt(5)-'0')*10
                    +(val.charAt(7)-'0'))*2;
            // Worked example for C12345674: digits 1,3,5,7 form 1357, doubled to 2714, whose digit
            // sum is 14; adding 2+4+6 gives 26, so the check digit is 10-6=4, which matches the
            // last character.
            int total2=(total1%10+((total1/10)%10)+((total1/100)%10)+((total1/1000)%10)+((total1/10000)%10));
            total1=total2+(val.charAt(2)-'0')
                    +(val.charAt(4)-'0')
                    +(val.charAt(6)-'0');
            total2=total1/10;

            int chkdigit=10-(total1-total2*10);
            if (chkdigit==10) chkdigit=0;
            // A check-digit failure leaves msg at the general format message.
            if ((val.charAt(8)-'0')!=(chkdigit))
                return 8;

            if(l.get(0).equals("F3Z2")){msg=msgSup;return 4;}
            if(l.get(0).equals("F3PZ2")){msg=msgSup;return 4;}
        }
        return 0;
    }

    @Override
    public String getErrMsgTemplate() { return String.format(msg,curval); }

    /**
     * Always returns null.
     */
    public Vector<String>runFinalTest() {return null;}
}
