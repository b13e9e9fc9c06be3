/*
 * Shows a toast with a custom layout, keeping at most one of its toasts showing at a time. Each
 * call cancels the previous toast and shows a new one with the trimmed text in view_toast's
 * tv_toast.
 */
package com.qualalix.freemusic.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qualalix.freemusic.MyApplication;
import com.qualalix.freemusic.R;

/**
 * Toast设置的不在一个使用下的全局唯一控件
 */
public class ToastUtils{

    /**
     * Holds the last toast shown, so the next call can cancel it.
     */
    private static Toast toast;

    public static void showToast(String text) {
        // Cancelling first keeps quick repeated calls from queueing one toast after another.
        if (toast != null) {
            toast.cancel();
        }
        // Uses the application context, so the toast holds no reference to an activity.
        toast = new Toast(MyApplication.getInstance().getApplicationContext());
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View layout = inflater.inflate(R.layout.view_toast, null);
        TextView textView = layout.findViewById(R.id.tv_toast);
        text = text.trim();
        textView.setText(text);
        toast.setView(layout);
        toast.show();
    }
}
