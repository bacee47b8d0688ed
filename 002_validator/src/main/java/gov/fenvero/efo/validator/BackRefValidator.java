package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

import java.util.HashMap;

class BackRefValidator extends DataTypeValidator
{
    protected static HashMap<String, CSVtokenList> backReftranIDs = new HashMap<>();

    int msgno=0;
    static String[] cMsg={"No Match Found for Back-Reference to Schedule/TranID"
                         ,"Tran ID '%s' exceeds maximum length of 20"};

    //Map from ID to the field index of the back reference that used it
    protected static HashMap<String, Integer> checkScheduleForBackRefs =new HashMap<String, Integer>();
    boolean checkschedule=false;

    public BackRefValidator(boolean _checkschedule) { super("A/N-20"); checkschedule=_checkschedule;}

    @Override
    public int validate(String val, CSVtokenList l,int curFldIdx)
    {
        if (val.length()==0)
            return 0;
        msgno=0;
        
        String linenum;
        if ((linenum= TranIDValidator.tranIDs.get(val))==null) //Backreference not seen yet
        {
            //These may be validated later
            backReftranIDs.put(val.toUpperCase(),l);
            if (checkschedule)
                checkScheduleForBackRefs.put(val.toUpperCase(), curFldIdx);
        }
        else if (checkschedule && (!linenum.equalsIgnoreCase(l.get(curFldIdx)))) // check back ref WITHIN SCHEDULE: will fail if colnums change
            return -8;

        msgno=1;
        return super.validate(val, l,curFldIdx);
    }

    @Override
    public String getErrMsgTemplate() {return cMsg[msgno];}    
}
