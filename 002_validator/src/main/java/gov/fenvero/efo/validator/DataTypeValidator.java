package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

public class DataTypeValidator implements Validator
{
    String[] customMsgTemplate={"","%s not a Valid %s value","exceeds maximum length of "};
    int nLastError=0;
    String type="";
    int maxlen=0;
    public DataTypeValidator(String typelen)
    {
        String[] t=typelen.split("-");
        assert(t.length==2):"Unknown type!"+typelen;
        if (t.length>=2)
        {
            type=t[0].equals("A")?"[\\p{Alpha}\\p{Punct}\\p{Space}]*":(t[0].startsWith("N")?"\\p{Digit}*":t[0].equals("A/N")?".*":(t[0].equals("AMT")?"[+-]?[0-9]*(\\.[0-9][0-9]?)?":t[0]));
            maxlen=Integer.parseInt(t[1].trim());
            if (t[0].equals("AMT")) ++maxlen; //Off by one Workaround for decimal point counting
        }

        customMsgTemplate[2]=customMsgTemplate[2]+maxlen; 
    }

    public static boolean inrange(int j, int start, int end) {return j >= start && j <= end;}

    //Illegal characters: control chars below 28 except 9(\t), 10(\n), 11, 13(\r);
    //                    29-31, DEL (127), 157-159, and anything above 168 except 173
    //Returns the first illegal character, or 0 if none
    public static int isLegalChars(String val)
    {
        for (int i : val.toCharArray())
            if (((i<28 && i!=9 && i!=10&& i!=11 && i!=13) || inrange(i,29,31) || i==127 || inrange(i,157,159) || i>168 && i!=173))
                return i;
        return 0;
    }
    //Returns the 1-based position of the first illegal character, or 0 if none
    public static int isLegalCharsPos(String val)
    {
        int j=0;
        for (int i : val.toCharArray())
        {
            j++;
            if  ((i<28 && i!=9 && i!=10&& i!=11 && i!=13) || inrange(i,29,31) || i==127 || inrange(i,157,159) || i>168 && i!=173)
                return j;
        }
        return 0;
    }

    public static String offendingChar(String val)    {
        //Grossly inefficient, but should only happen on errors
        return val.replaceAll("[\\p{Graph}\\p{Space}-]*","");
    }

    @Override
    public int validate(String val, CSVtokenList l,int curFldIdx) 
    {
        nLastError=val.matches(type)?(val.length()<=maxlen?0:2):1;

        if (nLastError> 0)
            return 8;
        return 0;
    }
    @Override
    public String getErrMsgTemplate() { return customMsgTemplate[nLastError]; }
}
