/*
 * Builds Reader instances for common setups. The asset-only and handbook readers get an empty URL,
 * so updateBookCache only reloads the cache.
 */
package com.velvono.data.info

object ReaderFactory {

    fun createAssertOnlyReader(key: String): Reader {
        return Reader(key)
    }

    fun createHandBookReader(readerKey: String): Reader {
        // Reads encoded assets from "json/" and is registered with QueryReader.
        val reader = Reader(readerKey, "", "json/")
        reader.mEncoded = true
        QueryReader.register(reader)
        return reader
    }

    /**
     * Both timed readers keep the default "config/" directory and differ only in update policy.
     */
    fun createIntimeReader(key: String, url: String): Reader {
        val aReader = Reader(key)
        aReader.mUpdatePolityType = Reader.UpdatePolity.InTime
        aReader.mUrl = url
        return aReader
    }

    fun createPerDayReader(key: String, url: String): Reader {
        val aReader = Reader(key)
        aReader.mUpdatePolityType = Reader.UpdatePolity.PerDay
        aReader.mUrl = url
        return aReader
    }
}
