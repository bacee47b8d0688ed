/*
 * Extends a list of strings that is filled lazily from a StringTokenizer, pulling tokens only as
 * far as get needs. The static tables describe record types: basicRecordTypes holds type prefixes,
 * and namesLoc, amountLoc and memoLoc each have 58 entries, one per prefix at the same index, with
 * -1 where no position is given.
 */
package gov.fenvero.efo.validator;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class Record extends ArrayList<String>
{
    public StringTokenizer data;
    public Record(StringTokenizer l){ data = l; }

    @Override
    public String get(int i)
    {
        // Reads tokens until index i exists or the tokenizer runs out, so asking for a high index
        // consumes every token up to it.
        while (this.size() <= i && data.hasMoreTokens())
            this.add(data.nextToken());

        if (this.size() > i)
            return super.get(i);
        // With assertions off, an index past the last token yields "" and not an exception.
        assert(false):"Record size is less than expected by get!";
        return  "";
    }

    /**
     * Order matters because lookup takes the first prefix that matches: longer prefixes come
     * before shorter ones, so "F1S..." resolves to F1S (index 7), not F1 (index 8).
     */
    public static final String[] basicRecordTypes={"HDR","F105", "F10", "F132", "F133", "F13", "F1M", "F1S", "F1", "F2S", "F24", "F2",
        "F3X", "F3PS", "F3P31",  "F3S", "F3L", "F3Z1", "F3Z2", "F3PZ1", "F3PZ2", "F3P", "F3", "F4", "F56", "F57", "F5",
        "F65", "F6", "F76", "F7", "F82", "F83", "F8", "F99", "F91", "F92", "F93", "F94", "F9", "SA", "SB", "SC1", "SC2", "SC", "SD",
        "SE", "SF", "SL", "H1", "H2", "H3", "H4", "H5", "H6","SI", "TEXT","TESTFORM"};

    public static final int[] namesLoc={-1, -1, -1, 7, 7, -1, -1, -1, -1, -1, -1, -1,
        -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 6, 5, -1, 5,
        -1, 13, -1, 5,  5, -1, -1, 4, 7, 7, 7, -1, 7, 7, 5, 5, 6, 5, 7,
        17, 4, 3, 4, 5, 7, 4,  7,5, 6, -1};

    public static final int[] amountLoc={-1, -1, -1, 19,19, -1, -1, -1, -1, -1, -1, -1, -1, -1,
        19, -1, -1, -1, -1, -1, -1, -1, -1, -1, 18, 19, -1, 18, -1, 8,  -1,
        17, 17, -1, -1, -1, 19,21, -1, -1, 21, 21, -1, -1, 21, 20, 21, 29, -1, -1, -1, 9, 21, 6,
        21, -1, -1, -1};

    public static final int[] memoLoc={-1,-1,-1,21,21,-1,-1,-1,-1,-1,-1,-1,-1,-1,22,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,21,-1,-1,  43, 42, -1,-1, 37, 19, 42,  43, -1, -1, -1, 9, 32, 6, 30, -1, -1, -1};

    public static String toBasicRecordType(String s)
    {
        String upper=s.toUpperCase();
        for (String r: basicRecordTypes)
            if (upper.startsWith(r))
                return r;
        // Input that matches no prefix comes back upper-cased but otherwise unchanged.
        return upper;
    }
    public static int getBasicRecordTypeIdx(String s)
    {
        int i=0;
        String upper=s.toUpperCase();
        for (String r: basicRecordTypes){
            if (upper.startsWith(r))
                return i;
            ++i;
        }
        // -1 means no prefix matched, and callers must check for it before indexing the location
        // tables.
        return -1;
    }
}
