/*
 * Sends HTTP requests through Volley and turns each reply into the shared ApiResponseData before
 * calling back an ApiConnectInterFace. Six Connect methods build a GET or POST request whose reply
 * is read as a string, a JSON object or a JSON array. They add a Cookie header when one is given
 * and can attach the reply headers to the parsed result. On success the matching ResponseSuccess
 * method unpacks headers and data; on failure ResponseError sets a status. The request queue is
 * created on first use and reused.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiConnectModule  {


	//自訂傳回資料形式
	public static final int ArrayList = 10001;
	public static final int JSONArray = 10002;
	public static final int String = 10003;
	public static final int JSONObject = 10004;


	//自訂錯誤代碼
	public static final String Msg_SUCCESS = "Success";
	public static final String Msg_ERROR = "error";
	public static final String Msg_JSONERROR = "JSON_error";
	public static final String Msg_TIME_ERROR = "TimeOut";
	public static final String Msg_ParameterERROR = "Parameter_ERROR";

	//自訂MessageWhat
	public static final int Main_KPI = -1;


	public static final int Msg_SetTokenAndDeviceID = -2; //API 執行續用

	public static final int Msg_Weather = 1;//取得天氣資訊
	public static final int Msg_Marquee = 2;//最新消息小跑馬燈
	public static final int Msg_favorite = 3;//回傳 常用路線資訊
	public static final int Msg_NearStop = 4;//附近站牌
	public static final int Msg_EstimateTime = 5;//到站預估時間
	public static final int Msg_ThroughRoute = 6;//行駛路線
	public static final int Msg_LatestNews = 7;//最新消息
	public static final int Msg_AlertArrived = 8;//到站提醒
	public static final int Msg_RealTimeRouteKML = 9;//即時路線KML
	public static final int Msg_GetAlertArrived = 10;//取得目前用戶所設定之到站提醒
	public static final int Msg_Transportation = 11;//回傳 聯營轉乘與無障礙資訊(最新);

	//Cookie 回傳狀況
	public static final String Not_Cookie = "";

	/**
	 * A 10-second timeout with no retries, so a request fails with TimeoutError after a single
	 * 10-second attempt.
	 */
	public static final DefaultRetryPolicy Default_Timeout = new DefaultRetryPolicy(
			10 * 1000,// 預設10秒
			0,  //重試次數
			1.0f); //預設數  X  Timeout

    //伺服器回傳之錯誤代碼
    private final static String[] Msg_ERROR_MESSAGE= {
            "err03","err02","err01"
    };



	private Context context;
	/**
	 * Created lazily by the first Connect call and shared by all later requests of this instance;
	 * the synchronized methods stop two threads from creating it twice.
	 */
	private RequestQueue mQuery = null;
	/**
	 * One object reused for every reply. Each callback clears it before filling it, so a listener
	 * that keeps the reference sees it overwritten by the next response.
	 */
	public ApiResponseData apiResponseData = new ApiResponseData();

	public ApiConnectModule(Context context) {
		super();
		this.context = context;
	}






	/**
	 * Posts PostData as form parameters and hands the body to ResponseSuccessString, converted as
	 * ResponseDataType selects. Cookie and HeadersResult must be non-null: Cookie is compared with
	 * equals and HeadersResult is unboxed.
	 */
	public synchronized void ConnectPost(
			final int msg, // MessageWhat
			final  String url, // API URL
			final String Cookie, // Cookie,沒有則傳值""
			DefaultRetryPolicy rp ,
			final int ResponseDataType, // 回傳資料轉換形式
			final ApiConnectInterFace apiConnectInterFace,
			final HashMap<String, String> PostData,// 要傳入的Post Data;沒有則給null
			final Boolean HeadersResult // 是否要回傳Headers


	)

