/*
 * Calls the template, font and upload endpoints through ApiTemplateService and turns plain caller
 * values into request data. getTemplateListData normalizes the screen type and asks for a maximal
 * page. The two upload methods wrap a File in a one-part multipart form, and saveTemplate and
 * updataTemplate pack their fields into a string map sent as the body. Only getTemplateType
 * attaches the cached token, and the font and list calls return their entities directly instead of
 * inside CommonEntity.
 */
package com.pelvarex.card.app.api;

import android.text.TextUtils;

import com.pelvarex.card.app.ui.entity.TemplateTypeEntity;
import com.pelvarex.card.app.ui.template.edit.TemplateEditTypefaceEntity;
import com.pelvarex.card.app.ui.template.list.TemplateListEntity;
import com.obtalio.tbcommon.base.entity.BaseEntity;
import com.obtalio.tbcommon.base.entity.CommonEntity;
import com.obtalio.tbcommon.data.TokenCache;
import com.obtalio.tbcommon.net.UrlConstants;
import com.obtalio.tbcommon.net.provider.BaseServiceProvider;

import io.reactivex.Observable;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

@Deprecated
public class TemplateServiceProvider extends BaseServiceProvider<TemplateServiceProvider.ApiTemplateService> {

    public TemplateServiceProvider(OkHttpClient client) {
        super(UrlConstants.getBaseUrl(), client, ApiTemplateService.class);

    }

    /**
     * 获取字体列表
     *
     * @param language 语言
     * @return Observable<TemplateEditTypefaceEntity>
     */
    public Observable<TemplateEditTypefaceEntity> getTemplateTypefaceData(String language) {
        // The language argument is sent as the type query parameter.
        return service.getTemplateTypefaceData(language);
    }

    /**
     * 获取字体
     *
     * @param fontFileName   字体文件名称
     * @return Observable<BaseEntity>
     */
    public Observable<BaseEntity> getFont(String fontFileName) {
        // The file name becomes the last path segment under file/fonts/zh/.
        return service.getFont(fontFileName);
    }


    /**
     * 获取模板列表
     *
     * @param id   搜索条件
     * @param screenType   搜索条件
     * @param currentPage   currentPage
     * @return Observable<TemplateListEntity>
     */
    public Observable<TemplateListEntity> getTemplateListData(String id,String screenType,int currentPage) {
        // Null, empty and the literal string "null" all become "". In those cases screen_type is
        // sent with an empty value rather than dropped from the query or sent as "null".
        screenType=TextUtils.isEmpty(screenType)|| "null".equals(screenType)? "":screenType;
        // Size is Integer.MAX_VALUE as text, "2147483647", so a server that honors it returns
        // every match on that page; both numbers are strings to fit the String query parameters.
        return service.getTemplateListData(id, screenType, String.valueOf(Integer.MAX_VALUE),String.valueOf(currentPage));
    }


    public Observable<CommonEntity<String>> uploadBgImage(File file){
        // OkHttp reads the file when it writes the request, not here, so the file must still exist
        // when the returned Observable is subscribed.
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // A single form part named file carries the file's own name; the built MultipartBody
        // supplies the form content type and its boundary.
        builder.addFormDataPart("file", file.getName(), requestFile);
        MultipartBody body = builder.build();
        return service.uploadBgImage(body);
    }

    /**
     * Builds the same one-part form as uploadBgImage; only the endpoint differs,
     * upload/template/bean instead of upload/template.
     */
    public Observable<CommonEntity<String>> uploadLogoImage(File file){
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("file", file.getName(), requestFile);
        MultipartBody body = builder.build();
        return service.uploadLogoImage(body);
    }


    public Observable<BaseEntity> saveTemplate(String name, String screenType,int width,
                                               int height, String path, String content) {
        // Width and height are turned into strings so every value fits the String map; the
        // template content goes under the blocks key.
        Map<String,String> params=new HashMap<>();
        params.put("name",name);
        params.put("screenType",screenType);
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("path",path);
        params.put("blocks",content);

        return service.saveTemplate(params);
    }

    public Observable<BaseEntity> updataTemplate(String id,String name, String screenType,int width,
                                               int height, String path, String content) {
        // Same map as saveTemplate plus id, sent with PUT instead of POST to the same template
        // path.
        Map<String,String> params=new HashMap<>();
        params.put("id",id);
        params.put("name",name);
        params.put("screenType",screenType);
        params.put("width", String.valueOf(width));
        params.put("height", String.valueOf(height));
        params.put("path",path);
        params.put("blocks",content);
        return service.updataTemplate(params);
    }

    public Observable<BaseEntity> deleteTemplate(String id){
        return service.deleteTemplate(id);
    }

    public Observable<CommonEntity<List<TemplateTypeEntity>>> getTemplateType(){
        return service.getTemplateType(TokenCache.getToken());
    }


    public interface ApiTemplateService {
        @GET("fonts")
        Observable<TemplateEditTypefaceEntity> getTemplateTypefaceData(@Query("type") String language);

        @GET("file/fonts/zh/{fontFileName}")
        Observable<BaseEntity> getFont(@Path("fontFileName") String fontFileName);

        @POST("upload/template/bean")
        Observable<CommonEntity<String>> uploadLogoImage(@Body RequestBody body);

        @POST("upload/template")
        Observable<CommonEntity<String>> uploadBgImage(@Body RequestBody body);

        @POST("template")
        Observable<BaseEntity> saveTemplate(@Body Map<String,String> params);

        @PUT("template")
        Observable<BaseEntity> updataTemplate(@Body Map<String,String> params);

        @DELETE("template")
        Observable<BaseEntity> deleteTemplate(@Query("template_id") String id);

        @GET("template")
        Observable<TemplateListEntity> getTemplateListData(@Query("template_id") String id, @Query("screen_type") String screenType, @Query("size") String size, @Query("current") String currentPage);

        @GET("template/type")
        Observable<CommonEntity<List<TemplateTypeEntity>>> getTemplateType(@Header("token") String token);
    }
}
