package com.velvono.ui.base

import me.yokeyword.fragmentation.SupportActivity

/** Base of the app's activities. */
open class BaseActivity : SupportActivity()
