package app.account.dao

/**
 * The calls repository and view model name the account with its plain pending calls this way; it
 * is the same holder as UserAccountWithPendingCalls.
 */
typealias UserAccountWithPendingCalls2 = UserAccountWithPendingCalls
