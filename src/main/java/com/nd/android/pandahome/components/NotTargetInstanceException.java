/*
 * Checked exception that carries only a detail message, which it passes unchanged to Exception.
 */
package com.nd.android.pandahome.components;

public class NotTargetInstanceException extends Exception 
{

	private static final long serialVersionUID = 6623103112267057552L;

	public NotTargetInstanceException(String detailMessage) 
	{
		super(detailMessage);
	}
	
}
