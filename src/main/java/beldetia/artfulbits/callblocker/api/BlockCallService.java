/*
 * Declares a Retrofit endpoint that form-posts a phone number and a token to sms/send and emits
 * the parsed SendResponse as an RxJava Observable.
 */
package beldetia.artfulbits.callblocker.api;

import beldetia.artfulbits.callblocker.object.SendResponse;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface BlockCallService {

    @FormUrlEncoded
    @POST("sms/send")
    Observable<SendResponse> send(
            @Field("phone") String number,
            @Field("token") String token
    );

}
