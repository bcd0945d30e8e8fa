/*
 * Unchecked ActionException subclass for when there is no SIM card. Its constructors only forward
 * the message and cause to ActionException.
 */
package com.nd.android.util.payment.excepiton;

public class NoSimCardException extends ActionException {
    /**
     * serialVersion
     */
    private static final long serialVersionUID = 7695364955666938671L;

    public NoSimCardException() {
    }

    public NoSimCardException(String message, Throwable cause) {
        super(message, cause);
    }

    public NoSimCardException(String detailMessage) {
        super(detailMessage);
    }

    public NoSimCardException(Throwable throwable) {
        super(throwable);
    }
}
