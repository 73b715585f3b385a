package fetcher

import request.RequestOptions
import java.nio.ByteBuffer

/**
 * Intercepts requests where [model] is a [ByteArray]
 * and converts it to ByteBuffer
 */
internal class BytesToBufferMapper : Mapper<ByteArray, ByteBuffer> {

  override fun map(model: ByteArray, options: RequestOptions): ByteBuffer {
    // wrap does not copy, so later changes to the array show through the buffer.
    return ByteBuffer.wrap(model)
  }
}
