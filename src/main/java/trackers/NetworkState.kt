/*
 * A data class, so two states with the same isConnected are equal and setState treats the second
 * as no change.
 */
package trackers

data class NetworkState(val isConnected: Boolean)
