/*
 * Fetches pronunciation audio for a word from an online sound server and plays it, or shows an
 * error dialog on failure. showSoundDialog shows a first-time confirmation before playSound hands
 * off to the app's DialogLauncher. requestSound builds a checksummed GET request for a catalogued
 * product and runs it on a SoundTask. The task's fetch result reaches a SoundHandler as message 1
 * with the audio bytes, or as message 2 with an error code or server text. The static deviceId is
 * computed once and reused, and versionOverrides can replace a base's version before it is sent.
 */
package sound.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.catalog2.ProductFile;
import app.common.util.AppUtils;
import app.common.util.ResourceUtils;
import app.dictionary.DialogLauncher;
import app.dictionary.Playback;

import com.torvibex.dictionary.LaunchApplication;
import com.evrivo.core.Dictionary;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.torrinex.dictionaries.R;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SoundPlayer
{
    /**
     * Filled on first use by requestSound and shared by every instance after that.
     */
    public static String deviceId;
    public static SoundPlayer instance;
    /** the setting (a system property) of the online sound server's address */
    public static final String URL_PROPERTY = "sound.base_url";

    /**
     * Keyed by base id; an entry replaces the product version in both the base_version parameter
     * and the checksum.
     */
    public final static Map<String, String> versionOverrides = new TreeMap<String, String>();

    /**
     * While the KEY_FIRST_DLG_SLOVOSOUND preference is still true (its default), shows a
     * confirmation whose OK runs a DialogAction with the same arguments; otherwise goes straight
     * to playSound. Demo builds get a different message.
     */
    public static void showSoundDialog(FragmentActivity context, int soundPos, String baseId,
                                        String words)
    {
        boolean isFirstStart = app.catalog.AppUtils.getBooleanPreference(
            "KEY_FIRST_DLG_SLOVOSOUND", true);

        if (isFirstStart)
        {
            String message = ResourceUtils.getStringByName(
                LaunchApplication.isDemo()
                    ? "extsound_dialog_msg_demo"
                    : "extsound_dialog_msg");

            DialogAction runnable = new DialogAction(context, baseId, soundPos, words);

            app.catalog.AppUtils.showConfirmDialog(
                context, message, ResourceUtils.getStringById(R.string.ok), runnable);
        }
        else
        {
            playSound(context, baseId, soundPos, words);
        }
    }

    public static void playSound(FragmentActivity context, String baseId, int soundPos,
                                  String words)
    {
        SharedPreferences prefs = app.catalog.AppUtils.getDefaultPreferences();
        // Clearing the flag here means the confirmation appears only until the first playSound
        // call, even if no launcher is available below.
        prefs.edit().putBoolean("KEY_FIRST_DLG_SLOVOSOUND", false).apply();

        DialogLauncher dialogLauncher = LaunchApplication.instance.getDialogLauncher();

        if (dialogLauncher != null)
        {
            dialogLauncher.launch(context, baseId, soundPos, words);
        }
    }

    /**
     * Looks up the product for baseId, builds the query and checksum, and starts a SoundTask. With
     * no product found, respHandler gets message 2 with code 2 and no network call is made.
     */
    public void requestSound(Context context, String baseId, String text, Handler respHandler)
    {
        // the server's address: a setting (the system property), else the service's own
        UrlRequest request = new UrlRequest(UrlRequest.HTTP_METHOD_GET, System.getProperty(URL_PROPERTY, "http://sound.example/slovosound"));

        SoundRequest soundRequest = null;
        String imei;
        String baseIndex;
        String checksum;
        ProductFile product;

        product = app.catalog2.ProductCatalog.getInstance()
            .findProduct(baseId, LaunchApplication.isDemo());

        if (product != null)
        {
            baseIndex = product.version;
            // alter the base version
            if (versionOverrides.containsKey(baseId)) {
                baseIndex = versionOverrides.get(baseId);
            }

            // calculate device id
            if (TextUtils.isEmpty(deviceId))
            {
                deviceId = AppUtils.getAndroidIdUuid(context).toString();
            }
            imei = deviceId;

            // prep params
            request.params.put("protocol", "1");
            request.params.put("base_id", baseId);
            request.params.put("base_version", baseIndex);
            request.params.put("sound_text", text);
            request.params.put("imei", imei);

            // calc checksum
            String buffer = "1" + // protocol
                        "::" + baseId +
                        "::" + baseIndex +
                        "::" + text +
                        "::" + imei;

            try
            {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] encodedBuff = md.digest(buffer.getBytes());
                checksum = UrlRequest.toHex(encodedBuff);
            }
            catch (NoSuchAlgorithmException e)
            {
                // Every Java platform must provide MD5, so its absence is treated as fatal rather
                // than reported to the handler.
                throw new Error("Missing MD5 Algorithm", e);
            }

            request.params.put("checksum", checksum);

            // add the request
            soundRequest = new SoundRequest(request);
        }

        if (soundRequest != null)
        {
            new StringBuilder("Slovosound : ")
                    .append(soundRequest.request.buildUrl());

            // AsyncTask runs fetch off the main thread and delivers the Response to onPostExecute
            // on the main thread.
            new SoundTask(respHandler).execute(soundRequest);
        }
        else
        {
            respHandler.obtainMessage(2, Integer.valueOf(2)).sendToTarget();
        }
    }

    /**
     * Turns task messages into playback or an error dialog. Both references are weak, so a pending
     * message does not keep the listener or activity alive, and each is checked for null before
     * use.
     */
    public static class SoundHandler extends Handler
    {
        public final WeakReference<SoundListener> listener;
        public final WeakReference<FragmentActivity> activity;

        public SoundHandler(FragmentActivity context, SoundListener listener)
        {
            this.listener = new WeakReference<SoundListener>(listener);
            this.activity = new WeakReference<FragmentActivity>(context);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.obj == null)
            {
                return;
            }

            // 1: sound data received, 2: request failed
            if (msg.what == 1)
            {
                // On success the payload is the raw response body produced by readStream.
                byte[] payload = (byte[])msg.obj;

                SoundListener l = listener.get();
                if (l != null)
                {
                    // The listener must be a Playback, since it is cast without a check; the bytes
                    // are played through its audioPlayer with the current dictionary.
                    Playback playback = (Playback)l;
                    Dictionary dictionary = playback.dictionaryHolder.getDictionary();
                    playback.audioPlayer.play(dictionary, 1, 1, payload);
                }
            }
            else
            if (msg.what == 2)
            {
                String message = null;

                // Integer codes come from parseErrorMessage: 0 when there was no error stream or
                // the connection threw (network message), 1 when the error body had no usable
                // error text (server message). Any other code, such as the 2 sent when no product
                // was found, matches no case and leaves message null.
                if (msg.obj instanceof Integer)
                {
                    int errorCode = (Integer)msg.obj;

                    switch (errorCode)
                    {
                        case 0:
                            message = LaunchApplication.isDemo()
                                ? ResourceUtils.getStringByName("extsound_dialog_error_internet_msg_demo")
                                : ResourceUtils.getStringByName("extsound_dialog_error_internet_msg");
                            break;
                        case 1:
                            message = ResourceUtils.getStringByName("extsound_dialog_error_server_msg");
                            break;
                    }
                }
                else if (msg.obj instanceof String)
                {
                    // A String is the trimmed text of the server's first error element that has a
                    // child node, shown as is.
                    message = (String)msg.obj;
                }

                FragmentActivity ctx = activity.get();
                // No dialog is shown once the activity is gone or finishing.
                if (ctx != null && !ctx.isFinishing())
                {
                    app.catalog.AppUtils.showMessageDialog(ctx, ctx.getString(R.string.shdd_error), message);
                }
            }
        }
    }


    /**
     * On success body holds the response bytes; on failure it holds an Integer code or a String
     * message, and failed tells which.
     */
    public class Response
    {
        public Object body = null;
        public boolean failed = false;
    }

    public class SoundTask extends AsyncTask<SoundRequest, Void, Response>
    {
        public final Handler handler;

        public SoundTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public Response doInBackground(SoundRequest... params)
        {
            // Only the first request passed to execute is used.
            SoundRequest request = params[0];

            if (request != null)
            {
                return SoundPlayer.this.fetch(request.request);
            }
            else
            {
                return null;
            }
        }

        @Override
        public void onPostExecute(Response response)
        {
            super.onPostExecute(response);

            Message msg;
            if (response == null)
            {
                // A null response, which comes from a null request, is reported as error code 2.
                msg = this.handler.obtainMessage(2, Integer.valueOf(2));
            }
            else
            {
                // failed selects message 2 over 1, and body becomes the message payload unchanged.
                msg = this.handler.obtainMessage(response.failed
                                         ? 2
                                         : 1,
                                         response.body);
            }

            msg.sendToTarget();
        }
    }

    /**
     * Has no methods; SoundHandler relies on the actual listener being a Playback.
     */
    public interface SoundListener
    {
    }

    /**
     * Opens the built URL with 5-second connect and read timeouts. HTTP 200 reads the whole body;
     * any other status parses the error stream. Any exception, such as a timeout or no network,
     * marks the response failed with code 0 from parseErrorMessage(null). The connection is
     * disconnected in every case.
     */
    public final Response fetch(UrlRequest request)
    {
        if (request == null) return null;

        Response response = new Response();
        HttpURLConnection connection = null;

        try
        {
            URL url = new URL(request.buildUrl());

            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
            {
                response.body = readStream(connection.getInputStream());

            }
            else
            {
                response.failed = true;
                response.body = this.parseErrorMessage(connection.getErrorStream());
            }
        }
        catch (Exception e)
        {
            response.failed = true;
            response.body = this.parseErrorMessage(null);
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        return response;
    }

    /**
     * Copies the stream into memory in 8 KiB chunks until read returns -1 and returns all of it;
     * an empty body gives a zero-length array.
     */
    public final byte[] readStream(InputStream stream) throws Exception
    {
        BufferedInputStream bis = new BufferedInputStream(stream);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();

        try
        {
            byte[] data = new byte[8*1024];
            int count;

            while((count = bis.read(data, 0, data.length)) != -1)
            {
                buf.write(data, 0, count);
            }
        }
        finally
        {
            buf.close();
        }

        return buf.toByteArray();
    }

    /**
     * Returns an Integer code or a String, which SoundHandler tells apart with instanceof.
     */
    public final Object parseErrorMessage(InputStream stream)
    {
        // With no error stream, returns 0 (boxed to Integer), which is reported as a network
        // problem.
        if (stream == null) return 0;

        try
        {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try
            {
                // keep DOCTYPE declarations and external entities out
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            }
            catch (ParserConfigurationException unsupported) { }
            dbFactory.setIgnoringComments(true);
            dbFactory.setIgnoringElementContentWhitespace(true);
            DocumentBuilder dbBuilder = dbFactory.newDocumentBuilder();
            Document document = dbBuilder.parse(stream);

            // Scans error elements in document order and returns the trimmed value of the first
            // child of the first element that has children, even if that text is empty.
            NodeList nodes = document.getElementsByTagName("error");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Node n = nodes.item(i);
                String textOfNode = null;
                if( n.hasChildNodes() )
                {
                    Node valueNode = n.getChildNodes().item(0);
                    textOfNode = valueNode.getNodeValue().trim();
                }
                if( textOfNode != null )
                {
                    return textOfNode;
                }
            }
        }
        catch (Exception e) { }

        // Reached when parsing throws or no error element has children, and yields the
        // server-error code.
        return 1;
    }
}
