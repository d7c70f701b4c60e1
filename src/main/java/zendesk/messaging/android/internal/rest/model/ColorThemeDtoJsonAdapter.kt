/*
 * Converts ColorThemeDto to and from JSON, matching its three snake_case keys and rejecting null
 * or absent values. Reading walks the object once and fills a nullable local for each key. It
 * builds the DTO only after endObject. Writing emits the same three keys in a fixed order.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class ColorThemeDtoJsonAdapter(moshi: Moshi) : JsonAdapter<ColorThemeDto>() {
    /**
     * selectName returns a key's index in this list, so this order must match the 0, 1 and 2
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("primary_color",
            "message_color", "action_color")

    /**
     * One String adapter serves all three fields, and the name argument only labels Moshi's error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "primaryColor")

    override fun fromJson(reader: JsonReader): ColorThemeDto {
        var primaryColor: String? = null
        var messageColor: String? = null
        var actionColor: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null fails at once here, while a key that never appears is
                // caught after the loop.
                0 -> primaryColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("primaryColor",
                        "primary_color", reader)
                1 -> messageColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("messageColor",
                        "message_color", reader)
                2 -> actionColor = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actionColor",
                        "action_color", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent keys throw missingProperty in argument order, so an object with only
        // primary_color fails on messageColor.
        return ColorThemeDto(
            primaryColor = primaryColor ?: throw Util.missingProperty("primaryColor", "primary_color",
                    reader),
            messageColor = messageColor ?: throw Util.missingProperty("messageColor", "message_color",
                    reader),
            actionColor = actionColor ?: throw Util.missingProperty("actionColor", "action_color",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ColorThemeDto?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("primary_color")
        stringAdapter.toJson(writer, value.primaryColor)
        writer.name("message_color")
        stringAdapter.toJson(writer, value.messageColor)
        writer.name("action_color")
        stringAdapter.toJson(writer, value.actionColor)
        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(35).append("GeneratedJsonAdapter(").append("ColorThemeDto").append(')').toString()
}
