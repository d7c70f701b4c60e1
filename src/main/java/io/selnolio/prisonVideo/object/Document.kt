/*
 * Holds one attached document of a user and maps it to and from its serialized form through
 * kotlinx.serialization, with custom serializers for the type, status, reason and dates.
 * documentId and ownerId are @Transient, so they are skipped when encoding and take their defaults
 * of 0 and "" when decoding, unless the caller sets them afterwards. Each nested enum turns an
 * external string key into a constant through its companion fromKey. Type and status lookups throw
 * on an unknown key, while the reason lookup falls back to NONE. getReasonText turns a reason into
 * localized text, and equals and hashCode compare every constructor field.
 */
package io.selnolio.prisonVideo.`object`

import io.selnolio.prisonVideo.R
import io.selnolio.prisonVideo.dependencyClasses.PvcUtils as AppLogger
import io.selnolio.prisonVideo.dependencyClasses.DocumentReasonSerializer
import io.selnolio.prisonVideo.dependencyClasses.DocumentStatusSerializer
import io.selnolio.prisonVideo.dependencyClasses.DocumentTypeSerializer
import io.selnolio.prisonVideo.dependencyClasses.LocalDateAsStringSerializer
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Attached documents of a user
 *
 * @param type Type of [document][Document]
 * @param dateAdded Date added the [document][Document]
 * @param expiry Expiry of the [document][Document] and the image should be updated
 * @param status Status of the [document][Document] approval
 * @param statusReason Reason for the [document][Document] status
 * @param documentId The id of the [document][Document]
 * @param ownerId The id of the owner of the [document][Document]
 */
