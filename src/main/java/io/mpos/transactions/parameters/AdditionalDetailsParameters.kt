/*
 * Carries a map of string metadata keys to string values.
 */
package io.mpos.transactions.parameters

class AdditionalDetailsParameters(val metadata: Map<String, String>)
