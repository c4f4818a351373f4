/*
 * Interprets server response strings. getCode extracts a numeric result code, and isSuccessStr
 * treats code 0 as success. The other helpers parse a string into JSON, returning null when
 * parsing fails.
 */
package tv.buka.sdk.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUtils {

    /**
     * 是否正常返回
     *
     * @param responseStr
     * @return
     */
    public static boolean isSuccessStr(String responseStr) {
        
        // True only when getCode yields 0, so an array reply or an object with no code field both
        // count as success.
        return getCode(responseStr) == 0 ? true : false;
    }

    /**
     * 获取返回码
     *
     * @param responseStr
     * @return
     */
    public static int getCode(String responseStr) {
        
        // A null response string maps to -1.
        if (responseStr == null) {
            return -1;
        }
        
        // A reply beginning with "[" is treated as a JSON array and counts as success without
        // being parsed.
        if (responseStr.startsWith("[")) {
            return 0;
        }
        /*** {"Code":-3,"Data":null,"Msg":"没有权限"} **/
        try {
            JSONObject jsonObject = new JSONObject(responseStr);
            // "Code" takes precedence over "errorcode". For example, {"errorcode":5} gives 5, and
            // {"Msg":"x"} gives 0.
            if (jsonObject.has("Code")) {
                return jsonObject.getInt("Code");
            }else if (jsonObject.has("errorcode")) {
                return jsonObject.has("errorcode") ? jsonObject.getInt("errorcode") : 0;
            }else {
                return 0;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        // -100 means the text is not a JSON object or the code value is not an integer.
        return -100;
    }

    public static JSONObject getJSONObject(String responseStr) {
    
        try {
            // Returns null instead of throwing when the text is not a JSON object.
            return new JSONObject(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    
        return null;
    }

    public static JSONObject getDataJSONObject(String responseStr) {
        
        try {
            // Returns null when the text is not an object or "Data" is missing or not an object,
            // for example "Data":null.
            return new JSONObject(responseStr).getJSONObject("Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }

    public static JSONArray getJSONArray(String responseStr) {
        
        try {
            // Returns null when the text is not a JSON array.
            return new JSONArray(responseStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return null;
    }

}
