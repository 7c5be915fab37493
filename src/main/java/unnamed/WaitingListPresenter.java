package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.bratarel.MCookApp;
import com.bratarel.models.RestConfig;
import com.bratarel.models.WaitingList;

import org.json.JSONObject;

import java.io.IOException;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends the waiting list's row actions to the server: a new status for an entry
 * (change_waiting_list_status) and a text to the waiting guest (send_sms). Requests run on the io
 * scheduler and their replies are handled on the main thread, only while attached; detach drops
 * the requests still running.
 */
public class WaitingListPresenter {
    private static final String TAG = "WaitingListPresenter";

    /**
     * Status codes of change_waiting_list_status.
     */
    public static final int STATUS_SEATED = 2;
    public static final int STATUS_CANCELLED = 3;

    private final DataChangeListener dataChangeListener;
    private final CompositeDisposable requests = new CompositeDisposable();
    private boolean attached = true;

    public WaitingListPresenter(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void attach() {
        attached = true;
    }

    public void detach() {
        attached = false;
        requests.clear();
    }

    /**
     * The server's "msg" is toasted whatever the result. On "success" the entry has left the list,
     * and changeListener is told so that the list is loaded again.
     */
    public void changeStatus(final Context context, final WaitingList entry, int status, final WaitingListChangeListener changeListener) {
        requests.add(post(ApiConfig.ChangeWaitingListStatusUrls.url,
                "waiting_list_id", String.valueOf(entry.getId()),
                "status", String.valueOf(status))
                .subscribe(reply -> {
                    if (!attached) {
                        return;
                    }
                    showMessage(context, reply);
                    if (reply.optString("result").equalsIgnoreCase("success")) {
                        changeListener.onWaitingListChanged(String.valueOf(entry.getId()));
                    }
                }, error -> Log.e(TAG, "change status failed: " + error.getMessage())));
    }

    /**
     * The server's "msg" is toasted whatever the result. On "success" the entry takes the SMS count
     * of the reply's "data" and its row is drawn again.
     */
    public void sendSms(final Context context, final WaitingList entry) {
        requests.add(post(ApiConfig.SendSmsUrls.url,
                "waiting_list_id", String.valueOf(entry.getId()))
                .subscribe(reply -> {
                    if (!attached) {
                        return;
                    }
                    showMessage(context, reply);
                    if (reply.optString("result").equalsIgnoreCase("success")) {
                        JSONObject data = reply.optJSONObject("data");
                        if (data != null) {
                            entry.setSmsCount(data.optInt("sms_count", entry.getSmsCount()));
                        }
                        dataChangeListener.onDataChanged();
                    }
                }, error -> Log.e(TAG, "send sms failed: " + error.getMessage())));
    }

    private void showMessage(Context context, JSONObject reply) {
        String msg = reply.optString("msg");
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the credentials and ids that every request carries, then the given key / value pairs.
     * A status other than 200 or an "error ..." body fails with an IOException.
     */
    private Single<JSONObject> post(final String url, final String... keyValues) {
        return Single.fromCallable(() -> {
            MCookApp app = MCookApp.getInstance();
            RestConfig restConfig = app.getRestConfig();
            int restaurantId = app.getPrefs().getInt("restaurant_id", 0);
            int appUserId = app.getPrefs().getInt("app_user_id", 0);
            Uri.Builder builder = new Uri.Builder()
                    .appendQueryParameter("app_id", restConfig.getApp_id())
                    .appendQueryParameter("app_secret", restConfig.getApp_secret())
                    .appendQueryParameter("restaurant_id", String.valueOf(restaurantId))
                    .appendQueryParameter("app_user_id", String.valueOf(appUserId));
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                builder.appendQueryParameter(keyValues[i], keyValues[i + 1]);
            }
            String[] response = HttpHelper.sendRequest(url, HttpHelper.HttpMethod.POST, builder.build().getEncodedQuery());
            Log.d(TAG, "response_array[0]: " + response[0]);
            Log.d(TAG, "response_array[1]: " + response[1]);
            if (response[0] == null || response[1] == null || !response[0].equals(String.valueOf(200)) || response[1].startsWith("error")) {
                throw new IOException("request failed: " + response[0] + " " + response[1]);
            }
            return new JSONObject(response[1]);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
