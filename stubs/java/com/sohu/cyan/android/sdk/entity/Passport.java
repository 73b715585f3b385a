// Stand-in for the Changyan SDK: a comment's author.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Passport implements Serializable {
    public String isv_refer_id;
    public String nickname;
    public String img_url;
    public String profile_url;
}
