/*
 * Holds an HTTP method, a base address and ordered query parameters, and turns them into a full
 * URL. toHex formats digest bytes as uppercase hex for request checksums.
 */
package sound.request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlRequest
{
    /**
     * buildUrl adds a query only for this method; any other value returns baseUrl unchanged.
     */
    public static final int HTTP_METHOD_GET = 0;

    public int method;
    public String baseUrl;
    public final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public UrlRequest(int method, String url)
    {
        this.method = method;
        this.baseUrl = url;
    }

    public String buildUrl()
    {
        String url = this.baseUrl;

        if (this.method == UrlRequest.HTTP_METHOD_GET)
        {
            url += "?";

            StringBuilder query = new StringBuilder();

            boolean isFirst = true;

            for (Map.Entry<String, String> entry : this.params.entrySet())
            {
                String key = entry.getKey();
                String val = entry.getValue();

                try
                {
                    if (isFirst) isFirst = false;
                    else query.append("&");

                    query.append(URLEncoder.encode(key, "UTF-8"));
                    query.append("=");
                    query.append(URLEncoder.encode(val, "UTF-8"));
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    // Every Java platform must support UTF-8, so this is treated as fatal.
                    throw new Error("Unsupported Encoding Exception", e);
                }
            }

            url += query.toString();
        }

        return url;
    }

    @Override
    public String toString() {
        return this.buildUrl();
    }

    /**
     * Writes two uppercase hex digits per byte. Masking with 0xFF maps negative bytes into 0..255,
     * so -1 becomes 255 and gives "FF", and 26 gives "1A"; an empty array gives "".
     */
    public static String toHex(byte[] binary)
    {
        char[] table = new char[]{'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        String result = "";
        for (int i = 0, len = binary.length; i < len; i++)
        {
            int b  = binary[i];
            result += table[(b&0xFF)/16] +
                    ""+        table[(b&0xFF)%16];
        }
        return result;
    }
}
