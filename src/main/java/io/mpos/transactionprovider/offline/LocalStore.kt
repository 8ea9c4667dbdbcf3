/*
 * Keeps one merchant's data for one mode as pretty-printed JSON files under a storage root: one
 * configuration file and one file per transaction, named by its identifier. Each read parses the
 * file again, and each write first creates any missing folders, so no call order is needed.
 */
package io.mpos.transactionprovider.offline

import org.json.JSONObject
import java.io.File

/**
 * The SDK's files of one merchant in one mode, under the folder that the `io.mpos.storage`
 * setting names: the synchronized configuration and the offline transactions, as JSON.
 */
internal class LocalStore(mode: String, merchantIdentifier: String) {

    /**
     * The root is the io.mpos.storage system property when it is set, otherwise .mpos in the
     * user's home folder; mode TEST and merchant M1 resolve to root/TEST/M1.
     */
    private val folder = File(System.getProperty(STORAGE_PROPERTY, File(System.getProperty("user.home"), ".mpos").path))
        .resolve(mode).resolve(merchantIdentifier)
    private val configurationFile = folder.resolve("configuration.json")
    private val transactionsFolder = folder.resolve("transactions")

    /**
     * A missing configuration file reads as null, and setting null deletes the file.
     */
    var configuration: JSONObject?
        get() = configurationFile.takeIf { it.isFile }?.let { JSONObject(it.readText()) }
        set(value) {
            if (value == null) configurationFile.delete() else write(configurationFile, value)
        }

    /**
     * The stored transactions, oldest first.
     */
    fun transactions(): List<JSONObject> = (transactionsFolder.listFiles() ?: emptyArray())
        .map { JSONObject(it.readText()) }.sortedBy { it.optLong("createdTimestamp") }

    fun transaction(identifier: String): JSONObject? = transactionFile(identifier).takeIf { it.isFile }?.let { JSONObject(it.readText()) }

    fun save(transaction: JSONObject) = write(transactionFile(transaction.getString("identifier")), transaction)

    fun delete(identifier: String) = transactionFile(identifier).delete()

    fun deleteTransactions() = transactionsFolder.deleteRecursively()

    private fun transactionFile(identifier: String) = transactionsFolder.resolve("$identifier.json")

    private fun write(file: File, json: JSONObject) {
        // mkdirs lets the first save succeed before any folder exists, and it does nothing when
        // the folders are already there.
        file.parentFile.mkdirs()
        file.writeText(json.toString(2))
    }

    companion object {
        const val STORAGE_PROPERTY = "io.mpos.storage"
    }
}
