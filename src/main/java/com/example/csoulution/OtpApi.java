/*
 * Retrofit interface that posts a form-encoded request to sms/send.php with six fields: account
 * username and password, message type, sender, mobile number and message text. The reply is parsed
 * as DriverDT, and the base URL comes from wherever the interface is built.
 */
package com.example.csoulution;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OtpApi {

    @FormUrlEncoded
    @POST("sms/send.php")
    Call<DriverDT> sendSms(@Field("username") String username,
                           @Field("password") String password,
                           @Field("type") String type,
                           @Field("sender") String sender,
                           @Field("mobile") String mobile,
                           @Field("message") String message);
}
