/*
 * Turns each server endpoint into a static method that starts an asynchronous request and posts
 * its outcome as an event instead of returning it. A public method builds a fresh Call from the
 * Retrofit interface held by api(), then hands it to call or exchange along with constructors for
 * the success and failure events. When Retrofit answers, the callback builds one event and post()
 * puts it on the bus. A non-2xx answer is read by errorOf, while a thrown IO or decoding error is
 * reduced to a message by networkError. The only shared state is the lazily built Api instance.
 */
package com.app.unicaf.api;

import androidx.core.util.Pair;

import com.app.unicaf.R;
import com.app.unicaf.model.dao.BlogDAO;
import com.app.unicaf.model.dao.BlogImageAndHolderDAO;
import com.app.unicaf.model.dao.DeviceDAO;
import com.app.unicaf.model.dao.ErrorDAO;
import com.app.unicaf.model.dao.GetApplicationModulesDAO;
import com.app.unicaf.model.dao.GetApplicationStepModulesDAO;
import com.app.unicaf.model.dao.GetCountriesDAO;
import com.app.unicaf.model.dao.GetEducationLevelsDAO;
import com.app.unicaf.model.dao.GetMyUniversityInfoDAO;
import com.app.unicaf.model.dao.GetPagesDAO;
import com.app.unicaf.model.dao.GetPathwayDAO;
import com.app.unicaf.model.dao.GetProfilePictureDAO;
import com.app.unicaf.model.dao.GetPromotedUniversitiesProgrammesDAO;
import com.app.unicaf.model.dao.PostForgotPasswordDAO;
import com.app.unicaf.model.dao.PostLoginDAO;
import com.app.unicaf.model.dao.PostRegisterDAO;
import com.app.unicaf.model.dao.PostSupportTicketDAO;
import com.app.unicaf.model.dao.ProgrammeDAO;
import com.app.unicaf.model.dao.UpcomingEventsDAO;
import com.app.unicaf.model.dao.documents.GetDocumentTypesDAO;
import com.app.unicaf.model.dao.documents.GetDocumentsDAO;
import com.app.unicaf.model.dao.password.PostChangePasswordDAO;
import com.app.unicaf.model.dao.paypal.UpdateTransactionDAO;
import com.app.unicaf.model.dao.programmes.GetProgrammesDAO;
import com.app.unicaf.model.dao.scholarship.GetScholarshipDAO;
import com.app.unicaf.model.dao.settings.GetSettingsDAO;
import com.app.unicaf.model.event.GetApplicationModulesResponseEvent;
import com.app.unicaf.model.event.GetApplicationStepModulesResponseEvent;
import com.app.unicaf.model.event.GetBlogResponseEvent;
import com.app.unicaf.model.event.GetCountriesResponseEvent;
import com.app.unicaf.model.event.GetEducationLevelsResponseEvent;
import com.app.unicaf.model.event.GetHumanReadablePostResponseEvent;
import com.app.unicaf.model.event.GetImageHolderEvent;
import com.app.unicaf.model.event.GetMyUniversityInfoResponseEvent;
import com.app.unicaf.model.event.GetPagesResponseEvent;
import com.app.unicaf.model.event.GetPathwayResponseEvent;
import com.app.unicaf.model.event.GetProfilePictureResponseEvent;
import com.app.unicaf.model.event.GetProgrammeInfoResponseEvent;
import com.app.unicaf.model.event.GetPromotedUniversitiesProgrammesResponseEvent;
import com.app.unicaf.model.event.GetStudentResponseEvent;
import com.app.unicaf.model.event.GetUpcomingEventsResponseEvent;
import com.app.unicaf.model.event.PostDocumentsResponseEvent;
import com.app.unicaf.model.event.PostForgotPasswordResponseEvent;
import com.app.unicaf.model.event.PostLoginResponseEvent;
import com.app.unicaf.model.event.PostLogoutResponseEvent;
import com.app.unicaf.model.event.PostRegisterResponseEvent;
import com.app.unicaf.model.event.PostSupportTicketResponseEvent;
import com.app.unicaf.model.event.PutApplicationStepModulesResponseEvent;
import com.app.unicaf.model.event.devices.PostCreateDeviceResponseEvent;
import com.app.unicaf.model.event.documents.DeleteDocumentResponseEvent;
import com.app.unicaf.model.event.documents.GetDocumentTypesResponseEvent;
import com.app.unicaf.model.event.documents.GetDocumentsResponseEvent;
import com.app.unicaf.model.event.password.PostChangePasswordResponseEvent;
import com.app.unicaf.model.event.paypal.UpdateTransactionResponseEvent;
import com.app.unicaf.model.event.profilepicture.UploadResponseEvent;
import com.app.unicaf.model.event.programmes.GetProgrammesResponseEvent;
import com.app.unicaf.model.event.scholarship.GetScholarshipFormResponseEvent;
import com.app.unicaf.model.event.scholarship.PostScholarshipFormResponseEvent;
import com.app.unicaf.model.event.settings.GetSettingsResponseEvent;
import com.app.unicaf.utility.UNICAFApp;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Every call to the API (string resource base_url) and to the web content root
 * (Constants.base_url_non_api). Each answer, success or failure, is posted on the application's
 * event bus as the matching response event, on the main thread.
 */
