package app.dictionary;

import java.io.InputStream;

/**
 * A source of a dictionary's resources (pictures) by their path.
 */
public interface ResourceSource {

    /** the resource's data, or null where there is none */
    InputStream getStream(String resource_path);

    String getMimeType();

    boolean hasIndex();
}
