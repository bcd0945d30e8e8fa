/*
 * Forwards verbose, debug and error messages to the Android log under the DocBar tag, for callers
 * inside this package only.
 */
package com.nd.android.pandahome.docbar;

class Log {
    static final boolean DEBUG= true;
    static final boolean LOGV= DEBUG ? true : false;
    public static final String LOGTAG = "DocBar";
    
    static void v(String logMe) {
         android.util.Log.v(LOGTAG, logMe);
    }
    
    static void d(String logMes) {
        android.util.Log.d(LOGTAG, logMes);
    }
    
    static void e(String logMe) {
        android.util.Log.e(LOGTAG, logMe);
    }
    
    static void e(String logMe, Exception ex) {
        android.util.Log.e(LOGTAG, logMe, ex);
    }

}
