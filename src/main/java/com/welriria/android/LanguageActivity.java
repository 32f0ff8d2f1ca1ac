/*
 * Lets the user pick the app's language with one of two buttons. Each click stores a country ID in
 * the shared preferences, sets the default locale, applies the matching locale to the base
 * context's resource configuration, and closes the screen.
 */
package com.welriria.android;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Locale;

/** Country "1" is the default (English), "2" is Thailand (Thai). */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.language_layout);
        findViewById(R.id.countryDefaultBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountry("1", Locale.ENGLISH);
            }
        });
        findViewById(R.id.countryThailandBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountry("2", new Locale("th"));
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void selectCountry(String countryID, Locale locale) {
        new SharedPreferencesManager(this).setCountrySelectedID(countryID);
        // Locale.setDefault changes the locale for the whole process, so it also affects
        // String.format and date formats that are given no explicit locale.
        Locale.setDefault(locale);
        Resources resources = getBaseContext().getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        finish();
    }
}
