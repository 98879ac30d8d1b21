package app.auth.network;

/**
 * Why a request to the account service failed: the service's own error keys (ErrorMapper), other
 * refusals by HTTP status, and failures of the connection or of the reply.
 */
public enum ErrorCode {
    HTTP_CODE_401_UNAUTHORIZED_LOGIN,
    HTTP_CODE_401_UNAUTHORIZED_PASSWORD,
    HTTP_CODE_403_FORBIDDEN_DEVICE_LIMIT,
    HTTP_CODE_403_EMAIL_ALREADY_USED,
    HTTP_CODE_409_FACEBOOK_PARSE_RESPONSE_ERROR,
    /** refused with a status and no known error key */
    HTTP_ERROR,
    /** the request could not be made (method or protocol) */
    PROTOCOL_ERROR,
    /** no connection, or the reply could not be read */
    HTTP_DATA_ERROR,
    /** the reply is not what the service sends */
    INVALID_RESPONSE
}
