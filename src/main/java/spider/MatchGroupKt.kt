package spider

fun MatchGroupCollection.groupValue(i: Int,default:String=""): String {
    var s = default
    val f1 = this[i]
    if(f1!=null)s = f1.value
    return s
}
