/*
 * Turns each match of pattern pn into Media through a caller-supplied factory, keeping only the
 * first item per title.
 */
package spider

object MediaParser {

    fun parseMedia(inHtml: String, pn: String, createMedia: (MatchGroupCollection) -> Media): ArrayList<Media> {
        val seenTitles = HashSet<String>()
        // Matches whose title was already seen are skipped.
        val parse: (Boolean) -> ArrayList<Media> = { _ ->
            val list = ArrayList<Media>()
            for (match in Regex(pn).findAll(inHtml)) {
                val media = createMedia(match.groups)
                // Titles compare exactly, so items with empty titles collapse into one.
                if (seenTitles.contains(media.title)) continue
                seenTitles.add(media.title)
                list.add(media)
            }
            list
        }
        val list = parse(true)
        return if (list.size == 0) parse(false) else list
    }

}