public class WebServiceCalls {

    /**
     * Joined straight onto Constants.base_url_non_api, which ends without a slash, so the leading
     * slash is needed; media id 42 gives base + "/wp-json/wp/v2/media/42".
     */
    private static final String BLOG_API = "/wp-json/wp/v2/";

    interface Api {
        @GET("pages") Call<GetPagesDAO> getPages();
        @GET("countries") Call<GetCountriesDAO> getCountries();
        @GET("education-levels") Call<GetEducationLevelsDAO> getEducationLevels();
        @GET("programmes/promoted") Call<GetPromotedUniversitiesProgrammesDAO> getPromotedUniversitiesProgrammes();
        @GET("programmes/{id}") Call<ProgrammeDAO> getProgrammeInfo(@Path("id") String id);
        @GET("programmes/{id}/pathways") Call<GetPathwayDAO> getPathway(@Path("id") String id);
        @GET("events") Call<UpcomingEventsDAO> getUpcomingEvents();

        @FormUrlEncoded @POST("register") Call<PostRegisterDAO> postRegister(@FieldMap Map<String, String> fields);
        @FormUrlEncoded @POST("login") Call<PostLoginDAO> postLogin(@Field("username") String username, @Field("password") String password);
        /**
         * The answer is kept as a raw ResponseBody, with no model to decode into.
         */
        @POST("logout") Call<ResponseBody> logout(@Header("Authorization") String auth);
        @FormUrlEncoded @POST("password/forgot") Call<PostForgotPasswordDAO> postForgotPassword(@Field("email") String email);
        @FormUrlEncoded @POST("password/change") Call<PostChangePasswordDAO> changePassword(@Header("Authorization") String auth,
                @Field("old_password") String oldPassword, @Field("new_password") String newPassword);

        /**
         * Decoded as a flat map of strings, so a student object holding a nested object or array
         * fails conversion, and Retrofit reports that through onFailure as a network failure.
         */
        @GET("student") Call<Map<String, String>> getStudent(@Header("Authorization") String auth);
        @GET("student/picture") Call<GetProfilePictureDAO> getProfilePicture(@Header("Authorization") String auth);
        @Multipart @POST("student/picture") Call<ResponseBody> uploadProfilePicture(@Header("Authorization") String auth, @Part MultipartBody.Part file);
        @GET("student/university") Call<GetMyUniversityInfoDAO> getMyUniversityInfo(@Header("Authorization") String auth);
        @GET("student/programmes") Call<GetProgrammesDAO> getProgrammes(@Header("Authorization") String auth);
        @GET("application/modules") Call<GetApplicationModulesDAO> getApplicationModules(@Header("Authorization") String auth);
        @GET("application/step-modules") Call<GetApplicationStepModulesDAO> getApplicationStepModules(@Header("Authorization") String auth);
        /**
         * The step id fills the URL segment and each map entry becomes one form field; as with
         * register, a null value would be rejected.
         */
        @FormUrlEncoded @PUT("application/step-modules/{step}") Call<ResponseBody> putApplicationStepModules(@Header("Authorization") String auth,
                @Path("step") String step, @FieldMap Map<String, String> modules);
        @FormUrlEncoded @POST("devices") Call<DeviceDAO> createDevice(@Header("Authorization") String auth, @Field("device_name") String deviceName);

