package com.galsavik.DiscloseClient.util;

/**
 * The upload settings. Flags such as SSL, TCPIP, Webservice and FileToTestServer hold "true" or
 * "false"; a host may carry ":port". TEST is the agency ID sent to the test server.
 */
public class DiscloseParams {
    public String FilerID = "";
    public String FilerEmail = "";
    public String FilerEmail2 = "";
    public String AmendedFilingID = "";
    public String UploadedFiling = "";
    public String SSL = "";
    public String TCPIP = "";
    public String Webservice = "";
    public String FileToTestServer = "";
    public String WebserviceHost = "";
    public String TestServerHost = "";
    public String SSLHost = "";
    public String TCPHost = "";
    public String AgencyID = "";
    public String TEST = "";
    public String ProxyServer = "";
    public String ProxyPort = "";
    public String ProxyUser = "";
    public String ProxyPasswd = "";

    public FeedbackFunction feedbackFunction = null;
}
