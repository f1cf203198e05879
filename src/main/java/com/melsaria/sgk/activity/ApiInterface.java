/*
 * Retrofit GET call whose full URL is given per request; returns the raw response body.
 */
package com.melsaria.sgk.activity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

public interface ApiInterface {

    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);
}
