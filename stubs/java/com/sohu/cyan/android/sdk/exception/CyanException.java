// Stand-in for the Changyan SDK: the error a request reports.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public String error_msg = "";
    public int error_code;
}
