package sound.request;

/** A request for a word's sound to the online sound server. */
public class SoundRequest
{
    public final UrlRequest request;

    public SoundRequest(UrlRequest request)
    {
        this.request = request;
    }
}
