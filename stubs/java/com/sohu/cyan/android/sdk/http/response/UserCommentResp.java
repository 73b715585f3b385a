// Stand-in for the Changyan SDK: a page of the user's sent comments.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import java.util.ArrayList;

public class UserCommentResp {
    public int total_number;
    public ArrayList<ReplySendComment> comments = new ArrayList<>();
}
