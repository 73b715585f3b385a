// Stand-in for the Changyan SDK: a comment's picture.
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Attachment implements Serializable {
    public String url = "";
}
