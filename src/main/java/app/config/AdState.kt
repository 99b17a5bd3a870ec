/*
 * The six states between which an ad unit's load and show steps move.
 */
package app.config

/** Load and show states of one ad unit. */
enum class AdState {
    Idle, Loading, Loaded, ShowQueued, Showing, FailedToLoad
}
