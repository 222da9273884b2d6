/*
 * Builds a JavaScript call expression such as f(1,"a",undefined) from a function name and
 * arguments, writing each argument as a literal.
 */
package com.rentalio.epubreader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSUtils {

    public static String buildMethodInvoke(String functionName, Object... arguments) {
        StringBuilder sb = new StringBuilder();
        sb.append(functionName).append('(');
        try {
            for (Object arg : arguments){
                // JSON values are written as their serialised text. Numbers use
                // JSONObject.numberToString, which rejects NaN and infinities with a JSONException
                // that is rethrown as IllegalArgumentException. Other objects are quoted and
                // escaped as JSON strings.
                if(arg instanceof JSONArray || arg instanceof JSONObject){
                    sb.append(arg.toString());
                }else if(arg instanceof Boolean){
                    sb.append(arg);
                }else if (arg instanceof Number){
                    sb.append(JSONObject.numberToString( (Number) arg));
                }else if (arg == null){
                    sb.append("undefined");
                }else {
                    sb.append(JSONObject.quote(String.valueOf(arg)));
                }
                sb.append(',');
            }
            // Drops the comma after the last argument; with no arguments the result is f().
            if (arguments != null && arguments.length > 0) {
                sb.deleteCharAt(sb.length() - 1);
            }
            return sb.append(')').toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException("problem escaping arguments", e);
        }
    }
}