        @GET("documents/types") Call<GetDocumentTypesDAO> getDocumentTypes(@Header("Authorization") String auth);
        @GET("documents") Call<GetDocumentsDAO> getDocuments(@Header("Authorization") String auth);
        /**
         * The type id travels as a separate text part beside the file, built by text().
         */
        @Multipart @POST("documents") Call<ResponseBody> postDocuments(@Header("Authorization") String auth,
                @Part("document_type") RequestBody documentType, @Part MultipartBody.Part file);
        @DELETE("documents/{uuid}") Call<ResponseBody> deleteDocument(@Header("Authorization") String auth, @Path("uuid") String uuid);

        @GET("settings") Call<GetSettingsDAO> getSettings(@Header("Authorization") String auth);
        @FormUrlEncoded @PUT("transactions") Call<UpdateTransactionDAO> updateTransaction(@Header("Authorization") String auth,
                @Field("payment_id") String paymentId, @Field("authorization_id") String authorizationId);
        @GET("scholarship") Call<GetScholarshipDAO> getScholarshipForm(@Header("Authorization") String auth);
        @FormUrlEncoded @POST("scholarship") Call<ResponseBody> createScholarshipForm(@Header("Authorization") String auth, @FieldMap Map<String, String> form);
        @FormUrlEncoded @PUT("scholarship") Call<ResponseBody> updateScholarshipForm(@Header("Authorization") String auth, @FieldMap Map<String, String> form);
        /**
         * Each element of files is added as a part of its own, so an empty list sends only the
         * three text parts.
         */
        @Multipart @POST("tickets") Call<PostSupportTicketDAO> sendTicket(@Header("Authorization") String auth, @Part("department") RequestBody department,
                @Part("title") RequestBody title, @Part("message") RequestBody message, @Part List<MultipartBody.Part> files);

        @GET Call<ArrayList<BlogDAO.Post>> getBlogPosts(@Url String url, @Query("page") int page, @Query("per_page") int perPage);
        @GET Call<BlogImageAndHolderDAO.ImageHolder> getImageHolder(@Url String url);
        /**
         * The body is kept raw so its bytes can be streamed out instead of decoded by Gson.
         */
        @GET Call<ResponseBody> getPage(@Url String url);
    }

    /**
     * Maps a decoded value, error or message to the object that gets posted; the event classes'
     * constructor references fit because their overloads are picked by the type argument, one
     * taking the DAO and one taking a String.
     */
    interface Event<T> {
        Object of(T value);
    }

    /**
     * Built once and shared by every request; access goes through api().
     */
    private static Api api;

