/*
 * Unchecked ActionException subclass for when a needed resource is unavailable. Its four
 * constructors only pass the message and cause up to ActionException.
 */
package com.nd.android.util.payment.excepiton;

public class NoResourceException extends ActionException {

    /**
     * serialVersion
     */
    private static final long serialVersionUID = 4914899056957809179L;

    /**
     * Leaves the message and cause null.
     */
    public NoResourceException() {
    }

    public NoResourceException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoResourceException(String detailMessage) {
        super(detailMessage);
    }

    public NoResourceException(Throwable throwable) {
        super(throwable);
    }

}
