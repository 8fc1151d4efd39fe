/*
 * Retrofit interface that declares the card server's HTTP endpoints. Each one returns an RxJava
 * Observable of a ResponseModel that wraps the payload. The calls that change server data send the
 * session token in a "token" header, while the card, template and firmware queries send no header.
 * Request bodies are serialized from classes such as Ap, MeetingCardAdd, MeetingCardDelete and the
 * update params, or taken from a raw RequestBody for token refresh and renaming.
 */
package com.pelvarex.card.app.network;

import com.pelvarex.card.app.base.ResponseModel;
import com.pelvarex.card.app.network.bean.AddMeetingCardsResp;
import com.pelvarex.card.app.network.bean.HardwareVersionInfo;
import com.pelvarex.card.app.network.bean.RefreshToken;
import com.pelvarex.card.app.network.bean.TemplateTypeBean;
import com.pelvarex.card.app.network.request.Ap;
import com.pelvarex.card.app.network.request.MeetingCardAdd;
import com.pelvarex.card.app.network.request.MeetingCardDelete;
import com.pelvarex.card.app.ui.device.entity.UpDateMeetingCardParams;
import com.pelvarex.card.app.ui.device.entity.UpDateParams;
import com.pelvarex.card.app.ui.meeting.entity.DeviceCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

public interface ApiService {

    //刷新token
    @PUT("auth/token")
    Observable<ResponseModel<RefreshToken>> refreshToken(@Header("token") String token,
                                                         @Body RequestBody body);

    /**
     * current and size are always sent for paging. Retrofit leaves a null cardId or like out of
     * the URL.
     */
    @GET("cards")//获取用户卡片
    Observable<ResponseModel<List<DeviceCardEntity>>> getUserCards(@Query("card_id") String cardId, @Query("like") String like, @Query("current") int current, @Query("size") int size);

    /**
     * Uploads all Ap entries in one POST.
     */
    @POST("meeting/cards/sync")//同步
    Observable<ResponseModel<String>> ap(@Header("token") String token,
                                         @Body Ap ap);

    /**
     * The caller builds the raw RequestBody, so the caller also sets its content type and JSON.
     */
    @PUT("meeting")//重命名会议
    Observable<ResponseModel<String>> renameMeeting(@Header("token") String token, @Body RequestBody body);

    //更新卡片
    @HTTP(method = "PUT", path = "/cards", hasBody = true)
    Observable<ResponseModel<String>> updataCard(@Header("token") String token,
                                                 @Body UpDateParams params);

    // 新增会议卡片
    @POST("meeting/cards")
    Observable<ResponseModel<List<AddMeetingCardsResp>>> meetingCardAdd(@Header("token") String token,
                                          @Body MeetingCardAdd params);


    // 删除会议中多张卡片
    @HTTP(method = "DELETE", path = "meeting/cards", hasBody = true)
    Observable<ResponseModel<String>> meetingCardDelete(@Header("token") String token,
                                                        @Body MeetingCardDelete params);

    // 更新会议卡片
    @HTTP(method = "PUT", path = "/meeting/cards", hasBody = true)
    Observable<ResponseModel<String>> meetingCard(@Header("token") String token,
                                                  @Body UpDateMeetingCardParams params);

    //获取模板类型
    @GET("template/type")
    Observable<ResponseModel<List<TemplateTypeBean>>> getTemplateType();

    //获取模板列表
    @GET("template")
    Observable<ResponseModel<List<TemplateEntity>>> getTemplateListData(@Query("template_id") String templateId);

    //获取硬件升级的最新版本信息
    @GET("update/fw")
    Observable<ResponseModel<List<HardwareVersionInfo>>> getHardwareUpdateInfo(@Query("type") String type);

}
