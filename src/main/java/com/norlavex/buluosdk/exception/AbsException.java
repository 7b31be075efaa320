/*
 * Carries its message and code in public fields; getMessage() stays null, so read the message
 * field.
 */
package com.norlavex.buluosdk.exception;

/**
 * 社区SDK的异常:提示信息与错误码
 */
public class AbsException extends Exception {

    public String message;
    public int code;
}
