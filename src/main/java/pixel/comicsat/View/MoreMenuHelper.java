package pixel.comicsat.View;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.View;

/**
 * The popup menu a feed row's more button opens, anchored to that button.
 */
public class MoreMenuHelper extends PopupMenu {

    public MoreMenuHelper(Context context, View anchor) {
        super(context, anchor);
    }
}
