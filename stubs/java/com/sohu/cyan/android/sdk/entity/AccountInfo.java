// Stand-in for the Changyan SDK: the signed-in account.
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo extends Passport {
}
