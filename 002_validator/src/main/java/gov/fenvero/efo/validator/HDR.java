/*
 * Holds a header record's parsed token list in one public field.
 */
package gov.fenvero.efo.validator;

import gov.fenvero.efo.validator.utils.CSVtokenList;

public class HDR 
{
    public CSVtokenList data;
    public HDR(CSVtokenList l){ data = l; }
}
