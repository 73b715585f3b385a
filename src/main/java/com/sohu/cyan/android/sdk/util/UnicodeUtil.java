package com.sohu.cyan.android.sdk.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnicodeUtil {

  /**
   * 字符串转换为Unicode
   */
  public static String convert(String string) {
    // A null input is treated as empty, so the result is "".
    if (string == null) string = "";
    StringBuffer unicode = new StringBuffer(1000);
    unicode.setLength(0);
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      unicode.append("\\u");
      //高8位
      String t = Integer.toHexString(c >>> 8);
      if (t.length() == 1) unicode.append("0");
      unicode.append(t);
      //低8位
      t = Integer.toHexString(c & 0xFF);
      if (t.length() == 1) unicode.append("0");
      unicode.append(t);
    }
    return new String(unicode);
  }

  /**
   * No separator is written, so "A" gives 0041 and a two-char string gives eight digits.
   */
  public static String getUnicode(String string) {
    if (string == null) string = "";
    StringBuffer unicode = new StringBuffer(1000);
    unicode.setLength(0);
    for (int i = 0; i < string.length(); i++) {
      char c = string.charAt(i);
      //高8位
      String t = Integer.toHexString(c >>> 8);
      if (t.length() == 1) unicode.append("0");
      unicode.append(t);
      //低8位
      t = Integer.toHexString(c & 0xFF);
      if (t.length() == 1) unicode.append("0");
      unicode.append(t);
    }
    return new String(unicode);
  }

  public static String maskEmoji(String str) {
    //不屏蔽斜杠(\)和双引号(")
    final String pattern = "[^(\u2E80-\u9FFF\\w\\s`~!@#\\$%\\^&\\*\\(\\)_+\\-？（）——=\\[\\]{}\\|;。，、《》”：；“！……’:‘\"<,>\\.?/\\\\*')]";
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(str);
    StringBuffer sb = new StringBuffer();
    while (m.find()) {
      String inter = "[emoji:" + UnicodeUtil.getUnicode(m.group(0)) + "]";
      // The token holds only letters, hex digits, brackets and a colon, so it needs no escaping
      // for appendReplacement's $ and \ handling.
      m.appendReplacement(sb, inter);
    }
    // This copies the text after the last match; without it, that text would be lost.
    m.appendTail(sb);
    return sb.toString();
  }

  /**
   * Unicode还原字符串
   */
  public static String revert(String unicodeString) {
    if (unicodeString == null) unicodeString = "";
    if (unicodeString.indexOf("\\u") == -1) return unicodeString;
    StringBuffer string = new StringBuffer(1000);
    System.out.println(unicodeString.length());
    for (int i = 0; i < unicodeString.length() - 5; ) {
      String s = unicodeString.substring(i, i + 6);
      s = s.substring(2);
      int t = 0;
      for (int j = 0; j < s.length(); j++) {
        char c = s.charAt(j);
        int n;
        switch (c) {
          case '0':
          case '1':
          case '2':
          case '3':
          case '4':
          case '5':
          case '6':
          case '7':
          case '8':
          case '9':
            n = c - 48;
            break;
          case 'a':
            n = 10;
            break;
          case 'b':
            n = 11;
            break;
          case 'c':
            n = 12;
            break;
          case 'd':
            n = 13;
            break;
          case 'e':
            n = 14;
            break;
          case 'f':
            n = 15;
            break;
          default:
            n = c - 48;
            break;
        }
        t += n * Math.pow(16, s.length() - j - 1);
      }
      char c = (char) t;
      string.append(c);
      i = i + 6;
    }
    String result = string.toString();
    return result;
  }
}
