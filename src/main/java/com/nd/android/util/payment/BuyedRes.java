package com.nd.android.util.payment;

/**
 * One bought resource from the purchase list (qt=1007).
 */
public class BuyedRes {
	public String id;
	public String name;
	public String ndaction;
	public String downloadUrl;
}
