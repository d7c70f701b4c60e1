/*
 * Reads and writes AppDto as a JSON object whose keys _id, status and name are all strings, with
 * _id mapped to the id property. fromJson walks the object's names once, fills local variables and
 * builds AppDto only at the end, while toJson writes the three keys in a fixed order.
 */
package zendesk.messaging.android.internal.rest.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Objects

internal class AppDtoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AppDto>() {

    private val options: JsonReader.Options =
        JsonReader.Options.of("_id", "status", "name")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(
            String::class.java, emptySet(), "id"
    )

    override fun toString(): String = buildString(28) {
            append("GeneratedJsonAdapter(").append("AppDto").append(')') }

    override fun fromJson(reader: JsonReader): AppDto {
        var id: String? = null
        var status: String? = null
        var name: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any other name, so unknown
            // keys are skipped together with their values.
            when (reader.selectName(options)) {
                0 -> {
                  id = stringAdapter.fromJson(reader)
                  // A key that is present but holds JSON null fails here with unexpectedNull,
                  // which differs from a missing key, which fails when AppDto is built below.
                  id ?: throw Util.unexpectedNull("id", "_id", reader)
                }
                1 -> {
                  status = stringAdapter.fromJson(reader)
                  status ?: throw Util.unexpectedNull("status", "status", reader)
                }
                2 -> {
                  name = stringAdapter.fromJson(reader)
                  name ?: throw Util.unexpectedNull("name", "name", reader)
                }
                -1 -> {
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any of the three keys absent from the object throws missingProperty, and a repeated key
        // keeps its last value.
        return AppDto(
                id = id ?: throw Util.missingProperty("id", "_id", reader),
                status = status ?: throw Util.missingProperty("status", "status", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader)
    )
    }

    override fun toJson(writer: JsonWriter, value_: AppDto?) {
        // A null value cannot be written directly, and the message points callers to nullSafe.
        val value = Objects.requireNonNull<AppDto>(value_, "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("_id")
        stringAdapter.toJson(writer, value.id)
        writer.name("status")
        stringAdapter.toJson(writer, value.status)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}
