package ads3

internal object EmptyAction3 : () -> Unit {
    override fun invoke() {}
}
