/*
 * Extension helpers for filter selection: a positive selectTime means selected, refreshSelectTime
 * toggles one entry while capping how many stay selected, and matchesFilter accepts a role when
 * nothing is selected or a selected title is empty or in its filter set.
 */
package app.wiki

fun FilterInfo.isSelected(): Boolean {
    return getSelectTime() > 0L
}

fun FilterInfo.clearSelectTime() {
    setSelectTime(0L)
}

/**
 * Example: with limit 2, this entry in all and others stamped 300 and 200, ranking newest first
 * keeps this entry and 300 and clears 200.
 */
fun FilterInfo.refreshSelectTime(all: List<FilterInfo>, limit: Int) {
    if (getSelectTime() > 0L) {
        setSelectTime(0L)
        return
    }
    setSelectTime(System.currentTimeMillis())
    var reserve = limit
    // 按选择时间从新到旧，超出 limit 的条目取消选择
    all.sortedWith(compareByDescending { it.getSelectTime() }).forEach {
        if (reserve <= 0) {
            it.setSelectTime(0L)
        }
        reserve -= 1
    }
}

fun RoleInfo.matchesFilter(selected: List<FilterInfo>): Boolean {
    return selected.isEmpty() || selected.any { (it.getTitle().isEmpty()) || (filter.contains(it.getTitle())) }
}

fun List<FilterInfo>.filterSelected(): List<FilterInfo> {
    return filter { it.isSelected() }
}
