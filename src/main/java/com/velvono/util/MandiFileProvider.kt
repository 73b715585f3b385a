/*
 * Subclasses the support library's FileProvider without adding members, so it inherits all of its
 * behavior.
 */
package com.velvono.util

import android.support.v4.content.FileProvider

class MandiFileProvider: FileProvider()
