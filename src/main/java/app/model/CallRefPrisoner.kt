package app.model

/**
 * Links a call to one prisoner (the prisoner's uid; stored in the column prisonerUid).
 */
data class CallRefPrisoner(val callUid: String, val prisonerUid: String)
