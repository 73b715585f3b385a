// Stand-in for the Changyan SDK: a submitted comment's id.
package com.sohu.cyan.android.sdk.http.response;

public class SubmitResp {
    public long id;
}
