/*
 * Performs blocking form-encoded HTTP requests with HttpURLConnection and returns plain strings.
 * sendRequest opens the connection with ApiConfig timeouts and writes params as the body when
 * present. It reads a 200 body through readStream and turns any other status or I/O exception into
 * error text. The connection is disconnected in every case, and callers get a two-element array
 * instead of exceptions.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpHelper {

    public static class HttpMethod {
        public static String
                POST = "POST",
                GET = "GET";
    }

    // Sends a request to the given URL and returns the response code and
    // the response body (or an error description) as strings.
    public static String[] sendRequest(String urlString, String method, String params) {
        InputStream is = null;
        // Slot 0 holds the status code as text and stays null when an exception comes before a
        // response; slot 1 holds the body or an error text.
        String[] response = new String[2];
        long timeStart = System.currentTimeMillis();
        HttpURLConnection httpURLConnection = null;
        OutputStream os;
        BufferedWriter writer;
        String result = "";
        URL url;
        try {
            try {
                url = new URL(urlString);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setReadTimeout(ApiConfig.timeoutMillis);
                httpURLConnection.setConnectTimeout(ApiConfig.timeoutMillis);
                httpURLConnection.setRequestMethod(method);
                httpURLConnection.setDoInput(true);
                // Body output is enabled for every method except GET.
                httpURLConnection.setDoOutput(!HttpMethod.GET.equals(method));
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                // Null or empty params send no body.
                if (params != null && params.length() > 0) {
                    os = httpURLConnection.getOutputStream();
                    writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    writer.write(params);
                    writer.flush();
                    writer.close();
                    os.close();
                }

                // Once getOutputStream has written a body the connection is already open, and this
                // call then has no further effect.
                httpURLConnection.connect();

                response[0] = String.valueOf(httpURLConnection.getResponseCode());
                // Only 200 is read as success; e.g. a 201 or a 404 puts error code: 404 and the
                // server's reason phrase into slot 1.
                if (httpURLConnection.getResponseCode() == 200) {
                    is = httpURLConnection.getInputStream();
                    result = readStream(is);
                } else {
                    result = "error code: " + httpURLConnection.getResponseCode() + "\n error message:" + httpURLConnection.getResponseMessage();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                result = "error ex " + Log.getStackTraceString(e);
            } catch (SocketTimeoutException | NoRouteToHostException e) {
                e.printStackTrace();
                result = "error SocketTimeoutException";
            } catch (ConnectException e) {
                e.printStackTrace();
                result = "error ConnectException";
            } catch (ProtocolException e) {
                e.printStackTrace();
                result = "error ex " + Log.getStackTraceString(e);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                result = "error ex " + Log.getStackTraceString(e);
            } catch (IOException e) {
                e.printStackTrace();
                result = "error ex " + Log.getStackTraceString(e);
            }
        } finally {
            // Runs on both success and failure so the connection's resources are released.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        try {
            Log.d("API Request", "request completed in " + (System.currentTimeMillis() - timeStart) + "ms");
        } catch (Exception e) {
            e.printStackTrace();
        }

        response[1] = result;
        return response;
    }

    // Reads an InputStream and converts it to a String.
    public static String readStream(InputStream stream) throws IOException {
        // Lines are rejoined with \n, so CRLF endings become \n and the text always ends with a
        // newline, e.g. lines a and b return a\nb\n. A null stream gives an empty string.
        if (stream != null) {
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
            } finally {
                // The stream is closed even when reading throws.
                stream.close();
            }
            return sb.toString();
        } else {
            return "";
        }


    }
}
