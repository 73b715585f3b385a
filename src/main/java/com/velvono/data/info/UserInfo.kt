/*
 * Serializable user record of four strings, all empty by default.
 */
package com.velvono.data.info

class UserInfo : java.io.Serializable {
    var name = ""
    var isv_id = ""
    var img: String = ""
    var exif = ""
}
