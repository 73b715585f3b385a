package app.diskcache

import kotlinx.coroutines.CoroutineDispatcher
import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

/**
 * DiskCache.kt — 基于磁盘的简单缓存实现。
 *
 * 设计约定：
 *  - 使用 DiskLruCache 作为底层的磁盘 LRU 实现。
 *  - 每个逻辑 key 会先被转换为 SHA-256（见 [hashKey]），再交给 DiskLruCache。
 *  - `journal` 是 DiskLruCache 的入口，用于 edit/get 操作。
 *  - Snapshot / Editor 的实现是对 DiskLruCache 的包装，用于提供
 *    `metadata` 与 `data` 两路文件（metadata=0, data=1）的访问。
 *
 */
internal class DiskCache(
    private val maxSize: Long,
    private val directory: Path,
    override val fileSystem: FileSystem,
    dispatcher: CoroutineDispatcher
) : Cache {

    companion object;

    /**
     * 底层 DiskLruCache 实例。参数:
     *  - fileSystem: okio FileSystem 的实现
     *  - directory: 缓存根目录
     *  - dispatcher: 构造时传入的调度对象
     *  - maxSize: 磁盘缓存的最大空间
     *  - appVersion: 版本号，固定为 1
     *  - valueCount: 每个条目的文件数量（我们使用 2：metadata 和 data）
     */
    private val journal = DiskLruCache(
        fileSystem = fileSystem,
        directory = directory,
        dispatcher = dispatcher,
        maxSize = maxSize,
        appVersion = 1,
        valueCount = 2,
    )

    /**
     * 将用户提供的任意字符串 key 转换为十六进制 SHA-256 值。
     */
    private fun hashKey(key: String) = key.encodeUtf8().sha256().hex()

    /**
     * 为给定 key 打开一个 Editor。返回的 DiskEditor 可以获取 metadata/data Path
     * 并写入内容，必要时可以调用 `abort()` 放弃更改。
     */
    override fun edit(key: String): Cache.Editor? {
        val editor = journal.edit(hashKey(key)) ?: return null
        return DiskEditor(editor)
    }

    /**
     * 获取磁盘缓存根目录。
     */
    fun getDirectory() = directory
    fun getMaxSize() = maxSize

    /**
     * 读取给定 key 的 Snapshot。返回的 DiskSnapshot 提供 metadata 与 data 的访问，
     * 并允许基于该 snapshot 创建新的 editor。
     */
    override fun get(key: String): Cache.Snapshot? {
        val snapshot = journal.get(hashKey(key)) ?: return null
        return DiskSnapshot(snapshot)
    }

    private class DiskEditor(private val editor: DiskLruCache.Editor) : Cache.Editor {
        override fun getMetadata() = editor.file(0)
        override fun getData() = editor.file(1)
        override fun snapshot(): DiskSnapshot? {
            val snapshot = editor.commitAndGet() ?: return null
            return DiskSnapshot(snapshot)
        }

        override fun abort() {
            editor.abort()
        }

    }

    private class DiskSnapshot(private val snapshot: DiskLruCache.Snapshot) : Cache.Snapshot {
        override val metadata: Path get() = snapshot.file(0)
        override val data: Path get() = snapshot.file(1)
        override fun edit(): DiskEditor? {
            val editor = snapshot.closeAndEdit() ?: return null
            return DiskEditor(editor)
        }

        override fun close() {
            snapshot.close()
        }

    }

}
