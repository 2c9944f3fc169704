package com.cydetec.httpservice.converter;

import com.google.gson.Gson;

import retrofit2.Converter;

/**
 * Stand-in for the maker's HTTP service library (not here): hands on to retrofit's converter-gson.
 */
public class GsonConverterFactory {

    public static Converter.Factory create(Gson gson) {
        return retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }
}
