/*
 * Turns one flight's interpreted status code and its departure and arrival details into UI values:
 * a color resource, localized time labels and a boarding description. Each method reads
 * flight.info.statusInterpreted and compares it by string equality against the FlightStatus codes,
 * so an unlisted code falls to each method's default branch. Departure and arrival times both go
 * through getTimeString, which is fed the fields of the matching FlightDetails. All text comes
 * from string resources, filled in by Phrase through the held Context.
 */
package com.velbero.business.Helpers

import android.content.Context
import com.velbero.R
import com.velbero.data.Flight
import com.velbero.data.FlightDetails
import com.velbero.extensions.formatFlightDate
import com.squareup.phrase.Phrase
import org.threeten.bp.Instant
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime

class FlightHelper(val flight: Flight, val context: Context) {

    /**
     * Status codes are plain strings, and several come in pairs such as S_DLY and _S_DLY_; every
     * method below treats both spellings of a pair alike.
     */
    class FlightStatus {
        companion object {
            val STATUS_UNKNOWN_DIVERTED = "D"
            val STATUS_UNKNOWN_DATA_NEEDED = "DN"
            val STATUS_UNKNOWN_NOT_OPERATIONAL = "NO"
            val STATUS_UNKNOWN_REDIRECTED = "R"
            val STATUS_UNKNOWN_UNKNOWN = "U"
            val STATUS_IN_AIR = "A"
            val STATUS_CANCELED = "C"
            val STATUS_LANDED = "L"
            val STATUS_SCHEDULED = "S"
            val STATUS_SCHEDULED_ON_TIME = "S_TDY"
            val STATUS_SCHEDULED_ON_TIME_ = "_S_TDY_"
            val STATUS_SCHEDULED_DELAYED = "S_DLY"
            val STATUS_SCHEDULED_DELAYED_ = "_S_DLY_"
            val STATUS_LANDED_LATE = "L_DLY"
            val STATUS_LANDED_LATE_ = "_L_DLY_"
            val STATUS_LANDED_EARLY = "L_ELY"
            val STATUS_LANDED_EARLY_ = "_L_ELY_"
        }
    }

    /**
     * Diverted, data-needed, not-operational, unknown and landed-late give orangeDark; canceled
     * and scheduled-delayed give red; plain landed gives grayDarkText. Every other value gives
     * green, including redirected, in-air, scheduled, on-time, landed-early and any unlisted
     * string.
     */
    fun getStatusColorRes(): Int {
        val status = flight.info.statusInterpreted

        if (status == FlightStatus.STATUS_UNKNOWN_DIVERTED
                || status == FlightStatus.STATUS_UNKNOWN_DATA_NEEDED
                || status == FlightStatus.STATUS_UNKNOWN_NOT_OPERATIONAL
                || status == FlightStatus.STATUS_UNKNOWN_UNKNOWN
                || status == FlightStatus.STATUS_LANDED_LATE
                || status == FlightStatus.STATUS_LANDED_LATE_) {
            return R.color.orangeDark
        } else if (status == FlightStatus.STATUS_CANCELED
                || status == FlightStatus.STATUS_SCHEDULED_DELAYED
                || status == FlightStatus.STATUS_SCHEDULED_DELAYED_) {
            return R.color.red
        } else if (status == FlightStatus.STATUS_LANDED) {
            return R.color.grayDarkText
        } else {
            return R.color.green
        }
    }

    /**
     * getArrivalTime below does the same with the arrival details, so both labels follow one set
     * of day rules.
     */
    fun getDepartureTime(): CharSequence {
        return flight.departureFlightDetails.run {
            getTimeString(lastKnownTimestamp, scheduledGateTimestamp, airportTimezoneShort, airportTimezone,
                    lastKnownTimestampFormatted, flightDate, flightTime)
        }
    }

    fun getArrivalTime(): CharSequence {
        return flight.arrivalFlightDetails.run {
            getTimeString(lastKnownTimestamp, scheduledGateTimestamp, airportTimezoneShort, airportTimezone,
                    lastKnownTimestampFormatted, flightDate, flightTime)
        }
    }