@Serializable
class Document (
    @Transient
    val documentId: Long = 0,
    @Transient
    var ownerId: String = "",
    @Serializable(with = DocumentTypeSerializer::class)
    val type: DocumentType,
    @Serializable(with = LocalDateAsStringSerializer::class)
    val dateAdded: LocalDate,
    @Serializable(with = LocalDateAsStringSerializer::class)
    val expiry: LocalDate? = null,
    @Serializable(with = DocumentStatusSerializer::class)
    val status: DocumentStatus,
    @Serializable(with = DocumentReasonSerializer::class)
    val statusReason: DocumentStatusReason = DocumentStatusReason.NONE,
) {
    /**
     * Types of the [documents][Document]
     *
     * @property key Key of the enum
     * @property label Name of the [document][Document]
     * @property expiryRequired Is expiry required for the [document][Document]
     */
    enum class DocumentType(val key: String, val label: String, private val expiryRequired: Boolean) {
        /**
         * The label arguments are evaluated once, when the enum class is first initialized, so
         * each label keeps the resource text of that moment and is not re-read later.
         */
        EMPLOYMENT_CARD("employersCard", AppLogger.getResourceString(R.string.doc_type_employment_card), true),
        STUDENT_CARD("studentCard", AppLogger.getResourceString(R.string.doc_type_student_card), true),
        DRIVING_LICENSE("drivingLicense", AppLogger.getResourceString(R.string.doc_type_driving_licence), true),
        /**
         * PHOTOGRAPH is the only type created with expiryRequired set to false.
         */
        PHOTOGRAPH("photograph", AppLogger.getResourceString(R.string.doc_type_photograph), false),
        NATIONAL_ID_CARD("nationalIdCard", AppLogger.getResourceString(R.string.doc_type_national_id_card), true),
        PASSPORT("passport", AppLogger.getResourceString(R.string.doc_type_passport), true),
        PASS_CARD("passCard", AppLogger.getResourceString(R.string.doc_type_pass_card), true);

        /**
         * Read-only public view of the private expiryRequired flag.
         */
        val isExpiryRequired get() = expiryRequired

        /**
         * Static functions for the enum
         */
        companion object {
            /**
             * The key match ignores case, so "PASSPORT" and "passport" both give PASSPORT. A key
             * that matches no entry, such as "visa", makes firstOrNull return null, and the !!
             * then throws a NullPointerException.
             */
            fun fromKey(value: String): DocumentType = DocumentType.entries.firstOrNull { it.key.equals(value, true) }!!
        }
    }

    /**
     * Statuses of the [documents][Document]
     *
     * @property key Key of the enum
     */
    enum class DocumentStatus(val key: String) {
        VERIFIED("verified"),
        UNVERIFIED("unverified"),
        REJECTED("rejected");

        /**
         * Static functions for the enum
         */
        companion object {
            /**
             * Same lookup as DocumentType.fromKey: "Verified" gives VERIFIED, and any key outside
             * the three listed ones throws a NullPointerException.
             */
            fun fromKey(value: String): DocumentStatus = DocumentStatus.entries.firstOrNull { it.key.equals(value, true) }!!
        }
    }

    /**
     * Reasons for the [status][DocumentStatus] of [documents][Document]
     *
     * @property key Key of the enum
     */
    enum class DocumentStatusReason(val key: String) {
        /**
         * These keys are the strings matched by fromKey, ignoring case, so changing one changes
         * which input maps to the constant.
         */
        NO_FACE("noFace"),
        MULTIPLE_FACES("multipleFaces"),
        MISMATCH_WITHIN("mismatchWithin"),
        MISMATCH("mismatch"),
        MISMATCH_AGE("mismatchAge"),
        MISMATCH_OTHER_USER("mismatchOtherUser"),
        FACE_NOT_CLEAR("faceNotClear"),
        FACE_NOT_ALIGNED("faceNotAligned"),
        INAPPROPRIATE("inappropriate"),
        TYPE_NOT_VALID("typeNotValid"),
        TEXT_NOT_CLEAR("textNotClear"),
        CROPPED("cropped"),
        MISMATCH_DETAILS("mismatchDetails"),
        FAKE_OR_IMPERSONATING("fakeOrImpersonating"),
        LIGHTING("lighting"),
        PHOTO_OF_PHOTO("photoOfPhoto"),
        ID_TYPE_NOT_ACCEPTED("idTypeNotAccepted"),
        BLURRY("blurry"),
        ID_DAMAGED("idDamaged"),
        /**
         * NONE is both the constructor default for statusReason and the fallback of fromKey.
         */
        NONE("none"),
        UNDEFINED("undefined");

        /**
         * Static functions for the enum
         */
        companion object {
            /**
             * Unlike the other two lookups, an unknown key does not throw. For example
             * "somethingNew" yields NONE. UNDEFINED is produced only by the key "undefined".
             */
            fun fromKey(value: String): DocumentStatusReason = DocumentStatusReason.entries.firstOrNull { it.key.equals(value, true) } ?: NONE
        }
    }

    /**
     * Equals
     *
     * @param other Other [document][Document]
     */
    override fun equals(other: Any?): Boolean {
        // Identity shortcut, so a document always equals itself without comparing fields.
        if (this === other)
            return true
        if (other !is Document)
            return false
        // The transient ids also count here. Two documents decoded from identical data but given
        // different ids or owners afterwards are therefore not equal. Because ownerId is a var,
        // equality and hash depend on its value at the moment of the call.
        if (this.documentId != other.documentId)
            return false
        if (this.ownerId != other.ownerId)
            return false
        if (this.type != other.type)
            return false
        if (this.dateAdded != other.dateAdded)
            return false
        if (this.expiry != other.expiry)
            return false
        if (this.status != other.status)
            return false
        if (this.statusReason != other.statusReason)
            return false

        return true
    }

    /**
     * Hash code
     */
    override fun hashCode(): Int {
        // Combines the same seven fields that equals checks, multiplying by 31 between steps, so
        // equal documents get equal hashes. Any field added to equals must be added here too.
        var result = documentId.hashCode()
        result = 31 * result + ownerId.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + dateAdded.hashCode()
        // A null expiry contributes 0, matching equals, which treats two null expiries as equal.
        result = 31 * result + (expiry?.hashCode() ?: 0)
        result = 31 * result + status.hashCode()
        result = 31 * result + statusReason.hashCode()
        return result
    }

    /**
     * String
     */
    override fun toString(): String {
        // Lists all seven fields, including the transient ids that the serialized form leaves out.
        return "Document(documentId=$documentId, ownerId=$ownerId, type=$type, dateAdded=$dateAdded, expiry=$expiry, status=$status, statusReason=$statusReason)"
    }

    /**
     * Static functions for the class
     */
    companion object {
        /**
         * Get the localized description of a [status reason][DocumentStatusReason]
         *
         * @param statusReason Status reason
         */
        fun getReasonText(statusReason: DocumentStatusReason): String =
            when (statusReason) {
                // The when is an expression over the enum, so it must cover every constant. Adding
                // a new DocumentStatusReason fails to compile until it gets a branch here.
                DocumentStatusReason.NO_FACE -> AppLogger.getResourceString(R.string.reject_no_face)
                DocumentStatusReason.MULTIPLE_FACES -> AppLogger.getResourceString(R.string.reject_multiple_faces)
                DocumentStatusReason.MISMATCH_WITHIN -> AppLogger.getResourceString(R.string.reject_faces_within)
                DocumentStatusReason.MISMATCH -> AppLogger.getResourceString(R.string.reject_mismatch)
                DocumentStatusReason.MISMATCH_AGE -> AppLogger.getResourceString(R.string.reject_age)
                DocumentStatusReason.MISMATCH_OTHER_USER -> AppLogger.getResourceString(R.string.reject_other_user)
                DocumentStatusReason.FACE_NOT_CLEAR -> AppLogger.getResourceString(R.string.reject_face_not_clear)
                DocumentStatusReason.FACE_NOT_ALIGNED -> AppLogger.getResourceString(R.string.reject_face_not_aligned)
                DocumentStatusReason.INAPPROPRIATE -> AppLogger.getResourceString(R.string.reject_inappropriate)
                DocumentStatusReason.TYPE_NOT_VALID -> AppLogger.getResourceString(R.string.reject_type_not_valid)
                DocumentStatusReason.TEXT_NOT_CLEAR -> AppLogger.getResourceString(R.string.reject_text_not_clear)
                DocumentStatusReason.CROPPED -> AppLogger.getResourceString(R.string.reject_cropped)
                DocumentStatusReason.MISMATCH_DETAILS -> AppLogger.getResourceString(R.string.reject_mismatch_details)
                DocumentStatusReason.FAKE_OR_IMPERSONATING -> AppLogger.getResourceString(R.string.reject_fake_or_impersonating)
                DocumentStatusReason.LIGHTING -> AppLogger.getResourceString(R.string.reject_lighting)
                DocumentStatusReason.PHOTO_OF_PHOTO -> AppLogger.getResourceString(R.string.reject_photo_of_photo)
                DocumentStatusReason.ID_TYPE_NOT_ACCEPTED -> AppLogger.getResourceString(R.string.reject_id_type_not_accepted)
                DocumentStatusReason.BLURRY -> AppLogger.getResourceString(R.string.reject_blurry)
                DocumentStatusReason.ID_DAMAGED -> AppLogger.getResourceString(R.string.reject_id_damaged)

                // No specific reason given: fall back to the mismatch text
                DocumentStatusReason.NONE -> AppLogger.getResourceString(R.string.reject_mismatch)

                // UNDEFINED has its own text, while NONE reuses the mismatch text. Both may reach
                // this method, since NONE is the default and the fromKey fallback.
                DocumentStatusReason.UNDEFINED -> AppLogger.getResourceString(R.string.reject_undefined)
            }
    }
}
