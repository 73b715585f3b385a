package com.velvono.data.info

class UserInfo {
    var name = ""
    var isv_id = ""
    var img: String = ""
    var exif = ""
}