    /**
     * Synchronized so two threads making their first request together cannot both build the
     * instance.
     */
    static synchronized Api api() {
        if (api == null) {
            // The base URL is read from resources only on this first build, so UNICAFApp's
            // instance must exist by then, and a later change is not picked up by the cached Api.
            api = new Retrofit.Builder()
                    .baseUrl(UNICAFApp.getInstance().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
        }
        return api;
    }

    /**
     * Authorization header value: token "abc" becomes "Bearer abc".
     */
    private static String bearer(String token) {
        return "Bearer " + token;
    }

    /**
     * Called from the Retrofit callbacks, which on Android run on the main thread, so the bus is
     * reached from that thread.
     */
    static void post(Object event) {
        UNICAFApp.getInstance().getEventBus().post(event);
    }

    /**
     * Some throwables carry no message; toString() then still yields the exception's class name,
     * so the failure event never gets a null text.
     */
    static String networkError(Throwable t) {
        return t.getMessage() != null ? t.getMessage() : t.toString();
    }

    // The server's error body {"message": ...}, or the HTTP status when it has none
    static ErrorDAO errorOf(Response<?> response) {
        // errorBody().string() consumes the body, so it is read once here; empty text makes Gson
        // return null and malformed JSON throws, and both end in the fallback below.
        try {
            ErrorDAO error = new Gson().fromJson(response.errorBody().string(), ErrorDAO.class);
            // A body without a "message" key decodes with a null message and is also passed over,
            // so the HTTP status is used instead.
            if (error != null && error.getErrorMessage() != null) return error;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback example: a 500 with an HTML body gives "HTTP 500 Internal Server Error" when
        // the server sends that reason phrase.
        return new ErrorDAO("HTTP " + response.code() + " " + response.message());
    }

    /** Posts success(body), or failure(message) for a server error or a network failure. */
    static <T> void call(Call<T> call, final Event<T> success, final Event<String> failure) {
        // The server error is reduced to its message and sent to the same failure constructor as a
        // network failure, so subscribers of these events receive one String either way.
        call(call, success, error -> failure.of(error.getErrorMessage()), failure);
    }

    /** As above, with a server error posted as its ErrorDAO. */
    static <T> void call(Call<T> call, final Event<T> success, final Event<ErrorDAO> serverError, final Event<String> networkFailure) {
        // Unwraps the decoded body for success; Retrofit leaves it null for an answer with no
        // content, such as a 204.
        exchange(call, response -> success.of(response.body()), serverError, networkFailure);
    }

    /** As above, with the whole response (its headers too) handed to success. */
    static <T> void exchange(Call<T> call, final Event<Response<T>> success, final Event<ErrorDAO> serverError, final Event<String> networkFailure) {
        // enqueue returns at once and a Call can be enqueued only once, so each public method asks
        // api() for a fresh Call every time.
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // isSuccessful means a 2xx status; any other status, including 404, goes to
                // serverError with the body parsed by errorOf.
                post(response.isSuccessful() ? success.of(response) : serverError.of(errorOf(response)));
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Reached for connection or timeout errors, and also when the converter cannot
                // decode a body into the expected type.
                post(networkFailure.of(networkError(t)));
            }
        });
    }

    /**
     * Wraps a string as a multipart/form-data text part; document type 3 becomes the part text
     * "3".
     */
    private static RequestBody text(String value) {
        return RequestBody.create(MultipartBody.FORM, value);
    }

    public static void getPages() {
        call(api().getPages(), GetPagesResponseEvent::new, GetPagesResponseEvent::new);
    }

    public static void getCountries() {
        call(api().getCountries(), GetCountriesResponseEvent::new, GetCountriesResponseEvent::new);
    }

    public static void getEducationLevels() {
        call(api().getEducationLevels(), GetEducationLevelsResponseEvent::new, GetEducationLevelsResponseEvent::new);
    }

    public static void getPromotedUniversitiesProgrammesCall() {
        call(api().getPromotedUniversitiesProgrammes(), GetPromotedUniversitiesProgrammesResponseEvent::new,
                GetPromotedUniversitiesProgrammesResponseEvent::new);
    }

    /**
     * The programme id is placed in the URL path, so id "7" requests programmes/7.
     */
    public static void getProgrammeInfo(String programmeId) {
        call(api().getProgrammeInfo(programmeId), GetProgrammeInfoResponseEvent::new, GetProgrammeInfoResponseEvent::new);
    }

    /**
     * Uses the same id segment as getProgrammeInfo, with /pathways after it.
     */
    public static void getPathway(String programmeId) {
        call(api().getPathway(programmeId), GetPathwayResponseEvent::new, GetPathwayResponseEvent::new);
    }

    public static void getUpcomingEvents() {
        call(api().getUpcomingEvents(), GetUpcomingEventsResponseEvent::new, GetUpcomingEventsResponseEvent::new);
    }

    /**
     * The parameters are named after what RegisterFragment passes (RegisterPresenter's own names
     * differ), and sent under those names.
     */
    public static void postRegister(int universityId, int programmeId, String firstName, String lastName, String email, String telephone,
                                    String countryCode, int educationLevelId, String date, String utmSource, String utmMedium, String utmTerm,
                                    String utmContent, String utmCampaign, String sourcePage, String dataReferrer, String gclId,
                                    String campaignId, String referrerParams) {
        // Insertion order is kept, so the form body lists fields in the order they are put below;
        // int ids become decimal text (12 becomes "12") and can never be null.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("university_id", String.valueOf(universityId));
        fields.put("programme_id", String.valueOf(programmeId));
        fields.put("first_name", firstName);
        fields.put("last_name", lastName);
        fields.put("email", email);
        fields.put("telephone", telephone);
        fields.put("country_code", countryCode);
        fields.put("education_level_id", String.valueOf(educationLevelId));
        fields.put("date", date);
        fields.put("utm_source", utmSource);
        fields.put("utm_medium", utmMedium);
        fields.put("utm_term", utmTerm);
        fields.put("utm_content", utmContent);
        fields.put("utm_campaign", utmCampaign);
        fields.put("source_page", sourcePage);
        fields.put("data_referrer", dataReferrer);
        fields.put("gcl_id", gclId);
        fields.put("campaign_id", campaignId);
        fields.put("referrer_params", referrerParams);
        // absent values are left out rather than sent empty
        fields.values().removeIf(value -> value == null);
        // The four-argument overload posts a server error as its ErrorDAO and a network failure as
        // its message, each through its own PostRegisterResponseEvent constructor.
        call(api().postRegister(fields), PostRegisterResponseEvent::new, PostRegisterResponseEvent::new, PostRegisterResponseEvent::new);
    }

    public static void postLogin(boolean returnHome, String username, String password) {
        // returnHome reaches the success event only; a network message is wrapped in an ErrorDAO
        // so both failure kinds use the ErrorDAO constructor.
        call(api().postLogin(username, password), body -> new PostLoginResponseEvent(returnHome, body),
                PostLoginResponseEvent::new, message -> new PostLoginResponseEvent(new ErrorDAO(message)));
    }

    public static void logout(String token) {
        call(api().logout(bearer(token)), PostLogoutResponseEvent::new, PostLogoutResponseEvent::new);
    }

    public static void postForgotPassword(String email) {
        call(api().postForgotPassword(email), PostForgotPasswordResponseEvent::new, PostForgotPasswordResponseEvent::new);
    }

    public static void changePassword(String token, String oldPassword, String newPassword) {
        call(api().changePassword(bearer(token), oldPassword, newPassword), PostChangePasswordResponseEvent::new,
                PostChangePasswordResponseEvent::new);
    }

    /**
     * Every token-taking method sends the token as a Bearer Authorization header via bearer().
     */
    public static void getStudent(String token) {
        call(api().getStudent(bearer(token)), GetStudentResponseEvent::new, GetStudentResponseEvent::new);
    }

    public static void getProfilePicture(String token) {
        call(api().getProfilePicture(bearer(token)), GetProfilePictureResponseEvent::new, GetProfilePictureResponseEvent::new);
    }

    public static void uploadProfilePicture(String token, MultipartBody.Part file) {
        // As with register, server errors and network failures reach different UploadResponseEvent
        // constructors.
        call(api().uploadProfilePicture(bearer(token), file), UploadResponseEvent::new, UploadResponseEvent::new, UploadResponseEvent::new);
    }

    public static void getMyUniversityInfo(String token) {
        call(api().getMyUniversityInfo(bearer(token)), GetMyUniversityInfoResponseEvent::new, GetMyUniversityInfoResponseEvent::new);
    }

    public static void getProgrammes(String token) {
        call(api().getProgrammes(bearer(token)), GetProgrammesResponseEvent::new, GetProgrammesResponseEvent::new);
    }

    public static void getApplicationModules(String token) {
        call(api().getApplicationModules(bearer(token)), GetApplicationModulesResponseEvent::new, GetApplicationModulesResponseEvent::new);
    }

    public static void getApplicationStepModules(String token) {
        call(api().getApplicationStepModules(bearer(token)), GetApplicationStepModulesResponseEvent::new,
                GetApplicationStepModulesResponseEvent::new);
    }

    public static void putApplicationStepModules(String token, String stepId, Map<String, String> modules) {
        call(api().putApplicationStepModules(bearer(token), stepId, modules), PutApplicationStepModulesResponseEvent::new,
                PutApplicationStepModulesResponseEvent::new);
    }

    public static void createDevice(String token, String deviceName) {
        // Server errors reach PostCreateDeviceResponseEvent as an ErrorDAO, and network failures
        // as a String.
        call(api().createDevice(bearer(token), deviceName), PostCreateDeviceResponseEvent::new, PostCreateDeviceResponseEvent::new,
                PostCreateDeviceResponseEvent::new);
    }

    public static void getDocumentTypes(String token) {
        call(api().getDocumentTypes(bearer(token)), GetDocumentTypesResponseEvent::new, GetDocumentTypesResponseEvent::new);
    }

    public static void getDocuments(String token) {
        call(api().getDocuments(bearer(token)), GetDocumentsResponseEvent::new, GetDocumentsResponseEvent::new);
    }

    public static void postDocuments(String token, int documentType, MultipartBody.Part file) {
        // documentType is turned into a text part before the call is built.
        call(api().postDocuments(bearer(token), text(String.valueOf(documentType)), file), PostDocumentsResponseEvent::new,
                PostDocumentsResponseEvent::new);
    }

    /** UploadedDocumentsActivity passes the token first, then the document's uuid. */
    public static void deleteDocument(String token, String uuid) {
        // The uuid fills the documents/{uuid} segment of the DELETE request.
        call(api().deleteDocument(bearer(token), uuid), DeleteDocumentResponseEvent::new, DeleteDocumentResponseEvent::new);
    }

    public static void getSettings(String token) {
        call(api().getSettings(bearer(token)), GetSettingsResponseEvent::new, GetSettingsResponseEvent::new);
    }

    public static void updateTransaction(String token, String paymentId, String authorizationId) {
        call(api().updateTransaction(bearer(token), paymentId, authorizationId), UpdateTransactionResponseEvent::new,
                UpdateTransactionResponseEvent::new);
    }

    /** A student who has no form on the server yet (404) gets an empty one, created offline. */
    public static void getScholarshipForm(String token) {
        // Enqueued by hand instead of through call(), because a 404 has to become a success rather
        // than a server error.
        api().getScholarshipForm(bearer(token)).enqueue(new Callback<GetScholarshipDAO>() {
            @Override
            public void onResponse(Call<GetScholarshipDAO> call, Response<GetScholarshipDAO> response) {
                // Three outcomes: a 2xx posts the decoded form; a 404 posts a new
                // GetScholarshipDAO(true); any other status posts errorOf's message, so a 500
                // gives the server's "message" or "HTTP 500 ...".
                post(response.isSuccessful() ? new GetScholarshipFormResponseEvent(response.body())
                        : response.code() == 404 ? new GetScholarshipFormResponseEvent(new GetScholarshipDAO(true))
                        : new GetScholarshipFormResponseEvent(errorOf(response).getErrorMessage()));
            }

            @Override
            public void onFailure(Call<GetScholarshipDAO> call, Throwable t) {
                post(new GetScholarshipFormResponseEvent(networkError(t)));
            }
        });
    }

    /** A form created offline is created on the server; one that came from it is updated. */
    public static void sendScholarshipForm(String token, Map<String, String> form, boolean createdOffline) {
        // Only the chosen branch runs, so one Call is built: POST for a form made after a 404, PUT
        // for one the server sent.
        call(createdOffline ? api().createScholarshipForm(bearer(token), form) : api().updateScholarshipForm(bearer(token), form),
                PostScholarshipFormResponseEvent::new, PostScholarshipFormResponseEvent::new);
    }

    public static void sendTicket(String token, String department, String title, String message, List<MultipartBody.Part> files) {
        // Department, title and message become text parts, and the files follow as their own
        // parts.
        call(api().sendTicket(bearer(token), text(department), text(title), text(message), files), PostSupportTicketResponseEvent::new,
                PostSupportTicketResponseEvent::new);
    }

    /**
     * One page of blog posts; the event carries the posts, the page's number and whether it is the
     * last of the pages the server counts.
     */
    public static void getBlogPosts(int page) {
        // exchange is used instead of call because the page count sits in a response header, not
        // in the body.
        exchange(api().getBlogPosts(Constants.base_url_non_api + BLOG_API + "posts", page, BlogDAO.POSTS_PER_PAGE), response -> {
            // An absent header leaves pages null and the page is not marked last; with "5", page 5
            // or higher is last and page 3 is not.
            String pages = response.headers().get("X-WP-TotalPages");
            // The page number is paired with the posts so a subscriber can place answers that
            // arrive out of order.
            return new GetBlogResponseEvent(new Pair<>(response.body(), page), pages != null && page >= Integer.parseInt(pages));
        }, error -> new GetBlogResponseEvent(error.getErrorMessage()), GetBlogResponseEvent::new);
    }

    /** The blog post's featured media; callers pass the post's id first, then its media id. */
    public static void getImageHolder(int postId, int mediaId) {
        // Only mediaId goes into the URL; postId is carried into the event so the image can be
        // matched to its post.
        call(api().getImageHolder(Constants.base_url_non_api + BLOG_API + "media/" + mediaId),
                holder -> new GetImageHolderEvent(holder, postId, mediaId), GetImageHolderEvent::new);
    }

    /** The post's own web page, to be cut down to its readable content. */
    public static void getHumanReadablePostContent(BlogDAO.Post post) {
        // post.link is used as the full address; the body's byte stream is handed on unread,
        // paired with the post's id.
        call(api().getPage(post.link), body -> new GetHumanReadablePostResponseEvent(new Pair<>(body.byteStream(), post.id)),
                GetHumanReadablePostResponseEvent::new);
    }
}
