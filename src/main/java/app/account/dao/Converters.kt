/*
 * Turns typed values into strings and back, in pairs: dates and times as ISO-8601 text, enums by
 * constant name, and payment, settings, sign-up status and time-slot objects as JSON through the
 * default kotlinx.serialization Json instance. Each format function has a parse partner that reads
 * what it writes. Only the date functions accept and return null. The rest expect non-null input
 * and throw on text they cannot read.
 */
package app.account.dao

import io.selnolio.prisonVideo.`object`.AccountDocumentStatus
import io.selnolio.prisonVideo.`object`.Document
import io.selnolio.prisonVideo.`object`.Payment
import io.selnolio.prisonVideo.`object`.PrisonerSettings
import io.selnolio.prisonVideo.`object`.Subaccount
import io.selnolio.prisonVideo.`object`.TimeSlot
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Converters {

  /**
   * A null date stays null, so a missing value is stored as null rather than as text.
   */
  fun formatLocalDate(date: LocalDate?): String? {
    return date?.let { localDateFormatter.format(it) }
  }

  fun formatLocalDateTime(time: LocalDateTime?): String? {
    return time?.let { localDateTimeFormatter.format(it) }
  }

  /**
   * ISO_ZONED_DATE_TIME writes the offset and, for region zones, the zone id in brackets, so
   * parseZonedDateTime gets back the same zone.
   */
  fun formatZonedDateTime(time: ZonedDateTime?): String? {
    return time?.let { zonedDateTimeFormatter.format(it) }
  }

  /**
   * Text that does not match the ISO pattern makes parse throw DateTimeParseException.
   */
  fun parseLocalDate(s: String?): LocalDate? {
    return s?.let { LocalDate.from(localDateFormatter.parse(it)) }
  }

  fun parseLocalDateTime(s: String?): LocalDateTime? {
    return s?.let { LocalDateTime.from(localDateTimeFormatter.parse(it)) }
  }

  fun parseZonedDateTime(s: String?): ZonedDateTime? {
    return s?.let { ZonedDateTime.from(zonedDateTimeFormatter.parse(it)) }
  }

  ///////////////////////////////////////////////////////////////////////////
  // ZonedDateTime, LocalDate, LocalDateTime parsing complete
  // move onto remaining converters
  ///////////////////////////////////////////////////////////////////////////

  fun statusToString(documentStatus : AccountDocumentStatus) : String {
    return documentStatus.name
  }

  /**
   * enumValueOf matches the exact constant name and throws IllegalArgumentException for any other
   * string, so renaming a constant makes stored rows unreadable.
   */
  fun toStatus(value : String) = enumValueOf<AccountDocumentStatus>(value)

  fun documentReasonToString(documentReason : Document.DocumentStatusReason) : String {
    return documentReason.name
  }

  fun toDocumentReason(value : String) = enumValueOf<Document.DocumentStatusReason>(value)

  fun documentStatusToString(documentStatus : Document.DocumentStatus) : String {
    return documentStatus.name
  }

  fun toDocumentStatus(value : String) = enumValueOf<Document.DocumentStatus>(value)

  fun documentTypeToString(documentType : Document.DocumentType) : String {
    return documentType.name
  }

  fun toDocumentType(value : String) = enumValueOf<Document.DocumentType>(value)

  ///////////////////////////////////////////////////////////////////////////
  // enum parsing complete
  // move onto remaining converters
  ///////////////////////////////////////////////////////////////////////////

  fun paymentToJson(payment : Payment) : String {
    return Json.encodeToString(payment)
  }

  /**
   * Decoding throws SerializationException on malformed JSON or, with the default Json settings,
   * on keys the Payment class does not declare.
   */
  fun parsePayment(value : String) = Json.decodeFromString<Payment>(value)

  fun prisonerSettingsToJson(prisonerSettings : PrisonerSettings) : String {
    return Json.encodeToString(prisonerSettings)
  }

  fun parsePrisonerSettings(value : String) = Json.decodeFromString<PrisonerSettings>(value)

  fun signUpStatusToJson(signUpStatus : Subaccount.SignUpStatus) : String {
    return Json.encodeToString(signUpStatus)
  }

  fun parseSignUpStatus(value : String) = Json.decodeFromString<Subaccount.SignUpStatus>(value)

  fun timeSlotsToJson(slots : List<TimeSlot>) : String {
    return Json.encodeToString(slots)
  }

  /**
   * The whole list is one JSON array string; an empty list becomes [].
   */
  fun parseTimeSlots(value : String) = Json.decodeFromString<List<TimeSlot>>(value)

  private val zonedDateTimeFormatter = DateTimeFormatter.ISO_ZONED_DATE_TIME
  private val localDateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
  private val localDateFormatter = DateTimeFormatter.ISO_LOCAL_DATE
}
