/*
 * Declares one suspending update step that returns a String result.
 */
package app.wiki

interface Updatable {
    suspend fun update(): String
}
