// Stand-in for the Changyan SDK: a page of the replies the user received.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import java.util.ArrayList;

public class UserReplyResp {
    public int total_num;
    public ArrayList<ReplyRcvComment> replies = new ArrayList<>();
}
