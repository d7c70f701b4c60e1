/*
 * Holds the status code, headers and response body returned by PionClient, with equality and hash
 * code over all three fields. response is typed Any but PionClient always stores a String.
 * toString prints the name as PIONResponse.
 */
package app.network

import okhttp3.Headers

class PionResponse(
    val code: Int,
    val headers: Headers,
    val response: Any
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PionResponse) return false

        if (code != other.code) return false
        if (headers != other.headers) return false
        if (response != other.response) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code
        result = 31 * result + headers.hashCode()
        result = 31 * result + response.hashCode()
        return result
    }

    override fun toString(): String {
        return "PIONResponse(code=$code, headers=$headers, response=$response)"
    }
}
