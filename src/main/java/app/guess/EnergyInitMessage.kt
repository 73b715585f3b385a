/*
 * Returns a fixed log text, wrapped as a lambda object.
 */
package app.guess

internal object EnergyInitMessage : () -> String {
    override fun invoke(): String = "energyCountAddTime init"
}
