/*
 * Reads and writes the app's private preferences file "share". ints are stored as they are, and
 * putString stores strings Base64-encoded as UTF-8, which getStringZero and getStringOne decode.
 * Maps, lists of maps, JSONObjects and JSONArrays are turned into JSON text and passed through
 * putString, so they share its encoding. setStringDataZero and setGroup write raw strings with
 * commit(), and their getters read them back without decoding. A key must therefore be read with
 * the getter that matches the way it was written, or the caller gets Base64 text or a failed
 * decode.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharedPreferencesMethod {

    private SharedPreferences sp;

    public SharedPreferencesMethod(Context context){
        // Every instance opens the same "share" file, so they all see the same keys.
        sp = context.getSharedPreferences("share", Context.MODE_PRIVATE);
    }

    public void putInt(String key, int value){
        // apply() writes to disk in the background, whereas the raw setters further down use
        // commit(), which writes synchronously.
        sp.edit().putInt(key,value).apply();
    }

    public int getInt(String key){
        return sp.getInt(key,0);
    }

    // stored Base64-encoded
    public void putString(String key,String value) {
        sp.edit().putString(key, base64Encode(value)).apply();
    }

    public String getStringZero(String key) {
        String value = sp.getString(key,"0");
        // An absent key gives back the literal "0" without trying to decode it.
        if(!value.equals("0")) {
            return base64Decode(value);
        }
        return value;
    }

    public String getStringOne(String key) {
        String value = sp.getString(key,"1");
        // Same as getStringZero, but an absent key gives back the literal "1".
        if(!value.equals("1")) {
            return base64Decode(value);
        }

        return value;
    }

    /**
     * For example, {"a":"1"} becomes the JSON text {"a":"1"}, which is then Base64-encoded by
     * putString; an entry that JSONObject rejects is logged and left out.
     */
    public void putHashMap(String key, HashMap<String, String> m) {
        Iterator<?> iterator = m.entrySet().iterator();
        JSONObject Goindata = new JSONObject();
        while (iterator.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
                    .next();
            try {
                Goindata.put(entry.getKey(), entry.getValue());
            } catch (JSONException e) {
                Log.e(" JSON Record save", "error from putArrayList");
            }
        }
        putString(key, Goindata.toString());
    }


    public HashMap<String, String> getHashMap(String key) {
        HashMap<String, String> data = new HashMap<>();
        String laststring = getStringZero(key);
        // An absent key ("0"), an empty value or unparsable text all give an empty map.
        if(!laststring.equals("0") && !laststring.equals("")) {
            JSONObject recorddata;
            try {
                recorddata = new JSONObject(laststring);
                JSONArray goinrecord = recorddata.names();
                if(goinrecord != null) {
                    for (int i = 0; i < goinrecord.length(); i++) {
                        String key2 = goinrecord.getString(i);
                        // getString converts non-string JSON values to text, so every value comes
                        // back as a String.
                        String value2 = recorddata.getString(key2);
                        data.put(key2, value2);
                    }
                }
            } catch (JSONException e) {
                Log.e("JSON Record Read", "error from getHashMap");
            }
        }
        return data;
    }


    /**
     * An empty list is stored as "[]", which getArrayList reads back as an empty list.
     */
    public void putArrayList(String key, ArrayList<HashMap<String, String>> datalist) {
        JSONArray mJSONArray = new JSONArray();
        for (int j = 0; j < datalist.size(); j++) {
            HashMap<String, String> map = datalist.get(j);
            Iterator<?> iterator = map.entrySet().iterator();
            JSONObject Goindata = new JSONObject();
            while (iterator.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator
                        .next();

                try {
                    Goindata.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Log.e(" JSON Record save", "error from putArrayList");
                }
            }
            mJSONArray.put(Goindata);
        }
        putString(key, mJSONArray.toString());
    }

    public ArrayList<HashMap<String, String>> getArrayList(String key) {
        ArrayList<HashMap<String, String>> mArrayList = new ArrayList<>();
        String laststring = getStringZero(key);
        if(!laststring.equals("0") && !laststring.equals("")) {
            JSONArray recordlist;
            try {
                recordlist = new JSONArray(laststring);
                // Element order is kept; an element that is not an object stops the loop, and the
                // maps read before it are still returned.
                for (int j = 0; j < recordlist.length(); j++) {
                    JSONObject JSONObject = recordlist.getJSONObject(j);
                    HashMap<String, String> map = new HashMap<>();

                    JSONArray goinrecord = JSONObject.names();
                    if(goinrecord != null) {
                        for (int i = 0; i < goinrecord.length(); i++) {
                            String key2 = goinrecord.getString(i);
                            String value2 = JSONObject.getString(key2);
                            map.put(key2, value2);
                        }
                    }
                    mArrayList.add(map);
                }
            } catch (JSONException e) {
                Log.e("JSON Record Read", "error from getArrayList");
            }
        }

        return mArrayList;
    }

    public void putJSONObject(String key, JSONObject data) {
        putString(key, data.toString());
    }

    public JSONObject getJSONObject(String key) {
        JSONObject data;
        try {
            // An absent key yields "0", which is not a JSON object, so the catch returns an empty
            // JSONObject.
            data = new JSONObject(getStringZero(key));
        } catch (JSONException e) {
            data = new JSONObject();
        }
        return data;
    }

    public void putJSONArray(String key, JSONArray data) {
        putString(key, data.toString());
    }

    public JSONArray getJSONArray(String key) {
        JSONArray data;
        try {
            // An absent key yields "0", which is not a JSON array, so the catch returns an empty
            // JSONArray.
            data = new JSONArray(getStringZero(key));
        } catch (JSONException e) {
            data = new JSONArray();
        }
        return data;
    }


    public String base64Encode(String value){
        try {
            // Base64.DEFAULT adds line breaks, including a trailing newline, which decode ignores;
            // if encoding throws, the plain input is stored instead.
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public String base64Decode(String value){
        try{
            // If decoding throws, the stored text is returned unchanged.
            return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public void setStringDataZero(String key, String value){
        // Stores the value unencoded; read it back with getStringDataZero, which also returns "0"
        // for an absent key.
        sp.edit().putString(key,value).commit();
    }

    public String getStringDataZero(String key){
        return sp.getString(key,"0");
    }

    public void setGroup(String key, String Group){
        sp.edit().putString(key,Group).commit();
    }
    public String getGroup(String key){
        // With no saved value, returns four default groups with groupcheck A0A to A3A and the
        // Chinese names that the group edit adapter maps to its localized titles; setGroup stores
        // the text raw, so it is read here and not with getJSONArray.
        return sp.getString(key,
                "[{\"groupcheck\":\"A0A\",\"groupname\":\"全部\"},{\"groupcheck\":\"A1A\",\"groupname\":\"回家\"},{\"groupcheck\":\"A2A\",\"groupname\":\"上班\"},{\"groupcheck\":\"A3A\",\"groupname\":\"玩樂\"}]");
    }

    public void setGroupSize(String key, int size){
        sp.edit().putInt(key,size).commit();
    }
    public int getGroupSize(String key){
        // The default 4 matches the number of groups in getGroup's default list.
        return sp.getInt(key,4);
    }

}
