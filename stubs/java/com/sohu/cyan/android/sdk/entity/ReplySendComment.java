// Stand-in for the Changyan SDK: a comment in its author's sent list.
package com.sohu.cyan.android.sdk.entity;

public class ReplySendComment extends Comment {
    public String topic_source_id = "";
    public String topic_title = "";
    public String topic_url = "";
}
