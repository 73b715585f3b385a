// Stand-in for the Changyan SDK: a reply in the replied user's received list.
package com.sohu.cyan.android.sdk.entity;

public class ReplyRcvComment extends ReplySendComment {
    public String replied_content = "";
}
