/*
 * Shared formatters and thin extensions that render flight, order and working-hours values.
 * Locale.ENGLISH keeps month names and AM/PM in English whatever the device locale, and
 * DateTimeFormatter is immutable, so these top-level instances can be reused freely.
 */
package com.velbero.extensions

import java.util.Locale

import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.DateTimeFormatterBuilder

/**
 * Pads the day to two digits, so day 5 shows as "05 Mar", unlike "Mar-5" from the MMM-d patterns.
 */
val dateFormatter: DateTimeFormatter =
  DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)

val flightDateFormatter: DateTimeFormatter =
  DateTimeFormatter.ofPattern("MMM-d-yyyy", Locale.ENGLISH)

/**
 * 12-hour clock with a zero-padded hour: 14:05 renders as "02:05 PM".
 */
val flightTimeFormatter: DateTimeFormatter =
  DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)

val LocalDateTimeFormatter: DateTimeFormatter =
  DateTimeFormatter.ofPattern("yyyy-MM-dd hh:mm a", Locale.ENGLISH)

/**
 * The hour is unpadded here, so 9:05 renders "9:05 AM", not "09:05 AM".
 */
val flightDateTimeFormatter: DateTimeFormatter =
  DateTimeFormatter.ofPattern("MMM - dd, h:mm a", Locale.ENGLISH)

/**
 * Case-insensitive parsing accepts "9:30 pm" as well as "9:30 PM".
 */
val workingHoursFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
  .parseCaseInsensitive()
  .appendPattern("h:mm a")
  .toFormatter(Locale.ENGLISH)

val workingDateFormatter: DateTimeFormatter = DateTimeFormatterBuilder()
  .parseCaseInsensitive()
  .appendPattern("MMM-d-yyyy")
  .toFormatter(Locale.ENGLISH)

fun LocalDate.formatFlightDate(): CharSequence = format(dateFormatter)

fun LocalDateTime.formatFlightTime(): CharSequence = format(flightTimeFormatter)
fun LocalDateTime.formatFlightDisplayTime(): CharSequence = format(flightDateTimeFormatter)
/**
 * Uses the date-only pattern, so the time part is dropped.
 */
fun LocalDateTime.formatFlightDate(): CharSequence = format(dateFormatter)

fun ZonedDateTime.formatFlightTime(): CharSequence = format(flightTimeFormatter)
fun ZonedDateTime.formatFlightDate(): CharSequence = format(dateFormatter)
fun ZonedDateTime.formatFlightDisplayTime(): CharSequence = format(flightDateTimeFormatter)

/**
 * zzz needs a time zone, so only ZonedDateTime can be formatted with it; a LocalDateTime would
 * throw.
 */
val orderDeliveryTimeFormatter: DateTimeFormatter =
  DateTimeFormatter.ofPattern("MMM-d h:mm a zzz", Locale.ENGLISH)

fun ZonedDateTime.formatOrderDeliveryTime(): CharSequence = format(orderDeliveryTimeFormatter)
