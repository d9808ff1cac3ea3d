/*
 * Replaces the stored countries with the server's list. The table is truncated first and then each
 * received country is saved, so countries missing from the response disappear.
 */
package com.norrefen.infrastructure.processor;

import android.content.Context;

import com.privimex.restclient.processor.IBaseProcessor;
import com.privimex.restclient.rest.request.base.BaseRequestConfiguration;
import com.norrefen.domain.model.Country;
import com.norrefen.infrastructure.table.CountryTable;

public class CountryProcessor implements IBaseProcessor<Country[]>{

    @Override
    public void handleResponse(Context context, BaseRequestConfiguration requestConfiguration, Country[] response) {
        CountryTable countryTable = new CountryTable();
        // Because truncation comes before any save, an empty response leaves the country table
        // empty.
        countryTable.truncate(context);
        for (Country country : response) {
            countryTable.saveCountry(country);
        }
    }

}
