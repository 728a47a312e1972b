/*
 * Retrofit interface that posts an ID token as a form field to the token-info endpoint, which
 * checks it.
 */
package com.mitetia.qdic.core.networking.hid;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface HuaweiIdService {

    @FormUrlEncoded
    @POST("/oauth2/v3/tokeninfo")
    Call<HuaweiIdResponse> verifyIdToken(@Field("id_token") String id_token);
}
