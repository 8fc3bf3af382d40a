/*
 * Error message text paired with the index of the affected item.
 */
package app.error

data class ErrorInfo(val message: String, val index: Int)
