/*
 * Holds one filter option: title, key and icon are fixed at construction, plus a selection
 * timestamp that the FilterUtils helpers read and reset.
 */
package app.wiki

class FilterInfo(
    private val title: String,
    private val key: String,
    private var selectTime: Long,
    private val icon: String,
) {
    fun getSelectTime() = selectTime
    fun getTitle() = title

    fun setSelectTime(selectTime: Long) {
        this.selectTime = selectTime
    }

    /**
     * Because selectTime is compared, the same option before and after a selection change is no
     * longer equal, and its hashCode changes as well.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterInfo) return false

        if (title != other.title) return false
        if (key != other.key) return false
        if (selectTime != other.selectTime) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + key.hashCode()
        result = 31 * result + selectTime.hashCode()
        result = 31 * result + icon.hashCode()
        return result
    }

    override fun toString(): String {
        return "FilterInfo(title=$title, key=$key, selectTime=$selectTime, icon=$icon)"
    }
}
