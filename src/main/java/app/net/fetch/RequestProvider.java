package app.net.fetch;

/**
 * What a fetch is made for: the caller's side of a request (see app.catalog.ContextHolder).
 */
public interface RequestProvider {
}
