// Stand-in for the Changyan SDK: a topic's counts.
package com.sohu.cyan.android.sdk.entity;

public class TopicCount {
    public String sid = "";
    public int sum;
    public int comments;
    public int shares;
    public int likes;
    public int parts;
}
