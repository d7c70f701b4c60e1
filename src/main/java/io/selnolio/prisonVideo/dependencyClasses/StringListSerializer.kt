/*
 * Decodes a JSON field as a list of strings and accepts either a single value or an array.
 */
package io.selnolio.prisonVideo.dependencyClasses

import androidx.annotation.Keep
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

@Keep
object StringListSerializer : JsonTransformingSerializer<List<String>>(ListSerializer(String.serializer())) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Fix field from string to list of strings
        return if (element !is JsonArray) {
            // A lone value is wrapped, so "a" decodes to a one-element list. Encoding is not
            // transformed and writes an array.
            JsonArray(listOf(element))
        } else {
            element
        }
    }
}
