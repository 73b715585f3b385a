// Stand-in for the Changyan SDK: a comment's likes after an action.
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {
    public int count;
}
