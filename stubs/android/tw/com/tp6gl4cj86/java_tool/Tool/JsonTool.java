// Stand-in for the maker's java_tool helper library: reads the result code of an API reply.
package tw.com.tp6gl4cj86.java_tool.Tool;

import org.json.JSONObject;

public class JsonTool {

    /**
     * True when the reply's "code" is 500, sent either as a number or as a string. A null reply
     * or a missing code gives false.
     */
    public static boolean isJsonCode500(JSONObject json) {
        if (json == null) {
            return false;
        }
        Object code = json.opt("code");
        if (code instanceof Number) {
            return ((Number) code).doubleValue() == 500;
        }
        return code != null && "500".equals(String.valueOf(code).trim());
    }
}
