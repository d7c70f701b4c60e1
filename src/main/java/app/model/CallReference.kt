package app.model

/**
 * A call (uid) known to the user account userId. The call's details, prisoners and participants
 * hang off this row and are deleted with it.
 */
data class CallReference(val uid: String, val userId: String)
