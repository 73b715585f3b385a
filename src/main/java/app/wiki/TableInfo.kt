/*
 * Holds one table: a title, header, column names and covers, body rows, column weights and an Int
 * opt. All of these are private without getters, so this class exposes them only through equals,
 * hashCode and toString.
 */
package app.wiki

class TableInfo(
    private val title: String,
    private val header: String,
    private val col: List<String>,
    private val colCover: List<String>,
    private var body: List<List<String>>,
    private val colWeight: List<Int>, private val opt: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TableInfo) return false

        if (title != other.title) return false
        if (header != other.header) return false
        if (col != other.col) return false
        if (colCover != other.colCover) return false
        // Lists compare element by element, so body rows and colWeight must match in order; for
        // example, [1, 2] differs from [2, 1].
        if (body != other.body) return false
        if (colWeight != other.colWeight) return false
        if (opt != other.opt) return false

        return true
    }

    /**
     * Uses a 31-multiplier combination over all seven fields in the order of equals; Int overflow
     * wraps.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + header.hashCode()
        result = 31 * result + col.hashCode()
        result = 31 * result + colCover.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + colWeight.hashCode()
        result = 31 * result + opt.hashCode()
        return result
    }

    override fun toString(): String {
        return "TableInfo(title=$title, header=$header, col=$col, colCover=$colCover, body=$body, colWeight=$colWeight, opt=$opt)"
    }
}
