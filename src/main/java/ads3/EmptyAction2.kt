package ads3

internal object EmptyAction2 : () -> Unit {
    override fun invoke() {}
}
