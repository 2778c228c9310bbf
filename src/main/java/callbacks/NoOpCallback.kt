package callbacks

/**
 * Callback that ignores both of its arguments.
 */
class NoOpCallback(val mode: Int) : (String, Int) -> Unit {
    /**
     * Does nothing for any file or index value, and never reads mode.
     */
    override fun invoke(file: String, index: Int) {
    }
}
