/*
 * Forwards calls for meetings, meeting groups, group members, meeting cards and templates to the
 * Retrofit MeetingService. No method here attaches a token header. Every write takes a RequestBody
 * built by the caller and passes it through unchanged, so its content and media type are fixed
 * before these methods run. Most resources use POST to create, PUT to change, GET to read and
 * DELETE to remove, with ids as query parameters; refreshCards instead POSTs to
 * meeting/cards/sync.
 */
package com.pelvarex.card.app.api;

import com.pelvarex.card.app.ui.group.entity.MeetingGroupEntity;
import com.pelvarex.card.app.ui.group.entity.MemberInfoEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingCardEntity;
import com.pelvarex.card.app.ui.meeting.entity.MeetingEntity;
import com.pelvarex.card.app.ui.meeting.entity.TemplateEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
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
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

@Deprecated
public class MeetingServiceProvider extends BaseServiceProvider<MeetingServiceProvider.MeetingService> {

    public MeetingServiceProvider(OkHttpClient client) {
        super(UrlConstants.getBaseUrl(), client, MeetingService.class);
    }

    /**
     * Arguments keep the interface order, size before page: getUserTemplate("t1", "s1", 10, 1)
     * sends template_id=t1&screen_type=s1&size=10&current=1.
     */
    public Observable<CommonEntity<List<TemplateEntity>>> getUserTemplate(String id, String screenType, int size, int currnet) {
        return service.getUserTemplate(id, screenType, size, currnet);


    }

    /**
     * Same size-then-page order; Retrofit drops a null id from the query, leaving only the paging
     * parameters.
     */
    public Observable<CommonEntity<List<MeetingEntity>>> getUserMeeting(String id, int size, int currnet) {
        return service.getUserMeeting(id, size, currnet);
    }

    public Observable<CommonEntity<String>> renameMeeting(RequestBody body) {
        return service.renameMeeting(body);

    }

    public Observable<CommonEntity<MeetingEntity>> addMeeting(RequestBody body) {
        return service.addMeeting(body);

    }

    /**
     * Deletion goes by id alone in the meeting_id query parameter, with no body.
     */
    public Observable<CommonEntity<String>> deleteMeeting(String id) {
        return service.deleteMeeting(id);

    }

    public Observable<CommonEntity<List<MeetingGroupEntity>>> getMeetingGroup(String id, int size, int currnet) {
        return service.getMeetingGroup(id, size, currnet);
    }

    /**
     * This is the only PUT on group, and what it changes is set entirely by the body the caller
     * built.
     */
    public Observable<CommonEntity<String>> updateInfoGroupMemberCount(RequestBody body) {
        return service.updateInfoGroupMemberCount(body);

    }

    public Observable<CommonEntity<MeetingGroupEntity>> newGroup(RequestBody body) {
        return service.newGroup(body);

    }

    /**
     * Answers with the list of member entities rather than a status string.
     */
    public Observable<CommonEntity<List<MemberInfoEntity>>> addMemberToGroup(RequestBody body) {
        return service.addMemberToGroup(body);

    }

    /**
     * Removes a group by group_id, while member removal goes through deleteMember with a body
     * instead.
     */
    public Observable<CommonEntity<String>> deleteGroup(String id) {
        return service.deleteGroup(id);

    }

    public Observable<CommonEntity<List<MemberInfoEntity>>> getMemberByGroupId(String id) {
        return service.getMemberByGroupId(id);
    }

    public Observable<CommonEntity<String>> updateMemberInfo(RequestBody body) {
        return service.updateMemberInfo(body);

    }

    public Observable<CommonEntity<String>> deleteMember(RequestBody body) {
        return service.deleteMember(body);

    }

    /**
     * Fetches the cards of one meeting with no paging parameters.
     */
    public Observable<CommonEntity<List<MeetingCardEntity>>> getMeetingCards(String id) {
        return service.getMeetingCards(id);
    }

    /**
     * POSTs to meeting/cards/sync, which is separate from updateMeetingCards, a PUT to
     * meeting/cards.
     */
    public Observable<CommonEntity<String>> refreshCards(RequestBody body) {
        return service.refreshCards(body);

    }

    public Observable<CommonEntity<String>> updateMeetingCards(RequestBody body) {
        return service.updateMeetingCards(body);

    }


    /**
     * Each annotation gives the verb and a path relative to the base URL from UrlConstants.
     */
    public interface MeetingService {

        @GET("template")
        Observable<CommonEntity<List<TemplateEntity>>> getUserTemplate(@Query("template_id") String id, @Query("screen_type") String screenType, @Query("size") int size, @Query("current") int currnet);


        @POST("meeting")
        Observable<CommonEntity<MeetingEntity>> addMeeting(@Body RequestBody body);


        @PUT("meeting")
        Observable<CommonEntity<String>> renameMeeting(@Body RequestBody body);

        @DELETE("meeting")
        Observable<CommonEntity<String>> deleteMeeting(@Query("meeting_id") String id);

        @GET("meeting")
        Observable<CommonEntity<List<MeetingEntity>>> getUserMeeting(@Query("meeting_id") String id, @Query("size") int size, @Query("current") int currnet);

        @GET("group/members")
        Observable<CommonEntity<List<MemberInfoEntity>>> getMemberByGroupId(@Query("group_id") String id);


        @PUT("group/members")
        Observable<CommonEntity<String>> updateMemberInfo(@Body RequestBody body);

        @HTTP(method = "DELETE", path = "group/members", hasBody = true)
        Observable<CommonEntity<String>> deleteMember(@Body RequestBody body);

        @POST("group/members")
        Observable<CommonEntity<List<MemberInfoEntity>>> addMemberToGroup(@Body RequestBody body);


        @GET("group")
        Observable<CommonEntity<List<MeetingGroupEntity>>> getMeetingGroup(@Query("group_id") String id, @Query("size") int size, @Query("current") int currnet);

        @POST("group")
        Observable<CommonEntity<MeetingGroupEntity>> newGroup(@Body RequestBody body);

        @PUT("group")
        Observable<CommonEntity<String>> updateInfoGroupMemberCount(@Body RequestBody body);


        @DELETE("group")
        Observable<CommonEntity<String>> deleteGroup(@Query("group_id") String id);

        @GET("meeting/cards")
        Observable<CommonEntity<List<MeetingCardEntity>>> getMeetingCards(@Query("meeting_id") String id);

        @POST("meeting/cards/sync")
        Observable<CommonEntity<String>> refreshCards(@Body RequestBody body);

        @PUT("meeting/cards")
        Observable<CommonEntity<String>> updateMeetingCards(@Body RequestBody body);


    }


}
