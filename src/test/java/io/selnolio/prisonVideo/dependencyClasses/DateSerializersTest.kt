/*
 * Checks that ZonedDateTimeAsStringSerializer keeps a date string's instant, moves the result into
 * the system default zone, writes it back in UTC, and reads a string with no offset as UTC.
 */
package io.selnolio.prisonVideo.dependencyClasses

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.ZoneId
import java.time.ZonedDateTime

class DateSerializersTest {

    @Test
    fun serverDatesKeepTheirInstantAndAreWrittenInUtc() {
        val parsed = Json.decodeFromString(ZonedDateTimeAsStringSerializer, "\"2024-03-01T10:00:00+02:00\"")
        assertEquals(ZonedDateTime.parse("2024-03-01T08:00:00Z").toInstant(), parsed.toInstant())
        assertEquals(ZoneId.systemDefault(), parsed.zone)
        // 10:00 at +02:00 is 08:00 UTC, so the written string holds 08:00Z with the [UTC] region,
        // even though the parsed value carries the system zone.
        assertEquals("\"2024-03-01T08:00:00Z[UTC]\"", Json.encodeToString(ZonedDateTimeAsStringSerializer, parsed))
    }

    @Test
    fun aDateWithoutOffsetIsReadAsUtc() {
        // Wrapping the serializer in ListSerializer shows it also works as an element serializer
        // inside a JSON array.
        val parsed = Json.decodeFromString(ListSerializer(ZonedDateTimeAsStringSerializer), "[\"2024-03-01T10:00:00\"]")
        assertEquals(ZonedDateTime.parse("2024-03-01T10:00:00Z").toInstant(), parsed[0].toInstant())
    }
}
