/*
 * Immutable name, icon and value triple with equality and hashing over all three; only icon and
 * value have getters, so name is seen only through equals, hashCode and toString.
 */
package app.wiki

class PropInfo(
    private val name: String,
    private val icon: String,
    private val value: String
) {
    fun getIcon() = icon
    fun getValue() = value

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PropInfo) return false

        if (name != other.name) return false
        if (icon != other.icon) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + icon.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "PropInfo(name=$name, icon=$icon, value=$value)"
    }
}
