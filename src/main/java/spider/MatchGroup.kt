/*
 * Returns group i's text, or default when that group did not match.
 */
package spider

fun MatchGroupCollection.groupValue(i: Int,default:String=""): String {
    var s = default
    val group = this[i]
    if(group!=null)s = group.value
    return s
}
