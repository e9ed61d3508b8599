// Replacement for com.mukesh.countrypicker.interfaces.CountryPickerListener (mukesh CountryPicker 1.x, no registry serves
// it): told which country was picked in CountryPicker.
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {

    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
