/*
 * Builds its spinner in code with no layout resource. The caller decides whether back presses and
 * outside taps can dismiss it, and calls show().
 */
package com.torritra.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Small progress spinner with no title on a transparent background.
 */
public class LoaderDialog extends Dialog {

    public LoaderDialog(Context context, boolean cancelable) {
        super(context);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(cancelable);
    }
}
