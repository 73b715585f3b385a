// Stand-in for the Changyan SDK: a loaded topic with its hot and latest comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;
import java.util.ArrayList;

public class TopicLoadResp {
    public long topic_id;
    public ArrayList<Comment> hots = new ArrayList<>();
    public ArrayList<Comment> comments = new ArrayList<>();
}
