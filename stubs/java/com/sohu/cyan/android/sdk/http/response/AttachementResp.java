// Stand-in for the Changyan SDK: an uploaded picture's address.
package com.sohu.cyan.android.sdk.http.response;

public class AttachementResp {
    public String url = "";
}
