/*
 * Reads six Android system properties into a static map once per process: OS release, SDK level,
 * product model, device, locale language and region. getInstance builds the singleton under a lock
 * and fills the map on that first call only. getInformationMap returns the map itself, so callers
 * share one copy of the values. The serial number and baseband keys are declared, but init does
 * not read them, so the map has no entries for those two keys.
 */
package com.nd.android.pandahome.home;

import java.util.HashMap;

public class PhoneInformation {
    public static final String SDK_VERSION = "ro.build.version.sdk";
    public static final String RELEASE = "ro.build.version.release";
    public static final String GSM_BASEHAND = "gsm.version.baseband";
    public static final String SERIALNO = "ro.serialno";
    public static final String DEVICE_MODE = "ro.product.model";
    public static final String DEVICE = "ro.product.device";
    public static final String LAUNGUAGE = "ro.product.locale.language";
    public static final String REGION = "ro.product.locale.region";
    private static HashMap<String,String> map = new HashMap<String,String>();
    private static PhoneInformation information = null;
    private static Object lock = new Object();
    
    public static PhoneInformation getInstance() {
        synchronized (lock) {
            if(information == null) {
                information = new PhoneInformation();
                // The map is cleared just before init fills it, and this happens only when the
                // instance is first created.
                map.clear();
                information.init();
            }
        }
        return information;
    }
    
    private void init() {
        // Each key is also the system property name it is read from, so callers look values up by
        // the same constants.
        map.put(RELEASE, android.os.SystemProperties.get(RELEASE));
        map.put(SDK_VERSION, android.os.SystemProperties.get(SDK_VERSION));
        map.put(DEVICE_MODE, android.os.SystemProperties.get(DEVICE_MODE));
        map.put(DEVICE, android.os.SystemProperties.get(DEVICE));
        map.put(LAUNGUAGE, android.os.SystemProperties.get(LAUNGUAGE));
        map.put(REGION, android.os.SystemProperties.get(REGION));
    }
    
    public HashMap<String,String> getInformationMap() {
        return map;
    }
}
