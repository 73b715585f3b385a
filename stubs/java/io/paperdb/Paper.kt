// Replacement for paperdb: named books of serialized values, one file per key in the app's data dir.
package io.paperdb

import android.content.Context
import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * Values go through Java serialization, so each one must be Serializable, unlike paperdb, which
 * stores objects with Kryo.
 */
object Paper {
    internal var dir: File? = null

    fun init(context: Context) {
        dir = context.getDir("paper", Context.MODE_PRIVATE)
    }

    fun book(name: String): Book = Book(name)
}

class Book(private val name: String) {
    private val dir get() = File(Paper.dir ?: throw IllegalStateException("Paper.init(context) first"), name)
    private fun file(key: String) = File(dir, key)

    @Suppress("UNCHECKED_CAST")
    fun <T> read(key: String, defaultValue: T): T {
        val f = file(key)
        if (!f.exists()) return defaultValue
        return try {
            ObjectInputStream(f.inputStream()).use { it.readObject() as T }
        } catch (e: Exception) {
            defaultValue
        }
    }

    fun <T> write(key: String, value: T): Book {
        dir.mkdirs()
        ObjectOutputStream(file(key).outputStream()).use { it.writeObject(value) }
        return this
    }

    fun delete(key: String) {
        file(key).delete()
    }

    val allKeys: List<String> get() = dir.list()?.toList() ?: emptyList()
}
