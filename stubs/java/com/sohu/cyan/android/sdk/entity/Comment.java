// Stand-in for the Changyan SDK: a comment (or reply) as the service lists it.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {
    public long comment_id;
    public String content = "";
    public Passport passport;
    public long create_time;
    public int support_count;
    public List<Comment> comments = new ArrayList<>();
    public List<Attachment> attachments = new ArrayList<>();
    public String metadata = "";
}
