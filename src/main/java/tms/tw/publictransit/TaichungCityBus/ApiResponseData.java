/*
 * Holds the outcome of one API reply: a status string, the body as text, a list of string maps, a
 * JSON array or a JSON object, plus the reply headers. ClearData gives the other fields new
 * objects but empties Response_A in place, so a kept reference to that list sees it emptied.
 */
package tms.tw.publictransit.TaichungCityBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiResponseData {



	public String Response_Status;
	public String Response_S;
	public ArrayList<HashMap<String, String>> Response_A;
	public JSONArray Response_J;
	public JSONObject Response_O;
	public JSONObject Headers;

	public ApiResponseData() {
		super();

		Response_Status = "";
		Response_S = "";
		Response_A = new ArrayList<HashMap<String, String>>();
		Response_J = new JSONArray();
		Response_O = new JSONObject();
		Headers = new JSONObject();
	}


	public void ClearData() {

		Response_Status = "";
		Response_S = "";
		Response_J = new JSONArray();
		Response_O = new JSONObject();
		Headers = new JSONObject();
		if (Response_A != null) {
			Response_A.clear();
		} else {
			Response_A = new ArrayList<HashMap<String, String>>();
		}

	}




}
