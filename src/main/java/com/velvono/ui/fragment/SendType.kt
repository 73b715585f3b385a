package com.velvono.ui.fragment

enum class SendType {
    MESSAGE, SEARCH, FILTER
}
