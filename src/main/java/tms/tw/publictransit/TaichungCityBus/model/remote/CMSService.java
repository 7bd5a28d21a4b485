/*
 * Declares a Retrofit endpoint that POSTs a stop report to the relative path stop-reports and
 * returns an RxJava Observable. reportStop takes a prebuilt RequestBody, so the caller serializes
 * the payload and chooses its media type. StopReport lists the wire names of the report fields.
 */
package tms.tw.publictransit.TaichungCityBus.model.remote;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CMSService {
    // 通報站牌資料異異
    @POST("stop-reports")
    Observable<StopReportResponse> reportStop(@Body RequestBody params);


    /**
     * Has no fields, so nothing from the response body is kept; subscribers learn only whether the
     * call succeeded or failed.
     */
    class StopReportResponse {

        public StopReportResponse() {

        }
    }

    /**
     * The SerializedName values are the JSON keys. The int fields default to 0 when not set.
     */
    class StopReport {

        @SerializedName("platform")
        public String platform;
        @SerializedName("description")
        public String description;
        @SerializedName("routeId")
        public int routeId;
        @SerializedName("routeName")
        public String routeName;
        @SerializedName("stationId")
        public int stationId;
        @SerializedName("stationName")
        public String stationName;
        @SerializedName("goBack")
        public int goBack;
        @SerializedName("stopId")
        public int stopId;
        @SerializedName("stopName")
        public String stopName;

    }

}