{
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST, // 使用Post Method
				url, // 要訪問的URL
				new Response.Listener<String>() { // 成功的Callback

					@Override
					public void onResponse(String response) {

						ResponseSuccessString(response,msg,ResponseDataType,
								apiConnectInterFace,HeadersResult);

					}
				}, new Response.ErrorListener() { // 失敗的Callback

			@Override
			public void onErrorResponse(VolleyError error) {

				ResponseError(error, msg, apiConnectInterFace);

			}

		}) {
			@Override
			protected HashMap<String, String> getParams() throws AuthFailureError {

				// A fresh map on every call, so a null PostData sends an empty form instead of
				// failing.
				HashMap<String, String> result = new HashMap<String, String>();

				if (PostData != null) {
					result.putAll(PostData);
				}

				return result;

			}

			@Override
			public java.util.Map<String, String> getHeaders() throws AuthFailureError {
				java.util.HashMap<String, String> headers = new HashMap<String, String>();

				// An empty Cookie sends no Cookie header at all.
				if(!Cookie.equals("")) {
					headers.put("Cookie", Cookie);
				}
				return headers;

			}

			// 為了獲取Headers重寫了parseNetworkResponse
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {

				try {
					String Str = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));

					// The headers are serialized to JSON and appended after the ",_&_," separator,
					// which ResponseSuccessString splits on. For example, body [1] with a Date
					// header becomes [1],_&_,{"Date":...}.
					if (HeadersResult) { // 使用者是否要回傳Headers


						JSONObject headerJson = new JSONObject(response.headers);

						return Response.success(
								Str + ",_&_," + headerJson.toString(),
								HttpHeaderParser.parseCacheHeaders(response));

					} else {
						return Response.success(
								Str,
								HttpHeaderParser.parseCacheHeaders(response));
					}



					} catch (UnsupportedEncodingException e) {
					// A body in an unsupported charset becomes a ParseError, which ResponseError
					// reports as Msg_ERROR.
					return Response.error(new ParseError(e));
				}
			}

		};

		// The caller supplies the policy, for example Default_Timeout.
		stringRequest.setRetryPolicy(rp);


		if (mQuery == null) {
			mQuery = Volley.newRequestQueue(context);
		}

		mQuery.add(stringRequest);

	}



	/**
	 * Posts PostJson as a JSON body and expects a JSON object back; a null PostJson sends no body.
	 * Success always goes through ResponseSuccessJson with type JSONObject.
	 */
	public synchronized void ConnectPostJsonObject(
			final int msg, // MessageWhat
			final  String url, // API URL
			final String Cookie, // Cookie,沒有則傳值""
			DefaultRetryPolicy rp ,
			final ApiConnectInterFace apiConnectInterFace,
			JSONObject PostJson,  // 要傳入的Post Data;沒有則給null
			final Boolean HeadersResult // 是否要回傳Headers
	)

	{

		JsonObjectRequest stringRequest = new JsonObjectRequest (
				Request.Method.POST, // 使用Post Method
				url, // 要訪問的URL
				PostJson,

				new Response.Listener<JSONObject>() { // 成功的Callback

					@Override
					public void onResponse(JSONObject response) {

						ResponseSuccessJson(response, msg, 	JSONObject,
								apiConnectInterFace, HeadersResult);
					}
				}, new Response.ErrorListener() { // 失敗的Callback

			@Override
			public void onErrorResponse(VolleyError error) {

				ResponseError(error, msg, apiConnectInterFace);

			}
		}

		) {


			@Override
			public java.util.Map<String, String> getHeaders() throws AuthFailureError {
				java.util.HashMap<String, String> headers = new HashMap<String, String>();

				if(!Cookie.equals("")) {
					headers.put("Cookie", Cookie);
				}
				return headers;

			}

			// 為了獲取Headers重寫了parseNetworkResponse
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

				try {
					String Str = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));


					// A body that is not a JSON object throws JSONException and becomes a
					// ParseError, so it reaches ResponseError rather than the success path.
					JSONObject headerJson = new JSONObject(Str);

					if (HeadersResult) {
						// The headers travel inside the parsed object under the key "headers", and
						// ResponseSuccessJson removes them again. A reply field with that name
						// would therefore be read as headers.
						headerJson.put("headers", new JSONObject(response.headers));
					}

					return Response.success(
							headerJson,
							HttpHeaderParser.parseCacheHeaders(response));


				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));

				} catch (JSONException e) {
					return Response.error(new ParseError(e));
				}
			}

		};

		stringRequest.setRetryPolicy(rp);


		if (mQuery == null) {
			mQuery = Volley.newRequestQueue(context);
		}

		mQuery.add(stringRequest);


	}

	/**
	 * Same flow as ConnectPostJsonObject, but the reply must parse as a JSON array.
	 */
	public synchronized void ConnectPostJsonArray(
			final int msg, // MessageWhat
			final  String url, // API URL
			final String Cookie, // Cookie,沒有則傳值""
			DefaultRetryPolicy rp ,
			final ApiConnectInterFace apiConnectInterFace,
			JSONObject PostJson,  // 要傳入的Post Data;沒有則給null
			final Boolean HeadersResult // 是否要回傳Headers
	)

	{

		JsonArrayRequest stringRequest = new JsonArrayRequest(
				Request.Method.POST, // 使用Post Method
				url, // 要訪問的URL
				PostJson,

				new Response.Listener<JSONArray>() { // 成功的Callback

					@Override
					public void onResponse(JSONArray response) {

						ResponseSuccessJson(response, msg, JSONArray,
								apiConnectInterFace, HeadersResult);

					}
				}, new Response.ErrorListener() { // 失敗的Callback

			@Override
			public void onErrorResponse(VolleyError error) {

				ResponseError(error, msg, apiConnectInterFace);

			}
		}

		) {


			@Override
			public java.util.Map<String, String> getHeaders() throws AuthFailureError {
				java.util.HashMap<String, String> headers = new HashMap<String, String>();

				if(!Cookie.equals("")) {
					headers.put("Cookie", Cookie);
				}
				return headers;

			}

			// 為了獲取Headers重寫了parseNetworkResponse
			@Override
			protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

				try {
					String Str = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));


					JSONArray headerJson = new JSONArray(Str);

					if (HeadersResult) {
						// The header object is appended as the array's last element, so [a,b]
						// becomes [a,b,{headers}]; ResponseSuccessJson reads it from there.
						headerJson.put(new JSONObject(response.headers));
					}

					return Response.success(
							headerJson,
							HttpHeaderParser.parseCacheHeaders(response));


				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));

				} catch (JSONException e) {
					return Response.error(new ParseError(e));
				}
			}

		};

		stringRequest.setRetryPolicy(rp);


		if (mQuery == null) {
			mQuery = Volley.newRequestQueue(context);
		}

		mQuery.add(stringRequest);


	}


	/**
	 * GET counterpart of ConnectPost with no body; parsing, header packing and callbacks are the
	 * same.
	 */
	public synchronized void  ConnectGet(
			final int msg, // MessageWhat
			final  String url, // API URL
			final String Cookie, // Cookie,沒有則傳值""
			DefaultRetryPolicy rp ,
			final int ResponseDataType, // 回傳資料轉換形式
			final ApiConnectInterFace apiConnectInterFace,
			final Boolean HeadersResult // 是否要回傳Headers


			)

	{
		StringRequest stringRequest = new StringRequest(
				Request.Method.GET, // 使用Get Method
				url, // 要訪問的URL
				new Response.Listener<String>() { // 成功的Callback

					@Override
					public void onResponse(String response) {

						ResponseSuccessString(response, msg, ResponseDataType,
								apiConnectInterFace, HeadersResult);

					}
				}, new Response.ErrorListener() { // 失敗的Callback

			@Override
			public void onErrorResponse(VolleyError error) {

				ResponseError(error, msg, apiConnectInterFace);

			}
		}

		) {
			@Override
			public java.util.Map<String, String> getHeaders() throws AuthFailureError {
				java.util.HashMap<String, String> headers = new HashMap<String, String>();

				if(!Cookie.equals("")) {
					headers.put("Cookie", Cookie);
				}
				return headers;

			}

			// 為了獲取Headers重寫了parseNetworkResponse
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {

				try {
					String Str = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));

					if (HeadersResult) { // 使用者是否要回傳Headers


						JSONObject headerJson = new JSONObject(response.headers);

						return Response.success(
								Str + ",_&_," + headerJson.toString(),
								HttpHeaderParser.parseCacheHeaders(response));

					} else {
						return Response.success(
								Str,
								HttpHeaderParser.parseCacheHeaders(response));
					}



				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));
				}
			}

		};

		stringRequest.setRetryPolicy(rp);


		if (mQuery == null) {
			mQuery = Volley.newRequestQueue(context);
		}

		mQuery.add(stringRequest);


	}
	/**
	 * GET counterpart of ConnectPostJsonObject; the constructor without a body argument sends no
	 * body.
	 */
	public synchronized void ConnectGetJsonObject(
			final int msg, // MessageWhat
			final  String url, // API URL
			final String Cookie, // Cookie,沒有則傳值""
			DefaultRetryPolicy rp ,
			final ApiConnectInterFace apiConnectInterFace,
			final Boolean HeadersResult // 是否要回傳Headers
	)

	{

		JsonObjectRequest stringRequest = new JsonObjectRequest(
				Request.Method.GET, // 使用Get Method
				url, // 要訪問的URL


				new Response.Listener<JSONObject>() { // 成功的Callback

					@Override
					public void onResponse(JSONObject response) {

						ResponseSuccessJson(response, msg, 	JSONObject,
								apiConnectInterFace, HeadersResult);
					}
				}, new Response.ErrorListener() { // 失敗的Callback

			@Override
			public void onErrorResponse(VolleyError error) {

				ResponseError(error, msg, apiConnectInterFace);

			}
		}

		) {


			@Override
			public java.util.Map<String, String> getHeaders() throws AuthFailureError {
				java.util.HashMap<String, String> headers = new HashMap<String, String>();

				if(!Cookie.equals("")) {
					headers.put("Cookie", Cookie);
				}
				return headers;

			}

			// 為了獲取Headers重寫了parseNetworkResponse
			@Override
			protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

				try {
					String Str = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));


					JSONObject headerJson = new JSONObject(Str);

					if (HeadersResult) {
						headerJson.put("headers", new JSONObject(response.headers));
					}

					return Response.success(
							headerJson,
							HttpHeaderParser.parseCacheHeaders(response));


				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));

				} catch (JSONException e) {
					return Response.error(new ParseError(e));
				}
			}

		};

		stringRequest.setRetryPolicy(rp);


		if (mQuery == null) {
			mQuery = Volley.newRequestQueue(context);
		}

		mQuery.add(stringRequest);


	}

	/**
	 * GET counterpart of ConnectPostJsonArray, with the same header-as-last-element packing.
	 */
	public synchronized void ConnectGetJsonArray(
			final int msg, // MessageWhat
			final  String url, // API URL
			final String Cookie, // Cookie,沒有則傳值""
			DefaultRetryPolicy rp ,
			final ApiConnectInterFace apiConnectInterFace,
			final Boolean HeadersResult // 是否要回傳Headers
	)

	{

		JsonArrayRequest stringRequest = new JsonArrayRequest(
				Request.Method.GET, // 使用Get Method
				url, // 要訪問的URL


				new Response.Listener<JSONArray>() { // 成功的Callback

					@Override
					public void onResponse(JSONArray response) {

						ResponseSuccessJson(response, msg, JSONArray,
								apiConnectInterFace, HeadersResult);

					}
				}, new Response.ErrorListener() { // 失敗的Callback

			@Override
			public void onErrorResponse(VolleyError error) {

				ResponseError(error, msg, apiConnectInterFace);

			}
		}

		) {


			@Override
			public java.util.Map<String, String> getHeaders() throws AuthFailureError {
				java.util.HashMap<String, String> headers = new HashMap<String, String>();

				if(!Cookie.equals("")) {
					headers.put("Cookie", Cookie);
				}
				return headers;

			}

			// 為了獲取Headers重寫了parseNetworkResponse
			@Override
			protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {

				try {
					String Str = new String(response.data,
							HttpHeaderParser.parseCharset(response.headers, "utf-8"));


					JSONArray headerJson = new JSONArray(Str);

					if (HeadersResult) {
						headerJson.put(new JSONObject(response.headers));
					}

					return Response.success(
							headerJson,
							HttpHeaderParser.parseCacheHeaders(response));


				} catch (UnsupportedEncodingException e) {
					return Response.error(new ParseError(e));

				} catch (JSONException e) {
					return Response.error(new ParseError(e));
				}
			}

		};

		stringRequest.setRetryPolicy(rp);


		if (mQuery == null) {
			mQuery = Volley.newRequestQueue(context);
		}

		mQuery.add(stringRequest);


	}




	/**
	 * Handles a parsed JSON object. Only ResponseDataType JSONObject is accepted; any other type
	 * gives Parameter_ERROR with no data.
	 */
	private void ResponseSuccessJson(JSONObject response,int msg, int ResponseDataType,
									 ApiConnectInterFace apiConnectInterFace, Boolean HeadersResult) {

		apiResponseData.ClearData();// 清空ApiResponseData存放的資料

		if (response == null) {//處理結果為null則給錯誤
			apiResponseData.Response_Status = Msg_ERROR;

		} else {//處理結果無誤


			switch(ResponseDataType) {

				case JSONObject:

					// If "headers" is missing, the JSONException is only printed: Headers stays
					// the empty object and the status is still Success.
					if (HeadersResult) { // 取出並移除附加的Headers
						try {
							apiResponseData.Headers = response.getJSONObject("headers");
							response.remove("headers");
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}
					apiResponseData.Response_Status = Msg_SUCCESS;
					apiResponseData.Response_O = response;

					break;


				default:
					apiResponseData.Response_Status = Msg_ParameterERROR;

			}




		}


		// Non-negative MessageWhat goes to ApiConnectFinish; negative values such as Main_KPI (-1)
		// or Msg_SetTokenAndDeviceID (-2) go to ApiConnectMain.
		if (msg >=0) {// 非KPI主執行緒

			apiConnectInterFace.ApiConnectFinish(msg, apiResponseData);
		} else { //KPI主執行緒


			apiConnectInterFace.ApiConnectMain(msg, apiResponseData);

		}
	}



	private void ResponseSuccessJson(JSONArray response, int msg, int ResponseDataType,
									 ApiConnectInterFace apiConnectInterFace, Boolean HeadersResult) {

		apiResponseData.ClearData();// 清空ApiResponseData存放的資料

		if (response == null) {//處理結果為null則給錯誤
			apiResponseData.Response_Status = Msg_ERROR;

		} else {//處理結果無誤

			switch (ResponseDataType) {

				case JSONArray:

					if (HeadersResult) { // Headers 附加於陣列最後一筆
						try {
							// The header object is read from the last element but not removed, so
							// Response_J still holds it as its final element.
							apiResponseData.Headers = response.getJSONObject(response.length() - 1);
						} catch (JSONException e) {
							e.printStackTrace();

						}
					}

					apiResponseData.Response_Status = Msg_SUCCESS;
					apiResponseData.Response_J = response;

					break;

				default:
					apiResponseData.Response_Status = Msg_ParameterERROR;
			}




		}

		if (msg >= 0) {// 非KPI主執行緒

			apiConnectInterFace.ApiConnectFinish(msg, apiResponseData);
		} else { //KPI主執行緒


			apiConnectInterFace.ApiConnectMain(msg, apiResponseData);

		}
	}


	/**
	 * Checks for a server error code, strips the appended headers, then converts the body as
	 * ResponseDataType selects. A JSON parse failure replaces Success with JSON_error, and an
	 * unknown type leaves Success with no data.
	 */
	private void ResponseSuccessString(String response,int msg,int ResponseDataType,
											ApiConnectInterFace apiConnectInterFace, Boolean HeadersResult)
									  {

		apiResponseData.ClearData();// 清空ApiResponseData存放的資料

		if (response == null) {//處理結果為null則給錯誤
			apiResponseData.Response_Status=Msg_ERROR;

		} else {//處理結果無誤

			// The check compares the whole received string before the header split, so only a bare
			// body such as "err02" matches. The status then becomes that code.
			if(!ErrorCode(response)) {// 沒有Error狀況

				apiResponseData.Response_Status = Msg_SUCCESS;

				if (HeadersResult) { // 使用者想回傳Headers

					String[] sStr = response.split(",_&_,"); // 先拆開取得Headers

					// Piece 0 is the body and piece 1 the header JSON; with no separator the whole
					// string stays the body and Headers stays empty.
					response = sStr[0];

					if (sStr.length > 1) {

						try {// add Headers in to apiResponseData


							apiResponseData.Headers = new JSONObject(sStr[1]);


						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}




				switch (ResponseDataType) {

					// Flattens an array of objects into one map per object, turning every value
					// into a string with getString. For example, [{"id":5,"name":"A"}] gives one
					// map {id="5", name="A"}, and an object with no fields gives an empty map.
					case ArrayList:

						try {
							JSONArray jArray = new JSONArray(response);
							// ClearData has already emptied or created this list, so this only
							// covers a list that has since been set to null.
							if (apiResponseData.Response_A != null) {
								apiResponseData.Response_A.clear();
							} else {
								apiResponseData.Response_A = new ArrayList<HashMap<String, String>>();
							}
							for (int i = 0; i < jArray.length(); i++) {

								JSONObject jObject = jArray.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								JSONArray names = jObject.names();
								if (names != null) {
									for (int j = 0; j < names.length(); j++) {

										String NamesStr = names.getString(j);
										map.put(NamesStr, jObject.getString(NamesStr));
									}
								}

								apiResponseData.Response_A.add(map);

							}

						} catch (JSONException e) {

							e.printStackTrace();
							// Maps added before the element that failed to parse remain in
							// Response_A.
							apiResponseData.Response_Status = Msg_JSONERROR;

						}
						break;

					case JSONArray:

						try {
							JSONArray jsonArray = new JSONArray(response);
							apiResponseData.Response_J = jsonArray;
						} catch (JSONException e) {

							e.printStackTrace();
							apiResponseData.Response_Status = Msg_JSONERROR;
						}

						break;

					case JSONObject:

						try {
							JSONObject jsonObject = new JSONObject(response);//建立JSON物件

							apiResponseData.Response_O = jsonObject;

						} catch (JSONException e) {

							e.printStackTrace();
							apiResponseData.Response_Status = Msg_JSONERROR;
						}

						break;

					// The raw body is kept as text, with the headers already removed.
					case String:
						apiResponseData.Response_S = response;
						break;


					default:
						break;
				}

			}else{
				apiResponseData.Response_Status = response;//返回錯誤代碼

			}


		}


		if (msg >=0) {// 非KPI主執行緒

			apiConnectInterFace.ApiConnectFinish(msg, apiResponseData);
		} else { //KPI主執行緒


			apiConnectInterFace.ApiConnectMain(msg, apiResponseData);

		}
	}



	/**
	 * A TimeoutError reports TimeOut. Every other failure, including HTTP error statuses and
	 * ParseError from the parseNetworkResponse overrides, reports error.
	 */
	private void ResponseError(VolleyError volleyError, final int msg, final ApiConnectInterFace apiConnectInterFace) {

		apiResponseData.ClearData();// 清空ApiResponseData存放的資料

		if(volleyError instanceof TimeoutError){ // 網路逾時


			apiResponseData.Response_Status= Msg_TIME_ERROR;
			if (msg >=0) {// 非KPI主執行緒
				apiConnectInterFace.ApiConnectFinish(msg, apiResponseData);

			} else { //KPI主執行緒
				apiConnectInterFace.ApiConnectMain(msg, apiResponseData);
			}

		}else{                                     // 其他失敗


			apiResponseData.Response_Status = Msg_ERROR;

			if (msg >=0) {// 非KPI主執行緒
				apiConnectInterFace.ApiConnectFinish(msg, apiResponseData);

			} else { //KPI主執行緒
				apiConnectInterFace.ApiConnectMain(msg, apiResponseData);
			}
		}

	}



	/**
	 * 分析伺服器回傳之 錯誤代碼
	 * @param str 接收到之訊號
	 * @return true:為錯誤代號 false為正常訊息
	 */
	private boolean ErrorCode(String str) {
		boolean bResult = false;
		// Exact, case-sensitive match; callers rule out a null str before calling.
		for(String ERROR:Msg_ERROR_MESSAGE){
			if(str.equals(ERROR)){
				bResult = true;
				break;
			}
		}
		return bResult;
	}


}
