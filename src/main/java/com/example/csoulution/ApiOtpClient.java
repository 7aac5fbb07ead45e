package com.example.csoulution;

public class ApiOtpClient {

    // The SMS gateway is reached through the same server setting as the backend.
    public static OtpApi getApi() {
        return ApiClient.getRetrofit().create(OtpApi.class);
    }
}
