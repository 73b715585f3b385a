/*
 * Times a block with System.nanoTime and reports the elapsed time in milliseconds as a Double.
 * Both public functions go through one private helper.
 */
package app.timing


object ExecutionTimer {
    /**
     * 测量代码执行耗时并返回执行结果
     * @param code 要执行的代码块
     * @return Pair(执行结果, 耗时毫秒数)
     */
    fun <T> measureWithDuration(code: () -> T): Pair<T, Double> {
        val (result, duration) = timeExecution(code)
        return result to duration
    }

    private fun <T> timeExecution(code: () -> T): Pair<T, Double> {
        val startTime = System.nanoTime()
        // If the block throws, the exception propagates and no duration is returned.
        val result = code()
        val endTime = System.nanoTime()
        // Dividing by 1_000_000.0 keeps fractions, so 2_500_000 ns gives 2.5 ms.
        val durationMs = (endTime - startTime) / 1_000_000.0
        return result to durationMs
    }

    /**
     * 测量代码执行耗时（仅返回耗时）
     * @param code 要执行的代码块
     * @return 耗时毫秒数
     */
    fun measureDuration(code: () -> Unit): Double {
        val (_, duration) = timeExecution(code)
        return duration
    }
}
