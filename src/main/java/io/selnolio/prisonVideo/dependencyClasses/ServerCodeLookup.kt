/*
 * Turns a server reply's HTTP status and its numeric SMD code into log lines and a single string
 * for the caller. lookupServerCodes parses the response body as JSON, takes the SMD code out with
 * PvcUtils.getSmdCode and passes both numbers to lookupServerCode, which does all the work. That
 * method first logs both raw inputs. It then logs a description of the HTTP status, which never
 * affects the result. Finally it maps the SMD code through one large when, where each listed code
 * logs an error and returns at once, either a fixed key text or text built from string resources.
 * The object holds no state of its own, so the two methods can be called in any order.
 */
package io.selnolio.prisonVideo.dependencyClasses

import io.selnolio.prisonVideo.R
import org.json.JSONObject
import app.network.PionResponse

/** Converts the codes received from the server into log output and a
 * displayable error message which can be shown to the participants. */
object ServerCodeLookup {

    /** Logs the meaning of the HTTP response code and the SMD code.
     * @param responseCode The HTTP response code, only logged.
     * @param smdCode The SMD code which is converted.
     * @return null if no SMD code is given, else the error key or a localised message for it.
     */
    fun lookupServerCode(responseCode: Int?, smdCode: Int?): String? {
        // Both raw inputs are logged before any branching, so the verbose log shows them even when
        // a branch below logs nothing for one of them. Kotlin string templates print a null value
        // as the text null inside the brackets.
        PvcUtils.logVerbose(
            "LT: ServerCodeLookup",
            "lookupServerCode: \n\tresponseCode   : [ $responseCode ]\n" +
                    "\tsmdCode        : [ $smdCode ]"
        )

        // A null HTTP code skips all status logging, but the SMD lookup below still runs. For
        // example, lookupServerCode(null, 1000) writes nothing here and still returns invalidTerm.
        if (responseCode != null) {
            // This when only picks a log level and a message. None of its branches returns or
            // changes a value, so the HTTP code never affects what the method returns. 200 and 202
            // go to verbose, 401 goes to warning, and every other value, listed or not, goes to
            // error.
            when (responseCode) {
                // Success statuses are logged only at verbose level, so they stay out of warning
                // and error output. A 200 that arrives with an SMD code still has that code mapped
                // below, because the SMD check never looks at the HTTP code.
                200 -> PvcUtils.logVerbose(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ Ok (aka request successful) ]"
                )

                // 202 also goes to verbose. Its label says the server accepted the request without
                // performing the action, and nothing here stops the SMD mapping that follows.
                202 -> PvcUtils.logVerbose(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ request accepted, action not performed ]"
                )

                // 401 is the only status logged as a warning. The extra lines print only the field
                // names twoFactor and twoFactorChallenge with placeholder words, never their
                // values, because this method receives two integers and not the response body.
                401 -> PvcUtils.logWarning(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ unauthorized ]\n" +
                            "\tadditional:\n" +
                            "\t\ttwoFactor : type\n" +
                            "\t\ttwoFactorChallenge : challenge"
                )

