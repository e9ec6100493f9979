/*
 * Wraps a titleless dialog built from the dailog_wait layout. Callers show it while background
 * work runs and call exit() when the work ends.
 */
package pixel.comicsat.Dialoge;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import pixel.comic.R;

public class PleaseWaitDialoge {


    Activity activity;
    Dialog dialog;

    public PleaseWaitDialoge(Activity activity) {
        this.activity = activity;
        // This Dialog stays cancelable by default, so the user can close it with back, unlike the
        // terms dialog.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dailog_wait);
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void exit() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }
}
