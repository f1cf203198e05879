package com.melsaria.sgk.activity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

import unnamed.DownloadBody;

public interface ApiInterface {

    @GET
    Call<DownloadBody> downloadFileWithDynamicUrl(@Url String fileUrl);
}
