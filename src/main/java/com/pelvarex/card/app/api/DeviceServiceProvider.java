/*
 * Wraps the Retrofit interface for card groups (card_location) and cards. Each public method
 * forwards its arguments to the inherited service, whose base constructor is given the base URL,
 * the OkHttpClient and DeviceService.class. Most wrappers read TokenCache.getToken() when called
 * and send it as a token header, so a changed token applies to later calls. getUserCardGroup, both
 * getUserCards and deleteGroup send no token. Every call returns an Observable, so no request is
 * made until it is subscribed.
 */
package com.pelvarex.card.app.api;

import com.pelvarex.card.app.ui.device.entity.AddGroupAddParams;
import com.pelvarex.card.app.ui.device.entity.AddParams;
import com.pelvarex.card.app.ui.device.entity.DeleteGroupParams;
import com.pelvarex.card.app.ui.device.entity.DeleteParams;
import com.pelvarex.card.app.ui.device.entity.GroupAddParams;
import com.pelvarex.card.app.ui.device.entity.UpDateParams;
import com.pelvarex.card.app.ui.device.entity.UpParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.DeviceGoupEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

@Deprecated
public class DeviceServiceProvider extends BaseServiceProvider<DeviceServiceProvider.DeviceService> {

    public DeviceServiceProvider(OkHttpClient client) {
        super(UrlConstants.getBaseUrl(), client, DeviceService.class);
    }

    public Observable<CommonEntity<List<DeviceGoupEntity>>> getUserCardGroup() {
        return service.getUserCardGroup();
    }

    public Observable<CommonEntity<List<DeviceCardEntity>>> getUserCardChild(String cardId, int currnet, int size) {
        // The wrapper takes page before size, but the interface takes size before page, so the
        // arguments are swapped: getUserCardChild("7", 2, 20) sends
        // location_id=7&size=20&current=2.
        return service.getUserCardChild(TokenCache.getToken(), cardId, size, currnet);
    }

    public Observable<CommonEntity<List<DeviceCardEntity>>> getUserCardChild(String cardId) {
        // Same path as the paged call but without size or current, so no paging parameters reach
        // the server.
        return service.getUserCardChild(TokenCache.getToken(), cardId);
    }

    public Observable<CommonEntity<List<DeviceCardEntity>>> getUserCards(String cardId, String like, int page, int size) {
        // Unlike getUserCardChild, page comes before size in both signatures here; Retrofit leaves
        // a null cardId or like out of the query.
        return service.getUserCards(cardId, like, page, size);
    }

    public Observable<CommonEntity<List<DeviceCardEntity>>> getUserCards() {
        return service.getUserCards();
    }

    public Observable<CommonEntity<List<DeviceCardEntity>>> addUserCards(RequestBody body) {
        return service.addUserCards(TokenCache.getToken(), body);
    }

    public Observable<CommonEntity<String>> updataCard(UpDateParams body) {
        return service.updataCard(TokenCache.getToken(), body);
    }

    public Observable<CommonEntity<String>> deleteGroupCard(DeleteGroupParams body) {
        return service.delteGroupCard(TokenCache.getToken(), body);
    }

    public Observable<CommonEntity<String>> deleteCard(DeleteParams body) {
        return service.delteCard(TokenCache.getToken(), body);
    }

    public Observable<CommonEntity<DeviceGoupEntity>> addNewDeviceGroup(AddParams body) {
        return service.addNewDeviceGroup(TokenCache.getToken(), body);
    }

    /**
     * Two overloads share this name but reach different endpoints. An AddGroupAddParams body is
     * POSTed to card_location/cards, while an UpParams body (next overload) is PUT to
     * card_location, so the argument's static type picks the request.
     */
    public Observable<CommonEntity<List<GroupAddParams>>> upDataDeviceGroup(AddGroupAddParams body) {
        return service.modifyCard(TokenCache.getToken(), body);
    }

    public Observable<CommonEntity<List<UpParams>>> upDataDeviceGroup(UpParams body) {
        return service.modifyCard(TokenCache.getToken(), body);
    }

    public Observable<CommonEntity<String>> deleteGroup(String id) {
        return service.deleteGroup(id);
    }


    public interface DeviceService {
        /**
         * The paged variant always sends size and current, since they are ints and can never be
         * dropped as null.
         */
        @GET("card_location/cards")
        Observable<CommonEntity<List<DeviceCardEntity>>> getUserCardChild(@Header("token") String token, @Query("location_id") String id, @Query("size") int size, @Query("current") int currnet);

        @GET("card_location/cards")
        Observable<CommonEntity<List<DeviceCardEntity>>> getUserCardChild(@Header("token") String token, @Query("location_id") String id);

        @GET("card_location")
        Observable<CommonEntity<List<DeviceGoupEntity>>> getUserCardGroup();

        @GET("cards")
        Observable<CommonEntity<List<DeviceCardEntity>>> getUserCards();

        @GET("cards")
        Observable<CommonEntity<List<DeviceCardEntity>>> getUserCards(@Query("card_id") String cardId, @Query("like") String like, @Query("current") int page, @Query("size") int size);

        @POST("cards")
        Observable<CommonEntity<List<DeviceCardEntity>>> addUserCards(@Header("token") String token, @Body RequestBody body);

        @HTTP(method = "PUT", path = "card_location/cards", hasBody = true)
        Observable<CommonEntity<String>> updataCard(@Header("token") String token, @Body UpDateParams body);

        @HTTP(method = "DELETE", path = "card_location/cards", hasBody = true)
        Observable<CommonEntity<String>> delteGroupCard(@Header("token") String token, @Body DeleteGroupParams body);

        @HTTP(method = "DELETE", path = "cards", hasBody = true)
        Observable<CommonEntity<String>> delteCard(@Header("token") String token, @Body DeleteParams body);

        @POST("card_location")
        Observable<CommonEntity<DeviceGoupEntity>> addNewDeviceGroup(@Header("token") String token, @Body AddParams body);

        @PUT("card_location")
        Observable<CommonEntity<List<UpParams>>> modifyCard(@Header("token") String token, @Body UpParams body);

        @POST("card_location/cards")
        Observable<CommonEntity<List<GroupAddParams>>> modifyCard(@Header("token") String token, @Body AddGroupAddParams body);

        /**
         * Deletes by id in the query and, unlike the other writes here, sends no token header.
         */
        @DELETE("card_location")
        Observable<CommonEntity<String>> deleteGroup(@Query("id") String id);
    }
}
