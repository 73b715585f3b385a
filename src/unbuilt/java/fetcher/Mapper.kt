package fetcher

import request.RequestOptions

/**
 * Both type parameters exclude null, so only a null result can mean "not handled".
 */
internal interface Mapper<T : Any, V : Any> {
  /**
   * Converts [model] into the data that should be used in its place, or returns null if this
   * mapper does not handle it.
   */
  fun map(model: T, options: RequestOptions): V?
}
