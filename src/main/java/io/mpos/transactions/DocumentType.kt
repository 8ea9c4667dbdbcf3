package io.mpos.transactions

/**
 *  DocumentType identifies which type of transaction has been made.
 *  The values have the following meaning:
 *  AIRLINE = transaction made via airline
 *  BOTH_CAR_RENTAL_AND_AIRLINE = transaction contain charges from both airline and car rental services
 *  CAR_RENTAL = transaction includes only rental service
 *  UNKNOWN = document type unknown
 */

public enum class DocumentType {
    AIRLINE,
    BOTH_CAR_RENTAL_AND_AIRLINE,
    CAR_RENTAL,
    /**
     * This is the fallback when the type cannot be identified; the other three name concrete
     * service combinations.
     */
    UNKNOWN
}