                // The label for 403 is a fixed text written here at error level; nothing from the
                // server's reply is added to it.
                403 -> PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ forbidden ]"
                )

                // 404 follows the same pattern as 403: a constant label at error level, with the
                // code itself interpolated for searching in the log.
                404 -> PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ not found ]"
                )

                // 500 is logged at error level like the other 4xx and 5xx statuses listed here;
                // only 401 is downgraded to a warning.
                500 -> PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ internal server error ]"
                )

                // 501 gets its own label. A status such as 502, which has no branch, falls to the
                // else branch and is logged as an unknown response code.
                501 -> PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ response yet not implemented ]"
                )

                // The maintenance message lists startDate and endDate as optional String fields,
                // again by name only. Their values stay in the JSON that lookupServerCodes builds
                // and does not pass on.
                503 -> PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: responseCode [ $responseCode ] : [ maintenance ]\n" +
                            "\tadditional:\n" +
                            "\t\tstartDate : String?\n" +
                            "\t\tendDate : String?"
                )

                else -> PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: UNKNOWN RESPONSE CODE: [ $responseCode ]"
                )
            }
        }

        // A missing SMD code ends the call here with null, after the HTTP code has already been
        // logged. lookupServerCodes reaches this path whenever the safe call on
        // PvcUtils.getSmdCode produces null.
        if (smdCode == null) {
            return null
        }

        // Every listed branch ends in return, so control only passes beyond this when for codes
        // that have no branch, and the when, used as a statement, needs no else. Listed codes give
        // one of three results: a fixed key text that is mostly the same word as in the log, the
        // shared invalid-submitted template filled with a field label, or a standalone message
        // resource.
        when (smdCode) {
            // 1000 is the lowest handled value. Anything below it, such as 999, 0 or a negative
            // number, has no branch and ends at the unknown-code return at the bottom.
            1000 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTerm"

                )
                return "invalidTerm"
            }
            // The returned key is the same word that the log line carries, so callers can compare
            // the result against tooShortTerm directly.
            1001 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : tooShortTerm"
                )
                return "tooShortTerm"
            }
            // There is no branch for 1100 or 1102. Those values fall through to the unknown-code
            // text, while 1101 and 1103 each return their own key.
            1101 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundUid"
                )
                return "notFoundUid"
            }
            // The log message ends with a colon but the returned key does not, so callers see
            // invalidUpdate without it.
            1103 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUpdate:"
                )
                return "invalidUpdate"
            }
            // This is the first branch that returns user-facing text instead of a key: the
            // invalid-submitted template is filled with the given_name label. The result therefore
            // depends on the device's current resources and language, not on a constant in this
            // file.
            1200 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidGivenName:"
                )
                // String.format with no Locale argument uses the default locale. The label is the
                // only format argument, so the template text decides where it appears, and Java's
                // formatter ignores an argument the template never references.
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.given_name)
                )
            }
            // This code fills the same template with the family_name label. Code 1251 further down
            // returns an identical string, so the two codes can be told apart only in the log, not
            // from the result.
            1201 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidFamilyName:"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.family_name)
                )
            }
            // Unlike the name codes just above, this code returns a fixed key, and that key keeps
            // a trailing colon. An equality check against the result must include the colon.
            1202 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDescription:"
                )
                return "invalidDescription:"
            }
            // The same pattern as 1202 applies: the returned text is invalidInternalId followed by
            // a colon, which matches the log line rather than the plain key style of 1211.
            1210 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidInternalId:"
                )
                return "invalidInternalId:"
            }
            // This returns a bare key with no resource lookup, so the text is the same whatever
            // the device language.
            1211 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : regexInternalId"
                )
                return "regexInternalId"
            }
            // The logged additional section names an indicator field with the placeholder ind; the
            // server's real value is never read. 1212 has no branch and falls through to the
            // unknown text.
            1213 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRestriction\n" +
                            "\tadditional:\n" +
                            "\t\tindicator : ind"
                )
                return "invalidRestriction"
            }
            // This code logs the same indicator note as 1213 but returns its own key, so a caller
            // can still tell the two restriction codes apart.
            1214 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundRestriction\n" +
                            "\tadditional:\n" +
                            "\t\tindicator : ind"
                )
                return "notFoundRestriction"
            }
            // This code carries an indicator and returns a key, while the phone codes 1239 and
            // 1258 further down return the localised phone template instead.
            1230 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPhoneObject\n" +
                            "\tadditional:\n" +
                            "\t\tindicator : ind"
                )
                return "invalidPhoneObject"
            }
            // This is a plain key branch. The values 1231 to 1234 have no branches and would
            // produce the unknown-code text.
            1235 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTestAccount"
                )
                return "invalidTestAccount"
            }
            // Codes 1236 and 1237 share one result, because both fill the template with the
            // date_of_birth label. For example, lookupServerCode(400, 1237) logs 400 through the
            // error else branch, then logs futureDateOfBirth, then returns the same text that 1236
            // would.
            1236 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDateOfBirth"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.date_of_birth)
                )
            }
            1237 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : futureDateOfBirth"
                )
                // The result is identical to the one for 1236; only the log names
                // futureDateOfBirth. By contrast, 1272 further down, which also concerns the date
                // of birth, returns a bare key and not this template.
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.date_of_birth)
                )
            }
            // The field label here is payment_details_phone_number_hint, the same label 1258 uses,
            // so both codes return the same text. The indicator named in the log is not read from
            // the reply.
            1239 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPhonePrimary\n" +
                            "\tadditional:\n" +
                            "\t\tindicator : ind"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.payment_details_phone_number_hint)
                )
            }
            // Codes 1240 and 1241 both map to the email_address label, so two different email
            // failures reach the caller as one message.
            1240 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidEmail"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.email_address)
                )
            }
            // This returns the same result as 1240. 1242 has no branch and falls through to the
            // unknown text.
            1241 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : formatEmail"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.email_address)
                )
            }
            // This code returns a key, while the neighbouring address codes 1244, 1245 and 1246
            // return localised template text.
            1243 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAddressObject"
                )
                return "invalidAddressObject"
            }
            // This fills the template with the address label; 1252 further down returns the
            // identical string.
            1244 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAddress1"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.address)
                )
            }
            // This uses the postcode label, the same one 1256 uses, so both codes produce the same
            // message.
            1245 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPostcode"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.postcode)
                )
            }
            // This is the only country-related code with a localised result. 1247 and 1257, which
            // also log country names, return bare keys.
            1246 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidCountry"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.country)
                )
            }
            // The key comes back unchanged; no template is involved even though 1246 just above
            // uses one.
            1247 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundCountry"
                )
                return "notFoundCountry"
            }
            // Codes 1248 to 1250 return bare keys instead of localised text. A caller that shows
            // the result directly displays the key word itself.
            1248 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAddress2"
                )
                return "invalidAddress2"
            }
            // This has the same key-only behaviour as 1248 and 1250; only the word differs.
            1249 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidCountyOrRegion"
                )
                return "invalidCountyOrRegion"
            }
            1250 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidCityOrVillage"
                )
                return "invalidCityOrVillage"
            }
            // This shares the family_name template with 1201, so the caller receives the same text
            // for either code.
            1251 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSurname"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.family_name)
                )
            }
            // This uses the address label, the same result as 1244.
            1252 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidStreetAddress"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.address)
                )
            }
            // 1253 returns a key. Of the address-detail codes from 1252 to 1256, only 1252 and
            // 1256 return templates.
            1253 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidExtendedAddress"
                )
                return "invalidExtendedAddress"
            }
            // 1254 returns a bare key; no resource lookup happens.
            1254 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidLocality"
                )
                return "invalidLocality"
            }
            // 1255 returns a bare key, like its neighbours 1253 and 1254.
            1255 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRegion"
                )
                return "invalidRegion"
            }
            // This uses the postcode label and returns the same text as 1245.
            1256 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPostalCode"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.postcode)
                )
            }
            // This returns a key even though the log concerns a country value, unlike 1246.
            1257 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidCountryCodeAlpha2"
                )
                return "invalidCountryCodeAlpha2"
            }
            // The log records that this number stands for two conditions on the server. The return
            // only offers the phone-number template, which is the same text as 1239.
            1258 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPhoneNumber OR invalidPhone (conflicting code on server)"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.payment_details_phone_number_hint)
                )
            }
            // The result is the key detailsAlreadyProvided; no user-facing text is built.
            1259 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : detailsAlreadyProvided"
                )
                return "detailsAlreadyProvided"
            }
            // The key is returned as it is logged.
            1260 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : currentlyInVisit"
                )
                return "currentlyInVisit"
            }
            // This returns a bare key, unlike the phone codes 1239 and 1258, which fill the
            // template.
            1261 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : formatPhone"
                )
                return "formatPhone"
            }
            // The returned key matches the logged word exactly.
            1262 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTestimonial"
                )
                return "invalidTestimonial"
            }
            // The key names both email and phone, but no template is filled, so the device
            // language plays no part.
            1263 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidEmailOrPhone"
                )
                return "invalidEmailOrPhone"
            }
            // 1264 ends this consecutive run from 1243. Codes 1265 to 1270 have no branches.
            1264 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : fileTooLarge"
                )
                return "fileTooLarge"
            }
            // 1271 starts the next consecutive run, which reaches 1288, and every code in it has
            // its own branch.
            1271 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRating"
                )
                return "invalidRating"
            }
            // This concerns the date of birth but returns a key, so it does not produce the
            // localised date_of_birth text that 1236 and 1237 give.
            1272 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : underageDateOfBirth"
                )
                return "underageDateOfBirth"
            }
            // This is the first code that returns a whole message resource with no template. The
            // uid named in the additional lines is never passed into the message, so the text is
            // the same for every user.
            1273 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : noChildContact\n" +
                            "\tadditional:\n" +
                            "\t\tuid : String"
                )
                return PvcUtils.getResourceString(R.string.smd_user_string_no_child_contact)
            }
            // This logs the same uid note as 1273 but returns a key rather than a message
            // resource.
            1274 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : noDocuments\n" +
                            "\tadditional:\n" +
                            "\t\tuid : String"
                )
                return "noDocuments"
            }
            // The key is returned unchanged.
            1275 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notInCurrentPrison"
                )
                return "notInCurrentPrison"
            }
            // The key is returned unchanged.
            1276 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : prisonRoomInDifferentPrison"
                )
                return "prisonRoomInDifferentPrison"
            }
            // The additional section names a Boolean limit field by name only; the result is the
            // same key whatever that value is.
            1277 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : noRemainingAvailability\n" +
                            "\tadditional:\n" +
                            "\t\tlimit : Boolean"
                )
                return "noRemainingAvailability"
            }
            // The returned key text matches the logged word.
            1278 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : noPaymentRequired"
                )
                return "noPaymentRequired"
            }
            // The key is returned unchanged.
            1279 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : transactionError"
                )
                return "transactionError"
            }
            // Codes 1280 and 1281 both return keys and are logged at error level like every other
            // SMD code.
            1280 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : shaIntegrityMismatch"
                )
                return "shaIntegrityMismatch"
            }
            // The key is returned as logged; nothing about the mismatch is passed on.
            1281 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : hmacSignatureMismatch"
                )
                return "hmacSignatureMismatch"
            }
            // The key is returned unchanged.
            1282 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : bothUsersEmail"
                )
                return "bothUsersEmail"
            }
            // The key is returned unchanged.
            1283 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : subaccountContactLink"
                )
                return "subaccountContactLink"
            }
            // 1284, 1285 and 1286 each return their own standalone message resource with no
            // template or argument, so the text is fixed per language.
            1284 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : maximumPendingVisits"
                )
                return PvcUtils.getResourceString(R.string.smd_user_string_max_pending)
            }
            // This returns a fixed localised message; the count that the log name refers to is not
            // part of the text.
            1285 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : exceededMaximumVisitSubaccounts"
                )
                return PvcUtils.getResourceString(R.string.smd_user_string_max_subaccount)
            }
            // This returns a fixed localised message resource.
            1286 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : externalRequestsDisabled"
                )
                return PvcUtils.getResourceString(R.string.smd_user_string_external_disabled)
            }
            // 1287 and 1288 close the 1271 run with bare keys. Any value from 1289 to 1299 falls
            // through.
            1287 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : videoCallArchivePastRetentionLimit"
                )
                return "videoCallArchivePastRetentionLimit"
            }
            // The key is returned unchanged.
            1288 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : videoCallArchiveNotUploaded"
                )
                return "videoCallArchiveNotUploaded"
            }
            // Codes 1300 to 1303 come in pairs of invalid and notFound for two numbered uids. Each
            // returns its own key, so the caller can tell which side failed.
            1300 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUid1"
                )
                return "invalidUid1"
            }
            // The key is returned unchanged.
            1301 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundUid1"
                )
                return "notFoundUid1"
            }
            // The key is returned unchanged.
            1302 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUid2"
                )
                return "invalidUid2"
            }
            // The key is returned unchanged.
            1303 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundUid2"
                )
                return "notFoundUid2"
            }
            // The key is returned unchanged.
            1304 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : bothUsersExternal"
                )
                return "bothUsersExternal"
            }
            // This fills the invalid-submitted template with a dedicated relationship resource
            // instead of a general field label.
            1305 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRelationship"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_relationship_1305)
                )
            }
            // The key is returned unchanged.
            1306 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidProtected"
                )
                return "invalidProtected"
            }
            // 1307 has no branch, so only 1308 in this area returns linkToThemself.
            1308 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : linkToThemself"
                )
                return "linkToThemself"
            }
            // The 1350s hold plural versions of the uid checks: 1350 and 1351 mirror 1300 and
            // 1301, each with its own key.
            1350 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUids"
                )
                return "invalidUids"
            }
            // The key is returned unchanged.
            1351 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundUids"
                )
                return "notFoundUids"
            }
            // The log names an illegalRelations object with the placeholder obj, and its content
            // is not read. 1352 has no branch.
            1353 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : illegalLink\n" +
                            "\tadditional:\n" +
                            "\t\tillegalRelations : obj"
                )
                return "illegalLink"
            }
            // The key is returned unchanged.
            1360 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMinorStatus"
                )
                return "invalidMinorStatus"
            }
            // The 1400 codes here are 1401, 1403, 1404, 1411 and 1413. Every other value from 1400
            // to 1499 falls through to the unknown text.
            1401 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidLocalisedDescription"
                )
                return "invalidLocalisedDescription"
            }
            // The key is returned unchanged.
            1403 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidType"
                )
                return "invalidType"
            }
            // The key is returned unchanged.
            1404 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundType"
                )
                return "notFoundType"
            }
            // The key is returned unchanged.
            1411 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUid"
                )
                return "invalidUid"
            }
            // The key is returned unchanged.
            1413 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : forbiddenRestriction"
                )
                return "forbiddenRestriction"
            }
            // Codes 1501 to 1504 form a consecutive run; 1500 itself has no branch.
            1501 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidVisitId"
                )
                return "invalidVisitId"
            }
            // This is the only code in the 1500 run that returns template text, filled with a
            // dedicated date resource.
            1502 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDate"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_date_1502)
                )
            }
            // The key is returned unchanged.
            1503 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidComment"
                )
                return "invalidComment"
            }
            // The key is returned unchanged.
            1504 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundComment"
                )
                return "notFoundComment"
            }
            // The 1600 codes here are 1601, 1604 and 1606 to 1611. Values 1602, 1603 and 1605 fall
            // through.
            1601 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPrison"
                )
                return "invalidPrison"
            }
            // The key is returned unchanged.
            1604 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRequester"
                )
                return "invalidRequester"
            }
            // The key is returned unchanged.
            1606 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : codeFailure"
                )
                return "codeFailure"
            }
            // The key is returned unchanged.
            1607 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : passwordFailure"
                )
                return "passwordFailure"
            }
            // Codes 1607 to 1611 all log password checks and return plain keys; none of them
            // builds a localised message.
            1608 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : pwnedPassword"
                )
                return "pwnedPassword"
            }
            // The key is returned unchanged.
            1609 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : passwordTooCommon"
                )
                return "passwordTooCommon"
            }
            // The key is returned unchanged.
            1610 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : passwordNotComplex"
                )
                return "passwordNotComplex"
            }
            // The key is returned unchanged.
            1611 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : passwordTooShort"
                )
                return "passwordTooShort"
            }
            // This is the only code in the consecutive 1700 to 1708 run that returns a message
            // resource; every other code in that run returns its key.
            1700 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidFcmToken"
                )
                return PvcUtils.getResourceString(R.string.smd_user_string_invalid_fcm)
            }
            // The key is returned unchanged.
            1701 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAuthToken"
                )
                return "invalidAuthToken"
            }
            // The key is returned unchanged.
            1702 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidHardToken"
                )
                return "invalidHardToken"
            }
            // The key is returned unchanged.
            1703 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundApplication"
                )
                return "notFoundApplication"
            }
            // The key is returned unchanged.
            1704 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundUser"
                )
                return "notFoundUser"
            }
            // The key is returned unchanged.
            1705 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidBucket"
                )
                return "invalidBucket"
            }
            // The key is returned unchanged.
            1706 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAWSRegion"
                )
                return "invalidAWSRegion"
            }
            // The key is returned unchanged.
            1707 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidKey"
                )
                return "invalidKey"
            }
            // 1708 closes that run; values from 1709 to 1799 have no branch.
            1708 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundVideoCall"
                )
                return "notFoundVideoCall"
            }
            // The 1800 codes here are 1800, 1802 and 1804. The odd values between them fall
            // through to the unknown text.
            1800 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : forbiddenVisit"
                )
                return "forbiddenVisit"
            }
            // The key is returned unchanged.
            1802 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notStartedVisit"
                )
                return "notStartedVisit"
            }
            // The key is returned unchanged.
            1804 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundPrison"
                )
                return "notFoundPrison"
            }
            // Codes 2000 to 2005 and 2007 to 2017 are consecutive runs; 2006 has no branch.
            2000 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidContact1Id"
                )
                return "invalidContact1Id"
            }
            // The key is returned unchanged.
            2001 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidContact2Id"
                )
                return "invalidContact2Id"
            }
            // For the values from 2002 to 2007 where the log reports two server meanings, the
            // returned text joins both names with OR. A caller comparing against a single key name
            // never matches these results.
            2002 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidProposer OR invalidEncryptionIV (server code conflict)"
                )
                return "invalidProposer OR invalidEncryptionIV"
            }
            // This returns both candidate names joined by OR, as 2002 does.
            2003 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDuration OR invalidEncryptionKey (server code conflict)"
                )
                return "invalidDuration OR invalidEncryptionKey"
            }
            // This returns both candidate names joined by OR, as 2002 does.
            2004 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAvailability OR invalidHmacSecret (server code conflict)"
                )
                return "invalidAvailability OR invalidHmacSecret"
            }
            // This returns both candidate names joined by OR, as 2002 does.
            2005 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : noSharedAvailability OR invalidIntegrityDigest (server code conflict)"
                )
                return "noSharedAvailability OR invalidIntegrityDigest"
            }
            // 2007 is the last code with two meanings. 2006, which sits between it and 2005, falls
            // through to the unknown text.
            2007 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : callDurationTooLong OR invalidDocumentRotation (server code conflict)"
                )
                return "callDurationTooLong OR invalidDocumentRotation"
            }
            // The key is returned unchanged.
            2008 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDocumentMirror"
                )
                return "invalidDocumentMirror"
            }
            // This fills the template with a dedicated document type resource; 2008 just above
            // returns only its key.
            2009 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDocumentType"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_document_type_2009)
                )
            }
            // This uses the expiry_date_hint label as the field name in the template.
            2010 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDocumentExpiry"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.expiry_date_hint)
                )
            }
            // This fills the template with the document label.
            2011 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidId"
                )
                return String.format(
                    PvcUtils.getResourceString(R.string.smd_user_string_invalid_submitted_template),
                    PvcUtils.getResourceString(R.string.document)
                )
            }
            // The key is returned unchanged.
            2012 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidData"
                )
                return "invalidData"
            }
            // The key is returned unchanged.
            2013 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundIdentityDocument"
                )
                return "notFoundIdentityDocument"
            }
            // This returns a key that differs from 1280's, although both names include an
            // integrity or sha mismatch.
            2014 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : integrityMismatch"
                )
                return "integrityMismatch"
            }
            // The uid named in the log is not read; the caller gets only the key.
            2015 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : signupDetailsRequired\n" +
                            "\tadditional:\n" +
                            "\t\tuid : String"
                )
                return "signupDetailsRequired"
            }
            // The log lists uid, reason and an optional expiresAt, by name only. The returned
            // user_banned resource takes no arguments, so the reason and expiry never reach the
            // message.
            2016 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : banned\n" +
                            "\tadditional:\n" +
                            "\t\tuid : String\n" +
                            "\t\treason : String\n" +
                            "\t\texpiresAt : String?"
                )
                return PvcUtils.getResourceString(R.string.user_banned)
            }
            // This returns the participant_banned resource, separate from the user_banned text of
            // 2016, so the caller can tell which side is banned.
            2017 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : contactBanned\n" +
                            "\tadditional:\n" +
                            "\t\tuid : String"
                )
                return PvcUtils.getResourceString(R.string.participant_banned)
            }
            // Codes 3001 to 3115 form one consecutive run in which every branch returns exactly
            // the word it logs, with no resource lookup. 3000 has no branch.
            3001 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidInstanceId"
                )
                return "invalidInstanceId"
            }
            // The key is returned unchanged.
            3002 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidVideoCallId"
                )
                return "invalidVideoCallId"
            }
            // The key is returned unchanged.
            3003 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUserId"
                )
                return "invalidUserId"
            }
            // The key is returned unchanged.
            3004 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMaintenance"
                )
                return "invalidMaintenance"
            }
            // The key is returned unchanged.
            3005 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidStatus"
                )
                return "invalidStatus"
            }
            3006 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidIncidents"
                )
                return "invalidIncidents"
            }
            // Codes 3007 and 3008 name start and end dates, while 3028 and 3029 further down name
            // start and end without Date. Each has its own key.
            3007 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidStartDate"
                )
                return "invalidStartDate"
            }
            3008 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidEndDate"
                )
                return "invalidEndDate"
            }
            3009 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMode"
                )
                return "invalidMode"
            }
            3010 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidName"
                )
                return "invalidName"
            }
            3011 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidResolved"
                )
                return "invalidResolved"
            }
            // Codes 3012 to 3014 name three password fields and return three distinct keys,
            // separate from the 1607 to 1611 password codes.
            3012 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPassword"
                )
                return "invalidPassword"
            }
            3013 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidNewPassword"
                )
                return "invalidNewPassword"
            }
            3014 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidConfirmPassword"
                )
                return "invalidConfirmPassword"
            }
            3015 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidNonce"
                )
                return "invalidNonce"
            }
            3016 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAmount"
                )
                return "invalidAmount"
            }
            // The key is returned unchanged.
            3017 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDeviceData"
                )
                return "invalidDeviceData"
            }
            3018 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidOSVersion"
                )
                return "invalidOSVersion"
            }
            // Codes 3018 and 3019 name OS and app versions, while 3036 and 3037 name version code
            // and version name. All four return separate keys.
            3019 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAppVersion"
                )
                return "invalidAppVersion"
            }
            3020 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidLanguage"
                )
                return "invalidLanguage"
            }
            3021 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTimezone"
                )
                return "invalidTimezone"
            }
            3022 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidModel"
                )
                return "invalidModel"
            }
            3023 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPlatform"
                )
                return "invalidPlatform"
            }
            3024 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidBasicCallPolling"
                )
                return "invalidBasicCallPolling"
            }
            3025 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTimeframe"
                )
                return "invalidTimeframe"
            }
            3026 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidGroup"
                )
                return "invalidGroup"
            }
            3027 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUntil"
                )
                return "invalidUntil"
            }
            3028 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidStart"
                )
                return "invalidStart"
            }
            // The key is returned unchanged.
            3029 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidEnd"
                )
                return "invalidEnd"
            }
            3030 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTimeBlockId"
                )
                return "invalidTimeBlockId"
            }
            3031 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRoomId"
                )
                return "invalidRoomId"
            }
            3032 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAction"
                )
                return "invalidAction"
            }
            3033 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidKeepPastRetentionLimit"
                )
                return "invalidKeepPastRetentionLimit"
            }
            3034 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDocumentAutomatic"
                )
                return "invalidDocumentAutomatic"
            }
            3035 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDocumentVideoCallId"
                )
                return "invalidDocumentVideoCallId"
            }
            3036 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidVersionCode"
                )
                return "invalidVersionCode"
            }
            3037 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidVersionName"
                )
                return "invalidVersionName"
            }
            3038 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDeprecated"
                )
                return "invalidDeprecated"
            }
            3039 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPage"
                )
                return "invalidPage"
            }
            3040 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidTitle"
                )
                return "invalidTitle"
            }
            3041 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPackageName"
                )
                return "invalidPackageName"
            }
            3042 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidToken"
                )
                return "invalidToken"
            }
            3043 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPrisonUnitId"
                )
                return "invalidPrisonUnitId"
            }
            3044 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidOptions"
                )
                return "invalidOptions"
            }
            3045 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidForceRequireIdentityDocument"
                )
                return "invalidForceRequireIdentityDocument"
            }
            // 3046 and 3047 differ only in the 1 or 2 in their names, and each returns its own
            // key.
            3046 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUser1SoundOnly"
                )
                return "invalidUser1SoundOnly"
            }
            3047 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUser2SoundOnly"
                )
                return "invalidUser2SoundOnly"
            }
            3048 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidReasonExternal"
                )
                return "invalidReasonExternal"
            }
            3049 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidReasonInternal"
                )
                return "invalidReasonInternal"
            }
            3050 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidNeverExpire"
                )
                return "invalidNeverExpire"
            }
            3051 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidExpiresAt"
                )
                return "invalidExpiresAt"
            }
            3052 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUrl"
                )
                return "invalidUrl"
            }
            3053 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidStatusReason"
                )
                return "invalidStatusReason"
            }
            3054 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidLimit"
                )
                return "invalidLimit"
            }
            3055 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSettings"
                )
                return "invalidSettings"
            }
            // The Monitor-named codes in this run, from 3056 onward, each return their setting
            // name as the key; none is turned into user text.
            3056 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorAudioAlerts"
                )
                return "invalidMonitorAudioAlerts"
            }
            3057 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorStartPaused"
                )
                return "invalidMonitorStartPaused"
            }
            3058 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorLogsTab"
                )
                return "invalidMonitorLogsTab"
            }
            3059 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorLocationFollow"
                )
                return "invalidMonitorLocationFollow"
            }
            3060 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorLocationInitialise"
                )
                return "invalidMonitorLocationInitialise"
            }
            3061 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorVideoHUD"
                )
                return "invalidMonitorVideoHUD"
            }
            3062 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDeviceSupervisorRefreshPin"
                )
                return "invalidDeviceSupervisorRefreshPin"
            }
            3063 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDeviceSupervisorRemovePin"
                )
                return "invalidDeviceSupervisorRemovePin"
            }
            3064 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDeviceSupervisorAudioAlerts"
                )
                return "invalidDeviceSupervisorAudioAlerts"
            }
            3065 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidStyleAlternatingTable"
                )
                return "invalidStyleAlternatingTable"
            }
            3066 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorAdvancedMonitoring"
                )
                return "invalidMonitorAdvancedMonitoring"
            }
            3067 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorConnectionLogic"
                )
                return "invalidMonitorConnectionLogic"
            }
            3068 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorGeolocation"
                )
                return "invalidMonitorGeolocation"
            }
            3069 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorAIOnlyIfPhotograph"
                )
                return "invalidMonitorAIOnlyIfPhotograph"
            }
            3070 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorSendVerboseReason"
                )
                return "invalidMonitorSendVerboseReason"
            }
            3071 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorAIDefaultThreshold"
                )
                return "invalidMonitorAIDefaultThreshold"
            }
            3072 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorKeepTerminatedPastRetentionLimit"
                )
                return "invalidMonitorKeepTerminatedPastRetentionLimit"
            }
            3073 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidApproverAllowCallWithUnverified"
                )
                return "invalidApproverAllowCallWithUnverified"
            }
            // Codes 3074 to 3084 carry Scheduler in their names and likewise return their keys
            // unchanged.
            3074 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerExternalRequests"
                )
                return "invalidSchedulerExternalRequests"
            }
            3075 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerMaximumPendingVisits"
                )
                return "invalidSchedulerMaximumPendingVisits"
            }
            3076 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerMaximumVisitSubaccounts"
                )
                return "invalidSchedulerMaximumVisitSubaccounts"
            }
            3077 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerMinimumVisitScheduleDayOffset"
                )
                return "invalidSchedulerMinimumVisitScheduleDayOffset"
            }
            3078 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerMaximumVisitScheduleDayOffset"
                )
                return "invalidSchedulerMaximumVisitScheduleDayOffset"
            }
            3079 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerEnforceMode"
                )
                return "invalidSchedulerEnforceMode"
            }
            3080 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerRequireManualConfirmation"
                )
                return "invalidSchedulerRequireManualConfirmation"
            }
            // The returned key is spelled exactly as logged, so a caller matching it must use the
            // same spelling.
            3081 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerMaximumMonthyVisits"
                )
                return "invalidSchedulerMaximumMonthyVisits"
            }
            3082 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerDefaultCallLength"
                )
                return "invalidSchedulerDefaultCallLength"
            }
            3083 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerDefaultBufferLength"
                )
                return "invalidSchedulerDefaultBufferLength"
            }
            3084 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerDefaultExpiryLength"
                )
                return "invalidSchedulerDefaultExpiryLength"
            }
            3085 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidContactUid"
                )
                return "invalidContactUid"
            }
            3086 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRoom"
                )
                return "invalidRoom"
            }
            // 3086, 3087 and 3088 name a room, room 1 and room 2, and each returns its own key.
            3087 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRoom1"
                )
                return "invalidRoom1"
            }
            3088 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidRoom2"
                )
                return "invalidRoom2"
            }
            3089 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidParticipants"
                )
                return "invalidParticipants"
            }
            3090 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidForce"
                )
                return "invalidForce"
            }
            3091 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidPayingEntityType"
                )
                return "invalidPayingEntityType"
            }
            3092 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidNotes"
                )
                return "invalidNotes"
            }
            3093 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidProtectedOverrideProtected"
                )
                return "invalidProtectedOverrideProtected"
            }
            3094 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidProtectedOverridePreventRecord"
                )
                return "invalidProtectedOverridePreventRecord"
            }
            3095 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidProtectedOverrideReason"
                )
                return "invalidProtectedOverrideReason"
            }
            3096 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidReason"
                )
                return "invalidReason"
            }
            3097 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidResponse"
                )
                return "invalidResponse"
            }
            3098 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorRemainingTimeOffset"
                )
                return "invalidMonitorRemainingTimeOffset"
            }
            3099 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorMaximumMonitoredCalls"
                )
                return "invalidMonitorMaximumMonitoredCalls"
            }
            3100 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorSubscribeCompositeHub"
                )
                return "invalidMonitorSubscribeCompositeHub"
            }
            3101 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidApproverBanFakeOrImpersonating"
                )
                return "invalidApproverBanFakeOrImpersonating"
            }
            3102 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSort"
                )
                return "invalidSort"
            }
            3103 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidAffectedResource"
                )
                return "invalidAffectedResource"
            }
            3104 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorAllowTrustAsIdentified"
                )
                return "invalidMonitorAllowTrustAsIdentified"
            }
            3105 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidDeviceSupervisorAutomaticLogin"
                )
                return "invalidDeviceSupervisorAutomaticLogin"
            }
            3106 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUserManagerDisablePrisonUnit"
                )
                return "invalidUserManagerDisablePrisonUnit"
            }
            3107 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUserManagerDisablePrisonerDateOfBirth"
                )
                return "invalidUserManagerDisablePrisonerDateOfBirth"
            }
            3108 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUserManagerDisablePrisonerChildContactLevel"
                )
                return "invalidUserManagerDisablePrisonerChildContactLevel"
            }
            3109 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorRetainStreams"
                )
                return "invalidMonitorRetainStreams"
            }
            3110 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorRetainStreamsAudioFilter"
                )
                return "invalidMonitorRetainStreamsAudioFilter"
            }
            3111 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorRetainStreamsVideoFilter"
                )
                return "invalidMonitorRetainStreamsVideoFilter"
            }
            3112 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUserManagerDisablePrisonStaffType"
                )
                return "invalidUserManagerDisablePrisonStaffType"
            }
            3113 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidUserManagerDisableProfessionalContactType"
                )
                return "invalidUserManagerDisableProfessionalContactType"
            }
            3114 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidMonitorAIPrisoner"
                )
                return "invalidMonitorAIPrisoner"
            }
            // 3115 is the last code in the run. Values from 3116 up to 5000 have no branches and
            // fall through to the unknown text.
            3115 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSchedulerDefaultAllowContactToChooseDate"
                )
                return "invalidSchedulerDefaultAllowContactToChooseDate"
            }
            // Codes 5001 to 5012 form a consecutive run of notFound keys, each returned exactly as
            // logged.
            5001 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundContactLink"
                )
                return "notFoundContactLink"
            }
            5002 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundUnidentifiedParticipant"
                )
                return "notFoundUnidentifiedParticipant"
            }
            5003 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundPrisonUnit"
                )
                return "notFoundPrisonUnit"
            }
            5004 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundPrisonTimeBlock"
                )
                return "notFoundPrisonTimeBlock"
            }
            5005 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundPrisonRoom"
                )
                return "notFoundPrisonRoom"
            }
            5006 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundAppPackage"
                )
                return "notFoundAppPackage"
            }
            5007 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundEncryptedPayload"
                )
                return "notFoundEncryptedPayload"
            }
            5008 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundParticipants"
                )
                return "notFoundParticipants"
            }
            5009 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundDevice"
                )
                return "notFoundDevice"
            }
            5010 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundExternal"
                )
                return "notFoundExternal"
            }
            5011 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundImage"
                )
                return "notFoundImage"
            }
            // 5012 closes the 5000 run; 5013 and above fall through until 9001.
            5012 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : notFoundAuthPermissionRequest"
                )
                return "notFoundAuthPermissionRequest"
            }
            // 9001 is the highest handled code. For example, 9002 skips every branch and returns
            // UNKNOWN STATUS SMD CODE: [ 9002 ].
            9001 -> {
                PvcUtils.logError(
                    "LT: ServerCodeLookup",
                    "lookupServerCode: smdCode: [ $smdCode ] : invalidSessionKey"
                )
                return "invalidSessionKey"
            }
        }

        // This is reached only for codes with no branch above, such as 1500, 4000 or any negative
        // number. This log line carries only the method name; the code value appears in the
        // verbose line logged at the start and in the returned text.
        PvcUtils.logError(
            "LT: ServerCodeLookup",
            "lookupServerCode: "
        )
        // The unknown-code result is a non-null string, so a caller that treats null as no SMD
        // code sees this text like any other error result. For example, smdCode 4000 returns
        // UNKNOWN STATUS SMD CODE: [ 4000 ].
        return "UNKNOWN STATUS SMD CODE: [ $smdCode ]"
    }

    /** Reads the SMD code from the response body and looks it up together with the response code. */
    fun lookupServerCodes(apiResponse: PionResponse): String? {
        // Only the method name is logged here; the codes themselves are logged by lookupServerCode
        // once it is called.
        PvcUtils.logVerbose(
            "LT: ServerCodeLookup",
            "lookupServerCodes: "
        )

        // The body is converted with toString and parsed as a JSON object. If that text is not a
        // JSON object, the JSONObject constructor throws JSONException, and nothing here catches
        // it, so the exception reaches the caller before any lookup happens.
        val responseJson = JSONObject(apiResponse.response.toString())
        // The safe call passes null through when PvcUtils.getSmdCode finds no code, and
        // lookupServerCode then returns null after logging the HTTP code. For example, a body
        // yielding 1604 with code 400 returns invalidRequester.
        return lookupServerCode(apiResponse.code, PvcUtils.getSmdCode(responseJson)?.toInt())
    }
}
