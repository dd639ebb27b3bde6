package com.velbero.data.source.local

class RetailerUtils4 {

    /**
     * SQL for a `Retailers2` table keyed on `_id`. IF NOT EXISTS makes running it again a no-op,
     * so it never changes the columns of a table that is already there; column changes need their
     * own ALTER or a drop first. Every column but `retailer_price_category_icon_code` and the
     * `fulfillment_data_*` group is NOT NULL, so an insert must give a value for each of them or
     * it fails. The Sunday close column is spelled `close_time_sunday` and the Wednesday one
     * `colse_times_wednesday`, as Database_Impl creates and validates them,
     * and the delivery and pickup fields join their prefix with no underscore
     * (`..._deliveryis_available`); any query or mapping must use these names exactly as written.
     * Flags such as `has_delivery` and `is_active` are INTEGER because SQLite has no boolean type,
     * so they hold 0 or 1. Amounts are whole cents in INTEGER columns, so 1250 means 12.50, with a
     * separate `_display` text beside each. Latitude and longitude are REAL. The
     * `fulfillment_data_*` columns may be NULL, so a retailer row can be stored before any
     * fulfillment data exists for it.
     */
    var createTableRetailers = "CREATE TABLE IF NOT EXISTS `Retailers2` " +
            "(`_id` TEXT NOT NULL, " +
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
            "`colse_times_wednesday` TEXT NOT NULL, " +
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
            "`fulfillment_data_fulfillment_deliveryTipsPCT` TEXT, " +
            "`fulfillment_data_fulfillment_deliveryTips` INTEGER, " +
            "`fulfillment_data_fulfillment_deliveryTipsDisplay` TEXT, " +

            "`fulfillment_data_fulfillment_deliveryTipsAppliedAs` TEXT, " +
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
            "`fulfillment_data_fulfillment_pickupTipsPCT` TEXT, " +
            "`fulfillment_data_fulfillment_pickupTips` INTEGER, " +

            "`fulfillment_data_fulfillment_pickupTipsDisplay` TEXT, " +
            "`fulfillment_data_fulfillment_pickupTipsAppliedAs` TEXT, " +
            "`fulfillment_data_ping_infoping` INTEGER, " +
            "`fulfillment_data_ping_infoping_status_description` TEXT, " +
            "PRIMARY KEY(`_id`))"
}
