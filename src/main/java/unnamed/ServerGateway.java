package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a request's fields to the gateway as an HTML form and returns the reply body. The system
 * property "fentetro.gateway", when set, is the base URL (scheme, host and port) that takes the
 * place of the one in the given url; the path stays.
 */
public class ServerGateway
{
    public static final String TAG = "ServerGateway";

    /**
     * The reply body, or "" when there is no answer (no connection, a timeout or an error status).
     * timeout is in seconds and bounds both the connection and the read.
     */
    public static String post(String url, ContentValues values, Integer timeout, Context context, String work)
    {
        HttpURLConnection connection = null;
        try
        {
            byte[] body = formBody(values).getBytes(StandardCharsets.UTF_8);
            connection = (HttpURLConnection) new URL(target(url)).openConnection();
            connection.setConnectTimeout(timeout * 1000);
            connection.setReadTimeout(timeout * 1000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n != -1; n = in.read(buffer))
            {
                reply.write(buffer, 0, n);
            }
            in.close();
            return new String(reply.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            Log.d(TAG, "No answer for " + work + ": " + e);
            return "";
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }
    }

    private static String target(String url) throws IOException
    {
        String base = System.getProperty("fentetro.gateway");
        if (base == null || base.isEmpty())
        {
            return url;
        }
        URL given = new URL(url);
        return base.replaceAll("/+$", "") + given.getFile();
    }

    private static String formBody(ContentValues values) throws UnsupportedEncodingException
    {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> field : values.valueSet())
        {
            if (form.length() > 0)
            {
                form.append('&');
            }
            Object value = field.getValue();
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
        }
        return form.toString();
    }
}
