/*
 * Builds a two-button dialog from a layout the caller supplies. The Builder collects the message,
 * two button labels and two listeners in any order; create then inflates the layout, copies the
 * texts into its views once and wires each button to a click handler. The handlers read the
 * listener fields from the Builder at tap time, so a listener set after create still takes effect,
 * while a label or message set after create does not.
 */
package com.example.renshaoyuan.memorialdayupgrade.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.renshaoyuan.memorialdayupgrade.R;

/**
 * 自定义dialog：一条提示和两个按钮，布局由调用方给出。
 * The layout passed to Builder.create must hold the views message, positiveButton and
 * negativeButton (see comment_dialog_layout).
 */
public class CustomDialog extends Dialog {

    /**
     * Only the themed constructor exists; create always passes the MyDialog style.
     */
    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 用给定布局创建对话框。A button tap hands the dialog and its BUTTON_ constant to the
         * listener; the listener decides whether the dialog is dismissed.
         */
        public CustomDialog create(int layout) {
            // Each create call builds a new dialog, so one Builder can produce several dialogs
            // that share its listeners.
            final CustomDialog dialog = new CustomDialog(context, R.style.MyDialog);
            // Inflating with a null parent drops the root view's own layout parameters; the dialog
            // window sizes the view once setContentView attaches it.
            View layoutView = LayoutInflater.from(context).inflate(layout, null);

            TextView messageView = layoutView.findViewById(R.id.message);
            // A message that was never set is null here, which a TextView shows as empty text.
            messageView.setText(message);

            TextView positiveView = layoutView.findViewById(R.id.positiveButton);
            positiveView.setText(positiveButtonText);
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A button with no listener does nothing on tap; it does not even close the
                    // dialog.
                    if (positiveButtonClickListener != null) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });

            TextView negativeView = layoutView.findViewById(R.id.negativeButton);
            negativeView.setText(negativeButtonText);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null) {
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });

            dialog.setContentView(layoutView);
            return dialog;
        }
    }
}
