/*
 * Contract for loading Media items page by page from a source.
 */
package spider

interface MediaSource {
    suspend fun loadMedias(page: Int, pageSize: Int): List<Media>
    val baseUrl: String
}
