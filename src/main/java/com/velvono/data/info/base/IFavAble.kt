/*
 * Lets a type expose a single string key through getFavKey.
 */
package com.velvono.data.info.base

interface IFavAble {
    fun getFavKey(): String
}
