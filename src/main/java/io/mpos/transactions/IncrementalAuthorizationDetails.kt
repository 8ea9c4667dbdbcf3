package io.mpos.transactions

/**
 * The increments by which an authorization was raised, oldest first.
 */
interface IncrementalAuthorizationDetails {
    val incrementalAuthorizations: List<IncrementalAuthorizationTransaction>
}
