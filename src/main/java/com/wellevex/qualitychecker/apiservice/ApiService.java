/*
 * Declares the backend endpoints as a Retrofit interface. Each method only describes a request,
 * and nothing is sent until the returned Call is executed or enqueued. ApiServiceFactory creates
 * the one implementation through RetrofitClient, so every relative path here is resolved against
 * that client's base URL. Response bodies are decoded by its Gson converter into the model types
 * named in each Call.
 */
package com.wellevex.qualitychecker.apiservice;

import com.wellevex.qualitychecker.models.AccessTokenRequest;
import com.wellevex.qualitychecker.models.EmployeePhoto;
import com.wellevex.qualitychecker.models.InspectionCheckPoint;
import com.wellevex.qualitychecker.models.InspectionCheckpointSku;
import com.wellevex.qualitychecker.models.InspectionDefect;
import com.wellevex.qualitychecker.models.InspectionDimension;
import com.wellevex.qualitychecker.models.InspectionLabelResponse;
import com.wellevex.qualitychecker.models.InspectionReport;
import com.wellevex.qualitychecker.models.InspectionReportItem;
import com.wellevex.qualitychecker.models.ItemManufacturingResponse;
import com.wellevex.qualitychecker.models.ItemUnit;
import com.wellevex.qualitychecker.models.Product;
import com.wellevex.qualitychecker.models.TokenResponse;
import com.wellevex.qualitychecker.models.VoiceOfCustomer;
import com.wellevex.qualitychecker.models.reportList.FetchReportsModel;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * Credentials and roles are sent as form fields in the POST body, so the password stays out of
     * the URL; the response is a bare Boolean, decoded through the Gson Boolean adapter registered
     * in RetrofitClient.
     */
    @FormUrlEncoded
    @POST("rest/authentication/authenticate-user")
    Call<Boolean> isUserAuthenticated(
            @Field("username") String username,
            @Field("password") String password,
            @Field("roles") String[] roles
    );


    /**
     * This takes no parameters, so the request is the same every time; it returns the whole unit
     * list in one response.
     */
    @GET("rest/uic/items/units")
    Call<List<ItemUnit>> fetchItemUnits();

    /*Get all Manufactured Items*/
    @GET("rest/uic/inspection-report/get-manufactured-items")
    Call<List<ItemManufacturingResponse>> fetchAllManufacturedItems();

    /*Get all Inspection Labels*/
    @GET("rest/uic/inspection-report/get-inspection-label")
    Call<InspectionLabelResponse> fetchAllInspectionLabels();

    /**
     * Retrofit leaves a query parameter out of the URL when its value is null, so a null username
     * sends no username at all.
     */
    @GET("rest/uic/inspection-report")
    Call<FetchReportsModel> fetchAllReports(@Query("username") String username);

    /**
     * Retrofit substitutes the primitive id into the {id} segment as its decimal text.
     */
    @GET("rest/uic/inspection-report/{id}")
    Call<InspectionReport> fetchReport(@Path("id") long reportId);

    /**
     * A primitive boolean is never null, so is-active is always sent, as the text true or false.
     */
    @GET("rest/uic/cosmos-products/find-by-sections")
    Call<List<Product>> fetchAllProducts(@Query("is-active") boolean isActive, @Query("username") String username);


    @GET("rest/uic/cosmos-products/find-by-sku")
    Call<List<Product>> fetchProductBySku(@Query("sku") String sku);

    /**
     * The report is serialized to JSON by the same Gson instance, and the reply is read as a flat
     * map of strings to strings.
     */
    @POST("rest/uic/inspection-report")
    Call<Map<String, String>> saveInspectionReport(@Body InspectionReport body);

    /**
     * This expects a single Product object, while find-by-sku expects a JSON array.
     */
    @GET("rest/uic/cosmos-products/find-by-fnsku")
    Call<Product> fetchByFnsku(@Query("fnsku") String fnsku);

    @GET("rest/cosmos/amazon-voc")
    Call<List<VoiceOfCustomer>> fetchVocs(@Query("asin") String asin);

    @GET("rest/uic/inspection-report/dimensions")
    Call<List<InspectionDimension>> fetchDimensions();

    /**
     * Defects, checkpoints and SKU checkpoints all take the same username parameter.
     */
    @GET("rest/uic/inspection-report/defects")
    Call<List<InspectionDefect>> fetchDefects(@Query("username") String username);


    @GET("rest/uic/inspection-report/checkpoints")
    Call<List<InspectionCheckPoint>> fetchCheckPoints(@Query("username") String username);

    @GET("rest/uic/inspection-report/inspection-sku-checkpoints")
    Call<List<InspectionCheckpointSku>> fetchSkuCheckpoints(@Query("username") String username);

    @GET("rest/uic/inspection-report/inspection-items-logs")
    Call<List<InspectionReportItem>> fetchItemsLogs(@Query("sku") String sku);

    @GET("rest/hrms/employees/attendance")
    Call<EmployeePhoto> fetchEmployeePhoto(@Query("username") String username);

    /**
     * The request object is sent as the JSON body and the reply is decoded into a TokenResponse.
     */
    @POST("rest/auth/token")
    Call<TokenResponse> fetchAccessToken(@Body AccessTokenRequest body);
}
