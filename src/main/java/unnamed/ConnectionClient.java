package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Live link to the restaurant's local POS server in offline mode, over a WebSocket at the
 * server's http:// address. Each text frame from the server is a JSON object (e.g.
 * {"message":"refresh table"}); the device registers itself with a "register" event. Listener
 * calls arrive on the main thread.
 */
public class ConnectionClient {

    private static final String TAG = "ConnectionClient";

    public interface Listener {
        void onConnected();

        void onMessage(Object... args);
    }

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private WebSocket socket;
    private Listener listener;

    public static ConnectionClient create() {
        return new ConnectionClient();
    }

    /**
     * Starts connecting in the background; onConnected follows once the link is open.
     */
    public void connect(String url) throws URISyntaxException {
        URI uri = new URI(url);
        if (uri.getHost() == null) {
            throw new URISyntaxException(url, "No host in the server address");
        }
        Request request;
        try {
            request = new Request.Builder().url(uri.toString()).build();
        } catch (IllegalArgumentException e) {
            throw new URISyntaxException(url, e.getMessage());
        }
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onConnected();
                        }
                    }
                });
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                final JSONObject json;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    Log.e(TAG, "Not a JSON message: " + text);
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMessage(json);
                        }
                    }
                });
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Log.e(TAG, "Connection failed: " + t.getMessage());
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Tells the server which device and restaurant this link belongs to.
     */
    public void register(String deviceId, int restaurantId) {
        if (socket == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("event", "register");
            event.put("device_id", deviceId);
            event.put("restaurant_id", restaurantId);
            socket.send(event.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * graceful closes the link normally after what is queued; otherwise it is dropped at once.
     */
    public void disconnect(boolean graceful) {
        if (socket == null) {
            return;
        }
        if (graceful) {
            socket.close(1000, null);
        } else {
            socket.cancel();
        }
        socket = null;
        listener = null;
    }
}
