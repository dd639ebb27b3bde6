/*
 * Holds a CREATE TABLE statement for the same `Retailers2` table as RetailerUtils2, matching it
 * except for one more nullable INTEGER column in each of the delivery and pickup fulfillment
 * groups, ending in `allowWithoutCreditCard`. It therefore also has every column of the
 * RetailerUtils statement. The class executes nothing itself; a caller takes the string and runs
 * it against the database.
 */
package com.velbero.data.source.local

/**
 * Has no state apart from the one string, so every instance gives the same statement unless a
 * caller reassigns the property.
 */
class RetailerUtils3 {

    /**
     * In each fulfillment group the new column comes right after
     * `fullfillmentTimeRangeEstimateDisplay`, and the ping_info columns stay last before PRIMARY
     * KEY. Each fragment up to that clause must end in a comma and a space, or two definitions run
     * together and the SQL fails to parse. Both new columns accept NULL, like the rest of the
     * fulfillment_data columns, so rows without that data can still be written. With IF NOT
     * EXISTS, running this when `Retailers2` already exists from the RetailerUtils or
     * RetailerUtils2 statement leaves the table unchanged, so the new columns are not added to it.
     */
    var createTableRetailers = "CREATE TABLE IF NOT EXISTS `Retailers2` " +
            "(" +
            "`_id` TEXT NOT NULL, " +

            "`airport_iata_code` TEXT NOT NULL, " +

            "`open_times_monday` TEXT NOT NULL, " +
            "`open_times_tuesday` TEXT NOT NULL, " +
            "`open_times_wednesday` TEXT NOT NULL, " +
            "`open_times_thursday` TEXT NOT NULL, " +
            "`open_times_friday` TEXT NOT NULL, " +
            "`open_times_saturday` TEXT NOT NULL, " +
            "`open_times_sunday` TEXT NOT NULL, " +

            "`close_times_monday` TEXT NOT NULL, " +
            "`close_times_tuesday` TEXT NOT NULL, " +
            "`close_times_wednesday` TEXT NOT NULL, " +
            "`close_times_thursday` TEXT NOT NULL, " +
            "`close_times_friday` TEXT NOT NULL, " +
            "`close_times_saturday` TEXT NOT NULL, " +
            "`close_time_sunday` TEXT NOT NULL, " +

            "`description` TEXT NOT NULL, " +
            "`has_delivery` INTEGER NOT NULL, " +
            "`has_pickup` INTEGER NOT NULL, " +
            "`image_background` TEXT NOT NULL, " +
            "`image_logo` TEXT NOT NULL, " +
            "`is_active` INTEGER NOT NULL, " +
            "`is_chain` INTEGER NOT NULL, " +
            "`retailer_name` TEXT NOT NULL, " +
            "`search_tags` TEXT NOT NULL, " +

            "`retailer_type_display_order` INTEGER NOT NULL, " +
            "`retailer_type_retailer_type` TEXT NOT NULL, " +
            "`retailer_type_icon_code` TEXT NOT NULL, " +

            "`retailer_price_category_display_order` INTEGER NOT NULL, " +
            "`retailer_price_category_retailer_price_category` INTEGER NOT NULL, " +
            "`retailer_price_category_retailer_price_category_sign` TEXT NOT NULL, " +
            "`retailer_price_category_icon_code` TEXT, " +

            "`retailer_category_display_order` INTEGER NOT NULL, " +
            "`retailer_category_retailer_category` TEXT NOT NULL, " +
            "`retailer_category_icon_code` TEXT NOT NULL, " +

            "`retailer_food_seating_type_display_order` INTEGER NOT NULL, " +
            "`retailer_food_seating_type_retailer_food_seating_type` TEXT NOT NULL, " +
            "`retailer_food_seating_type_icon_code` TEXT NOT NULL, " +
            "`location_location_id` TEXT NOT NULL, " +
            "`location_location_display_name` TEXT NOT NULL, " +
            "`location_geo_display_name` TEXT NOT NULL, " +
            "`location_terminal` TEXT NOT NULL, " +
            "`location_concourse` TEXT NOT NULL, " +
            "`location_gate` TEXT NOT NULL, " +
            "`location_display_sequence` INTEGER NOT NULL, " +

            "`location_geo_point_location_latitude` REAL NOT NULL, " +
            "`location_geo_point_location_longitude` REAL NOT NULL, " +

            "`fulfillment_data_fulfillment_deliveryis_available` INTEGER, " +
            "`fulfillment_data_fulfillment_deliveryis_not_available_reason` TEXT, " +
            "`fulfillment_data_fulfillment_deliveryis_available_at_delivery_location` INTEGER, " +
            "`fulfillment_data_fulfillment_deliveryfulfillment_fees_in_cents` INTEGER, " +
            "`fulfillment_data_fulfillment_deliveryfulfillment_fees_display` TEXT, " +
            "`fulfillment_data_fulfillment_deliveryfulfillment_time_estimate_in_seconds` INTEGER, " +
            "`fulfillment_data_fulfillment_deliverytotal_in_cents` INTEGER, " +
            "`fulfillment_data_fulfillment_deliverytotal_display` TEXT, " +
            "`fulfillment_data_fulfillment_deliverydisclaimer_text` TEXT, " +
            "`fulfillment_data_fulfillment_deliveryrequiresDeliveryInstructions` INTEGER, " +
            "`fulfillment_data_fulfillment_deliveryfullfillmentTimeRangeEstimateDisplay` TEXT, " +

            "`fulfillment_data_fulfillment_deliveryallowWithoutCreditCard` INTEGER, " +

            "`fulfillment_data_fulfillment_pickupis_available` INTEGER, " +
            "`fulfillment_data_fulfillment_pickupis_not_available_reason` TEXT, " +
            "`fulfillment_data_fulfillment_pickupis_available_at_delivery_location` INTEGER, " +
            "`fulfillment_data_fulfillment_pickupfulfillment_fees_in_cents` INTEGER, " +
            "`fulfillment_data_fulfillment_pickupfulfillment_fees_display` TEXT, " +
            "`fulfillment_data_fulfillment_pickupfulfillment_time_estimate_in_seconds` INTEGER, " +
            "`fulfillment_data_fulfillment_pickuptotal_in_cents` INTEGER, " +
            "`fulfillment_data_fulfillment_pickuptotal_display` TEXT, " +
            "`fulfillment_data_fulfillment_pickupdisclaimer_text` TEXT, " +
            "`fulfillment_data_fulfillment_pickuprequiresDeliveryInstructions` INTEGER, " +

            "`fulfillment_data_fulfillment_pickupfullfillmentTimeRangeEstimateDisplay` TEXT, " +
            "`fulfillment_data_fulfillment_pickupallowWithoutCreditCard` INTEGER, " +



            "`fulfillment_data_ping_infoping` INTEGER, " +
            "`fulfillment_data_ping_infoping_status_description` TEXT, " +

            "PRIMARY KEY(`_id`))"



}
