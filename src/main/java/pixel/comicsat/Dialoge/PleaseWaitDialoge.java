package pixel.comicsat.Dialoge;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;

import pixel.comic.R;

public class PleaseWaitDialoge {


    Activity activity;
    Dialog filterDialog;

    /**
     * Left cancelable, so back or an outside tap can close it before exit() is called. The title
     * feature must be requested before setContentView.
     */
    public PleaseWaitDialoge(Activity activity) {
        this.activity = activity;
        filterDialog = new Dialog(activity);
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dailog_wait);
        filterDialog.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public void exit() {
        filterDialog.dismiss();
    }

    public void show() {
        filterDialog.show();
    }
}
