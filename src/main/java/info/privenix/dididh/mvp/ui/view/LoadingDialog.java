/*
 * A title-less dialog whose whole content is one ProgressBar; neither back nor an outside tap
 * closes it, so code must dismiss it.
 */
package info.privenix.dididh.mvp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner over the screen while a request runs; the user cannot dismiss it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // A window feature must be requested before setContentView adds content, or the dialog
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
