package app.auth.network;

/**
 * The HTTP methods of the account service's requests (the name is the request method).
 */
public enum HttpMethod {
    GET,
    POST,
    DELETE
}
