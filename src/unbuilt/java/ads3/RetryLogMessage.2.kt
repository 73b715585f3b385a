package ads3

internal object RetryLogMessage : ()-> String {
    override fun invoke(): String {
        return "adLoader Retry , has loaded ! return !"
    }
}
