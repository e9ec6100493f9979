/*
 * Sends one report to the server as soon as it is constructed. The two-argument constructor flags
 * a post and the three-argument one reports a comment. Both paths show a wait dialog, post a
 * multipart form with the item id and the device's ANDROID_ID through OkHttp, and dismiss the
 * dialog on failure, on response, or if building the request throws. The server response is only
 * logged and nothing is returned to the caller.
 */
package pixel.comicsat.Dialoge;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

public class ReportDialoge {


    Activity activity;

    public ReportDialoge(Activity activity, String id) {
        this.activity = activity;
        report(id);
    }

    /**
     * The Boolean's value is never read. Its presence only selects this overload, which reports a
     * comment instead of a post.
     */
    public ReportDialoge(Activity activity, String id, Boolean notused) {
        this.activity = activity;
        reportComment(id);
    }

    public void report(String id) {

        // The dialog is shown on the calling thread before the request is queued. So it is visible
        // for the whole round trip.
        final PleaseWaitDialoge pleaseWaitDialoge = new PleaseWaitDialoge(activity);
        pleaseWaitDialoge.show();

        try {

            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The "" + concatenation turns a null id or device ID into the text "null" rather than
            // failing.
            MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("id", "" + id)
                    .addFormDataPart("deviceid", "" + deviceId)
                    .build();
            Request request = new Request.Builder()
                    .url("http://api.example/app/index.php?action=flag")
                    .post(formBody)
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("Add", e.toString());

                    pleaseWaitDialoge.exit();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.e("Add", response.body().toString());
                    // Closing the response releases its connection back to OkHttp. It is closed
                    // before the dialog is dismissed.
                    response.close();
                    pleaseWaitDialoge.exit();
                }
            });

        } catch (Exception e) {

            // Any exception thrown while building or queueing the request lands here. Dismissing
            // the dialog here too means it never stays open when no callback will come.
            e.printStackTrace();
            pleaseWaitDialoge.exit();
        }
    }


    public void reportComment(String id) {

        // Same flow as report, but posted to the reportComment action.
        final PleaseWaitDialoge pleaseWaitDialoge = new PleaseWaitDialoge(activity);
        pleaseWaitDialoge.show();

        try {

            String deviceId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            MultipartBody formBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("id", "" + id)
                    .addFormDataPart("deviceid", "" + deviceId)
                    .build();
            Request request = new Request.Builder()
                    .url("http://api.example/app/index.php?action=reportComment")
                    .post(formBody)
                    .build();
            OkHttpClient client = new OkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e("Add", e.toString());

                    pleaseWaitDialoge.exit();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Log.e("Add", response.body().toString());
                    response.close();
                    pleaseWaitDialoge.exit();
                }
            });

        } catch (Exception e) {

            e.printStackTrace();
            pleaseWaitDialoge.exit();
        }

    }


}
