/*
 * Holds one string constant identifying the start of small payments.
 */
package com.nd.android.util;

public class F {
    
    
    public static final String Start_LittlePayActitiviy = "com.nd.android.pandahome2.pay.startlittlepayactivity";//启动小额支付
    
}
