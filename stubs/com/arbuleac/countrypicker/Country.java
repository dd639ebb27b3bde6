/*
 * Stand-in for com.arbuleac.countrypicker.Country (the arbuleac country picker is not served here).
 * Only what the app calls (ui/account/views/PhoneInputView.kt, viewmodels/AuthViewModel.kt): getCode() (ISO 3166
 * alpha-2), getDialCode() ("+<calling code>"), getFlag() (a drawable resource), getName(), getCountryByISO,
 * getCountryFromSIM; getAllCountries() feeds the picker.
 * The countries and their calling codes come from libphonenumber (PhoneNumberUtil.getSupportedRegions /
 * getCountryCodeForRegion), the names from java.util.Locale. There are no per-country flag images: getFlag() is a
 * framework globe icon and getFlagEmoji() gives the regional-indicator flag for text.
 */
package com.arbuleac.countrypicker;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Country {
    private static List<Country> allCountries;

    private final String code;
    private final String name;
    private final String dialCode;
    private final int flag;

    public Country(String code, String name, String dialCode, int flag) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.flag = flag;
    }

    /** ISO 3166-1 alpha-2 code, upper case, e.g. "US". */
    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /** "+" and the country calling code, e.g. "+1". */
    public String getDialCode() {
        return dialCode;
    }

    /** Drawable resource shown for the country. */
    public int getFlag() {
        return flag;
    }

    /** The flag as two regional-indicator symbols. */
    public String getFlagEmoji() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            sb.appendCodePoint(0x1F1E6 + (code.charAt(i) - 'A'));
        }
        return sb.toString();
    }

    /** Every region libphonenumber knows, with its calling code, sorted by name in the device's language. */
    public static synchronized List<Country> getAllCountries() {
        if (allCountries == null) {
            PhoneNumberUtil util = PhoneNumberUtil.getInstance();
            List<Country> countries = new ArrayList<>();
            for (String region : util.getSupportedRegions()) {
                countries.add(create(util, region));
            }
            final Collator collator = Collator.getInstance();
            Collections.sort(countries, (a, b) -> collator.compare(a.name, b.name));
            allCountries = Collections.unmodifiableList(countries);
        }
        return allCountries;
    }

    /** The country of an ISO 3166-1 alpha-2 code (any case), or null when libphonenumber doesn't know it. */
    public static Country getCountryByISO(String countryIsoCode) {
        if (TextUtils.isEmpty(countryIsoCode)) {
            return null;
        }
        String iso = countryIsoCode.trim().toUpperCase(Locale.ROOT);
        for (Country country : getAllCountries()) {
            if (country.code.equals(iso)) {
                return country;
            }
        }
        return null;
    }

    /** The country of the SIM card, or null when there is no SIM or it names no known country. */
    public static Country getCountryFromSIM(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null && telephonyManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
            return getCountryByISO(telephonyManager.getSimCountryIso());
        }
        return null;
    }

    private static Country create(PhoneNumberUtil util, String region) {
        String name = new Locale("", region).getDisplayCountry();
        if (TextUtils.isEmpty(name)) {
            name = region;
        }
        // Every country gets the same framework map icon as its flag. The library instead gives
        // each country its own flag image.
        return new Country(region, name, "+" + util.getCountryCodeForRegion(region), android.R.drawable.ic_dialog_map);
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}
