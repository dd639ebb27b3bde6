/*
 * Stand-in for com.arbuleac.countrypicker.CountryPickerListener (the arbuleac country picker is not served here):
 * told the country the user picked in CountryPicker.
 */
package com.arbuleac.countrypicker;

public interface CountryPickerListener {
    void onSelectCountry(Country country);
}
