package com.zalrolix.fpa.viewmodel

import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import com.chuckerteam.chucker.internal.data.entity.HttpTransaction
import com.zalrolix.ucd.model.CustomConfig

/**
 * A [Function1] that, depending on [mode], either sets the wood frame of the upselling
 * keyed by [query] on a [CustomConfig], or runs the SQL statement [query] on a
 * [SQLiteConnection] with [bindArgs] bound in order.
 */
class RoomStatementFunction(
    @JvmField val query: String,
    @JvmField val bindArgs: List<*>,
    @JvmField val mode: Int
) : Function1<Any?, Any?> {

    /**
     * Picks the branch by mode. Each branch casts input to the type it needs, so a mismatched
     * input throws ClassCastException.
     */
    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                // When upsellings is null, the config is left unchanged and Unit is still
                // returned.
                val upsellings = (input as CustomConfig).upsellings
                if (upsellings != null) {
                    // Only the first upselling whose key equals query is changed. Later duplicates
                    // are ignored, and no match means no change.
                    val upselling = upsellings.firstOrNull { it.upsellKey == query }
                    // An empty bindArgs clears woodFrame to null. A first element that is not a
                    // String throws.
                    upselling?.woodFrame = bindArgs.firstOrNull() as String?
                }
                return Unit
            }
            // use closes the statement on every path, including the early return and any
            // exception.
            1 -> (input as SQLiteConnection).prepare(query).use { stmt ->
                stmt.bindText(1, "uiqa_uhd_0514_enc")
                // Shifted by two. For example, ["a", "b"] binds "a" to parameter 2 and "b" to
                // parameter 3.
                bindArgs.forEachIndexed { i, values ->
                    stmt.bindText(i + 2, values as String)
                }
                val result = mutableListOf<String>()
                // Only column 0 of each row is read. No rows gives an empty list.
                while (stmt.step()) {
                    result.add(stmt.getText(0))
                }
                return result
            }
            2 -> {
                (input as SQLiteConnection).prepare(query).use { statement ->
                    bindArgs.forEachIndexed { index, value ->
                        val bindIndex = index + 1
                        // SQLite parameters are 1-based. Each value must be a String or the cast
                        // throws.
                        statement.bindText(bindIndex, value as String)
                    }
                    // Steps once and discards any rows, so this suits statements that return no
                    // result.
                    statement.step()
                }
                return Unit
            }
            3 -> return (input as SQLiteConnection).prepare(query).use { statement ->
                bindArgs.forEachIndexed { index, value ->
                    val bindIndex = index + 1
                    // Any Number is narrowed to Long, so 2.9 binds as 2.
                    statement.bindLong(bindIndex, (value as Number).toLong())
                }
                // Column positions are looked up once, before the loop. The call throws if the
                // query's result lacks the named column.
                val columnIndexOfId = getColumnIndexOrThrow(statement, "id")
                val columnIndexOfRequestDate = getColumnIndexOrThrow(statement, "requestDate")
                val columnIndexOfResponseDate = getColumnIndexOrThrow(statement, "responseDate")
                val columnIndexOfTookMs = getColumnIndexOrThrow(statement, "tookMs")
                val columnIndexOfProtocol = getColumnIndexOrThrow(statement, "protocol")
                val columnIndexOfMethod = getColumnIndexOrThrow(statement, "method")
                val columnIndexOfUrl = getColumnIndexOrThrow(statement, "url")
                val columnIndexOfHost = getColumnIndexOrThrow(statement, "host")
                val columnIndexOfPath = getColumnIndexOrThrow(statement, "path")
                val columnIndexOfScheme = getColumnIndexOrThrow(statement, "scheme")
                val columnIndexOfResponseTlsVersion = getColumnIndexOrThrow(statement, "responseTlsVersion")
                val columnIndexOfResponseCipherSuite = getColumnIndexOrThrow(statement, "responseCipherSuite")
                val columnIndexOfRequestPayloadSize = getColumnIndexOrThrow(statement, "requestPayloadSize")
                val columnIndexOfRequestContentType = getColumnIndexOrThrow(statement, "requestContentType")
                val columnIndexOfRequestHeaders = getColumnIndexOrThrow(statement, "requestHeaders")
                val columnIndexOfRequestHeadersSize = getColumnIndexOrThrow(statement, "requestHeadersSize")
                val columnIndexOfRequestBody = getColumnIndexOrThrow(statement, "requestBody")
                val columnIndexOfIsRequestBodyEncoded = getColumnIndexOrThrow(statement, "isRequestBodyEncoded")
                val columnIndexOfResponseCode = getColumnIndexOrThrow(statement, "responseCode")
                val columnIndexOfResponseMessage = getColumnIndexOrThrow(statement, "responseMessage")
                val columnIndexOfError = getColumnIndexOrThrow(statement, "error")
                val columnIndexOfResponsePayloadSize = getColumnIndexOrThrow(statement, "responsePayloadSize")
                val columnIndexOfResponseContentType = getColumnIndexOrThrow(statement, "responseContentType")
                val columnIndexOfResponseHeaders = getColumnIndexOrThrow(statement, "responseHeaders")
                val columnIndexOfResponseHeadersSize = getColumnIndexOrThrow(statement, "responseHeadersSize")
                val columnIndexOfResponseBody = getColumnIndexOrThrow(statement, "responseBody")
                val columnIndexOfIsResponseBodyEncoded = getColumnIndexOrThrow(statement, "isResponseBodyEncoded")
                val columnIndexOfResponseImageData = getColumnIndexOrThrow(statement, "responseImageData")
                val columnIndexOfGraphQlDetected = getColumnIndexOrThrow(statement, "graphQlDetected")
                val columnIndexOfGraphQlOperationName = getColumnIndexOrThrow(statement, "graphQlOperationName")
                val result = mutableListOf<HttpTransaction>()
                while (statement.step()) {
                    // Arguments are positional and must follow the HttpTransaction constructor
                    // order. Nullable columns map SQL NULL to Kotlin null.
                    val item = HttpTransaction(
                        statement.getLong(columnIndexOfId),
                        if (statement.isNull(columnIndexOfRequestDate)) null else statement.getLong(columnIndexOfRequestDate),
                        if (statement.isNull(columnIndexOfResponseDate)) null else statement.getLong(columnIndexOfResponseDate),
                        if (statement.isNull(columnIndexOfTookMs)) null else statement.getLong(columnIndexOfTookMs),
                        if (statement.isNull(columnIndexOfProtocol)) null else statement.getText(columnIndexOfProtocol),
                        if (statement.isNull(columnIndexOfMethod)) null else statement.getText(columnIndexOfMethod),
                        if (statement.isNull(columnIndexOfUrl)) null else statement.getText(columnIndexOfUrl),
                        if (statement.isNull(columnIndexOfHost)) null else statement.getText(columnIndexOfHost),
                        if (statement.isNull(columnIndexOfPath)) null else statement.getText(columnIndexOfPath),
                        if (statement.isNull(columnIndexOfScheme)) null else statement.getText(columnIndexOfScheme),
                        if (statement.isNull(columnIndexOfResponseTlsVersion)) null else statement.getText(columnIndexOfResponseTlsVersion),
                        if (statement.isNull(columnIndexOfResponseCipherSuite)) null else statement.getText(columnIndexOfResponseCipherSuite),
                        if (statement.isNull(columnIndexOfRequestPayloadSize)) null else statement.getLong(columnIndexOfRequestPayloadSize),
                        if (statement.isNull(columnIndexOfRequestContentType)) null else statement.getText(columnIndexOfRequestContentType),
                        if (statement.isNull(columnIndexOfRequestHeaders)) null else statement.getText(columnIndexOfRequestHeaders),
                        if (statement.isNull(columnIndexOfRequestHeadersSize)) null else statement.getLong(columnIndexOfRequestHeadersSize),
                        if (statement.isNull(columnIndexOfRequestBody)) null else statement.getText(columnIndexOfRequestBody),
                        statement.getLong(columnIndexOfIsRequestBodyEncoded).toInt() != 0,
                        if (statement.isNull(columnIndexOfResponseCode)) null else statement.getLong(columnIndexOfResponseCode).toInt(),
                        if (statement.isNull(columnIndexOfResponseMessage)) null else statement.getText(columnIndexOfResponseMessage),
                        if (statement.isNull(columnIndexOfError)) null else statement.getText(columnIndexOfError),
                        if (statement.isNull(columnIndexOfResponsePayloadSize)) null else statement.getLong(columnIndexOfResponsePayloadSize),
                        if (statement.isNull(columnIndexOfResponseContentType)) null else statement.getText(columnIndexOfResponseContentType),
                        if (statement.isNull(columnIndexOfResponseHeaders)) null else statement.getText(columnIndexOfResponseHeaders),
                        if (statement.isNull(columnIndexOfResponseHeadersSize)) null else statement.getLong(columnIndexOfResponseHeadersSize),
                        if (statement.isNull(columnIndexOfResponseBody)) null else statement.getText(columnIndexOfResponseBody),
                        statement.getLong(columnIndexOfIsResponseBodyEncoded).toInt() != 0,
                        if (statement.isNull(columnIndexOfResponseImageData)) null else statement.getBlob(columnIndexOfResponseImageData),
                        statement.getLong(columnIndexOfGraphQlDetected).toInt() != 0,
                        if (statement.isNull(columnIndexOfGraphQlOperationName)) null else statement.getText(columnIndexOfGraphQlOperationName)
                    )
                    result.add(item)
                }
                return result
            }
            4 -> {
                (input as SQLiteConnection).prepare(query).use { statement ->
                    bindArgs.forEachIndexed { index, value ->
                        val bindIndex = index + 1
                        // Same as mode 2, but values are bound as Long via Number, so fractions
                        // are truncated.
                        statement.bindLong(bindIndex, (value as Number).toLong())
                    }
                    statement.step()
                }
                return Unit
            }
            else -> {
                (input as SQLiteConnection).prepare(query).use { statement ->
                    bindArgs.forEachIndexed { index, value ->
                        val bindIndex = index + 1
                        // Every mode not listed above takes this path and behaves like mode 2.
                        statement.bindText(bindIndex, value as String)
                    }
                    statement.step()
                }
                return Unit
            }
        }
    }
}
