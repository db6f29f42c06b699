/*
 * Declares a Retrofit interface whose two methods each POST the given map as form fields to a
 * login endpoint and return the raw response body.
 */
package com.obdebex.goodnightbaby.restservice;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RestInterface {

    String BASE_URL = "https://app-backend.example/";


    @FormUrlEncoded
    @POST("api/logins/facebook_login")
    Call<ResponseBody> FACEBOOK_LOGIN(@FieldMap Map<String, String> stringStringMap);

    @FormUrlEncoded
    @POST("api/logins/app_login")
    Call<ResponseBody> AppLogin(@FieldMap Map<String, String> stringStringMap);


}
