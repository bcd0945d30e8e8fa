/*
 * Unchecked base exception that lets callers catch every failed action with one handler; it
 * provides the four standard RuntimeException constructors.
 */
package com.nd.android.util.payment.excepiton;

/**
 * 功能操作异常的父类
 * 
 */
public abstract class ActionException extends RuntimeException {

    public ActionException() {
    }

    public ActionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ActionException(String detailMessage) {
        super(detailMessage);
    }

    public ActionException(Throwable throwable) {
        super(throwable);
    }

}
