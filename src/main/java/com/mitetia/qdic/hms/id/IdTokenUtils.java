/*
 * Verifies an ID token by posting it to the token-info service, whose base URL comes from a string
 * resource, and reports the outcome asynchronously through a completion callback. A new Retrofit
 * client is built on every verify call.
 */
package com.mitetia.qdic.hms.id;

import android.content.Context;

import com.mitetia.qdic.R;
import com.mitetia.qdic.core.networking.Http;
import com.mitetia.qdic.core.networking.hid.HuaweiIdResponse;
import com.mitetia.qdic.core.networking.hid.HuaweiIdService;
import com.mitetia.qdic.interfaces.ITaskCompleted;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdTokenUtils {

    final String TAG = "IDTokenUtils";
    Context context;

    public IdTokenUtils(Context context){
        this.context = context;
    }

    public void verify(String token, ITaskCompleted completed){
        HuaweiIdService service = Http.create(HuaweiIdService.class, context.getString(R.string.hIdAuthUrl));

        service.verifyIdToken(token).enqueue(new Callback<HuaweiIdResponse>() {
            @Override
            public void onResponse(Call<HuaweiIdResponse> call, Response<HuaweiIdResponse> response) {
                // On success it passes a null error and the Response object itself rather than the
                // parsed body. An HTTP error that has an error body passes an exception built from
                // the status message.
                if(response.isSuccessful()){
                    if(completed!=null){
                        completed.onCompleted(null, response);
                    }
                }
                else if(response.errorBody()!=null){
                    if(completed!=null){
                        completed.onCompleted(new Exception(response.message()), response);
                    }
                }
            }

            // A network or conversion failure wraps the throwable in an exception and passes its
            // message as the result.
            @Override
            public void onFailure(Call<HuaweiIdResponse> call, Throwable t) {
                if(completed!=null){
                    completed.onCompleted(new Exception(t), t.getMessage());
                }
            }
        });
    }
}
