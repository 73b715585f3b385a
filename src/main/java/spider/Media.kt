/*
 * One parsed item; viewModelKey is required and mutable, every other field defaults to empty.
 */
package spider

data class Media(
    var viewModelKey: String,
    val title: String = "",
    val des: String = "",
    val date: String = "",
    val icon: String = "",
    val url: String = "",
    val html: String = "",
    val images: List<String> = listOf(),
    val tags: List<String> = listOf(),
    val bottomDes :String = "",
    val spiderKeyword:String="",
    val json:String =""
)
