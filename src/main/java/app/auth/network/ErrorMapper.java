/*
 * Maps a server error string to an ErrorCode. The key is trimmed first, so " WRONG_LOGIN " still
 * matches. Unknown keys return defValue, and a null key throws NullPointerException at trim. The
 * table is rebuilt on every call.
 */
package app.auth.network;

import java.util.HashMap;
import java.util.Map;

public class ErrorMapper {
    public static ErrorCode mapErrorCode(String key, ErrorCode defValue) {
        Map<String, ErrorCode> map = new HashMap<>();
        map.put("WRONG_LOGIN", ErrorCode.HTTP_CODE_401_UNAUTHORIZED_LOGIN);
        map.put("WRONG_PASSWORD", ErrorCode.HTTP_CODE_401_UNAUTHORIZED_PASSWORD);
        map.put("MAX_DEVICE_LIMIT_EXCEEDED", ErrorCode.HTTP_CODE_403_FORBIDDEN_DEVICE_LIMIT);
        map.put("EMAIL_ALREADY_USED", ErrorCode.HTTP_CODE_403_EMAIL_ALREADY_USED);
        map.put("FACEBOOK_PARSE_RESPONSE_ERROR", ErrorCode.HTTP_CODE_409_FACEBOOK_PARSE_RESPONSE_ERROR);
        ErrorCode errorCode = map.get(key.trim());
        if (errorCode == null)
            errorCode = defValue;
        return errorCode;
    }
}
