/*
 * Builds its own layout in code, an edit field above an OK button. setBubbleTextView chooses the
 * TextView being edited and copies its text into the field. OK passes that view and the field's
 * text to the callback set by setCompleteCallBack, so both setters should run before the dialog is
 * shown.
 */
package com.fenvivo.pencilsketchart.LoveBlur.textviewBubble;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks for the text of a bubble, starting from what it shows, and hands the entry to the callback
 * on OK.
 */
public class BubbleInputDialog extends Dialog {
    private final EditText input;
    private TextView bubbleTextView;
    private CompleteCallBack completeCallBack;

    public interface CompleteCallBack {
        void onComplete(View bubbleTextView, String str);
    }

    public BubbleInputDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(context);
        Button done = new Button(context);
        done.setText("OK");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (completeCallBack != null) {
                    // The view passed is null if setBubbleTextView was never called; the dialog
                    // never changes the view's text itself and leaves that to the callback.
                    completeCallBack.onComplete(bubbleTextView, input.getText().toString());
                }
                // The dialog closes on OK even when no callback is set.
                dismiss();
            }
        });
        layout.addView(input);
        layout.addView(done);
        setContentView(layout);
    }

    public void setBubbleTextView(TextView bubbleTextView) {
        this.bubbleTextView = bubbleTextView;
        input.setText(bubbleTextView.getText());
    }

    public void setCompleteCallBack(CompleteCallBack completeCallBack) {
        this.completeCallBack = completeCallBack;
    }
}
