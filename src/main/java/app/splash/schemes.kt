/*
 * list() builds a fresh one-element list on every call.
 */
package app.splash

object schemes {
    fun list() = listOf("dentro")
}