    /**
     * Uses the last known timestamp for delayed, landed-early and landed-late statuses, and the
     * scheduled one otherwise. It then compares that time's date in the airport zone with the
     * device's current date, both formatted by formatFlightDate. Matching dates give the today
     * text, a match one day ahead gives the tomorrow text, a later time gives the full date-time
     * text, and anything else gives the empty-time resource.
     */
    fun getTimeString(
            lastKnownTimestamp: Long,
            scheduledTimestamp: Long,
            timeZoneShort: String,
            timeZone: String,
            lastKnownTimeString: String,
            flightDate: String,
            flightTime: String
    ): CharSequence {
        val status = flight.info.statusInterpreted
        val timestamp =
                if ((status == FlightStatus.STATUS_SCHEDULED_DELAYED || status == FlightStatus.STATUS_SCHEDULED_DELAYED_)
                        || (status == FlightStatus.STATUS_LANDED_EARLY || status == FlightStatus.STATUS_LANDED_EARLY_)
                        || (status == FlightStatus.STATUS_LANDED_LATE || status == FlightStatus.STATUS_LANDED_LATE_))
                    lastKnownTimestamp
                else
                    scheduledTimestamp
        val now = LocalDateTime.now()
        // The timestamp is read as epoch seconds, and ZoneId.of throws if timeZone is not a valid
        // zone ID.
        val airportDatetimeForTimeString = ZonedDateTime.ofInstant(Instant.ofEpochSecond(timestamp), ZoneId.of(timeZone))

        return when {
            now.formatFlightDate() == airportDatetimeForTimeString.formatFlightDate() -> {
                Phrase.from(context.getString(R.string.flight_time_today))
                        .put("flight_date", flightDate)
                        .put("flight_time", flightTime)
                        .put("timezone", timeZoneShort)
                        .format()
            }

            // Subtracting one day lets the same equality detect tomorrow. For example, with an
            // airport date of the 15th and a device date of the 14th, the 15th minus one day
            // formats like now.
            now.formatFlightDate() == airportDatetimeForTimeString.minusDays(1).formatFlightDate() -> {
                Phrase.from(context.getString(R.string.flight_time_tomorrow))
                        .put("flight_date", flightDate)
                        .put("flight_time", flightTime)
                        .put("timezone", timeZoneShort)
                        .format()
            }

            // The zone is dropped here, so the airport's wall-clock time is compared directly with
            // the device's. This branch fills in lastKnownTimeString, not flightDate and
            // flightTime.
            now.isBefore(airportDatetimeForTimeString.toLocalDateTime()) -> {
                Phrase.from(context.getString(R.string.flight_time))
                        .put("flight_date_time", lastKnownTimeString)
                        .put("timezone", timeZoneShort)
                        .format()
            }

            else -> {
                // Reached for a time that is on neither today's nor tomorrow's date and is not
                // later than now.
                context.getString(R.string.flight_time_empty)
            }
        }
    }

    fun getBoardingDescription(): String {

        // TODO gérer les départs et arrivés
        val departureInfo = flight.departureFlightDetails
        val arrivalInfo = flight.arrivalFlightDetails
        val status = flight.info.statusInterpreted

        // Branches are tested in order and each one returns. A delay is inserted only when it is
        // above zero; zero or negative minutes select the default text. A status that matches no
        // branch, redirected included, returns an empty string.
        when {
            status == FlightStatus.STATUS_UNKNOWN_DIVERTED -> {
                return context.getString(R.string.boarding_description_d)
            }

            status == FlightStatus.STATUS_UNKNOWN_DATA_NEEDED -> {
                return context.getString(R.string.boarding_description_dn)
            }

            status == FlightStatus.STATUS_UNKNOWN_NOT_OPERATIONAL -> {
                return context.getString(R.string.boarding_description_no)
            }

            status == FlightStatus.STATUS_UNKNOWN_UNKNOWN -> {
                return context.getString(R.string.boarding_description_u)
            }

            status == FlightStatus.STATUS_IN_AIR -> {
                // In-air and scheduled-delayed statuses report the departure delay, while
                // landed-late and landed-early report the arrival delay.
                if (departureInfo.delayMinutes > 0) {
                    return Phrase.from(context.getString(R.string.boarding_description_a))
                            .put("delay", departureInfo.delayMinutes)
                            .format()
                            .toString()
                } else {
                    return context.getString(R.string.boarding_description_a_default)
                }
            }


            status == FlightStatus.STATUS_CANCELED -> {
                return context.getString(R.string.boarding_description_c)
            }

            status == FlightStatus.STATUS_LANDED -> {
                // The landed text is filled with the departure airport's city, not the arrival
                // city.
                return Phrase.from(context.getString(R.string.boarding_description_l))
                        .put("airport_city", departureInfo.airportCity)
                        .format()
                        .toString()
            }

            status == FlightStatus.STATUS_SCHEDULED -> {
                return context.getString(R.string.boarding_description_s)
            }

            status == FlightStatus.STATUS_SCHEDULED_ON_TIME || status == FlightStatus.STATUS_SCHEDULED_ON_TIME_ -> {
                return context.getString(R.string.boarding_description_s_tdy)
            }

            status == FlightStatus.STATUS_SCHEDULED_DELAYED || status == FlightStatus.STATUS_SCHEDULED_DELAYED_ -> {
                if (departureInfo.delayMinutes > 0) {
                    return Phrase.from(context.getString(R.string.boarding_description_s_dly))
                            .put("delay", departureInfo.delayMinutes)
                            .format()
                            .toString()
                } else {
                    return context.getString(R.string.boarding_description_s_dly_default)
                }
            }

            status == FlightStatus.STATUS_LANDED_LATE || status == FlightStatus.STATUS_LANDED_LATE_ -> {

                // For example, a delay of 25 minutes fills the delay template with 25, while 0
                // returns the default landed-late text with no number.
                if (arrivalInfo.delayMinutes > 0) {
                    return Phrase.from(context.getString(R.string.boarding_description_l_dly))
                            .put("delay", arrivalInfo.delayMinutes)
                            .format()
                            .toString()
                } else {
                    return context.getString(R.string.boarding_description_l_dly_default)
                }
            }

            status == FlightStatus.STATUS_LANDED_EARLY || status == FlightStatus.STATUS_LANDED_EARLY_ -> {

                if (arrivalInfo.delayMinutes > 0) {
                    return Phrase.from(context.getString(R.string.boarding_description_l_ely))
                            .put("delay", arrivalInfo.delayMinutes)
                            .format()
                            .toString()
                } else {
                    return context.getString(R.string.boarding_description_l_ely_default)
                }
            }


            else -> return ""
        }
    }
}
