/*
 * Forwards account calls (registration, login, logout, feedback, password change, app update
 * check) and feedback image uploads to the Retrofit UserService. Feedback, password change and the
 * update check send TokenCache.getToken() in a token header, read each time the method is called.
 * The other calls send no token.
 */
package com.pelvarex.card.app.api;

import com.pelvarex.card.app.base.ResponseModel;
import com.pelvarex.card.app.ui.login.UserEntity;
import com.pelvarex.card.app.ui.mine.entity.UpdateEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;

@Deprecated
public class UserServiceProvider extends BaseServiceProvider<UserServiceProvider.UserService> {
    public UserServiceProvider(OkHttpClient client) {
        super(UrlConstants.getBaseUrl(), client, UserService.class);
    }

    public Observable<CommonEntity<String>> registerUser(RequestBody body) {
        return service.registerUser(body);
    }

    public Observable<CommonEntity<UserEntity>> login(String userName, String pwd) {
        // Sent form-url-encoded, with the credentials in the username and password fields.
        return service.login(userName, pwd);
    }

    public Observable<CommonEntity<String>> feedback(RequestBody body){
        return service.feedback(TokenCache.getToken(),body);
    }

    public Observable<CommonEntity<String>> logout(){
        return service.logout();
    }

    public Observable<CommonEntity<String>> modify(RequestBody body){
        return service.modify(TokenCache.getToken(),body);
    }

    public Observable<ResponseModel<UpdateEntity>> updateRequest(){
        // The update check is the only call here whose answer comes wrapped in ResponseModel
        // rather than CommonEntity.
        return service.updateRequest(TokenCache.getToken());
    }


    public Observable<CommonEntity<String>> uploadFeedbackImage(List<File> files){
        List<MultipartBody.Part> partList=new ArrayList<>();
        // Each file becomes its own part, all under the same name file, with the file's name as
        // filename; part order follows the list.
        for (int i=0;i<files.size();i++){
            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("image/*"), files.get(i));
            partList.add(MultipartBody.Part.createFormData("file",files.get(i).getName(),requestFile));
        }
        // Because the method is @Multipart, every part in the list goes into one multipart body.
        return service.uploadFeedbackImage(partList);
    }

    public interface UserService {

        @POST("user")
        Observable<CommonEntity<String>> registerUser(@Body RequestBody body);

        @FormUrlEncoded
        @POST("login")
        Observable<CommonEntity<UserEntity>> login(@Field("username") String userName, @Field("password") String password);

        /**
         * Logout is a POST with no body and no token header.
         */
        @POST("logout")
        Observable<CommonEntity<String>> logout();

        @POST("feedback")
        Observable<CommonEntity<String>> feedback(@Header("token") String token, @Body RequestBody body);

        @PUT("user/password")
        Observable<CommonEntity<String>> modify(@Header("token") String token, @Body RequestBody body);

        @Multipart
        @POST("upload/feedback/picture")
        Observable<CommonEntity<String>> uploadFeedbackImage(@Part List<MultipartBody.Part> files);

        @GET("update/app/android")
        Observable<ResponseModel<UpdateEntity>> updateRequest(@Header("token") String token);


    }


}
