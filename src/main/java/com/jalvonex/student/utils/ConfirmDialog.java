/*
 * A two-button message dialog built only through createDialog, which inflates the layout and finds
 * its message and buttons at once, so the setters may be called before show. Each button setter
 * applies text and a colour resource and wraps the listener so that it receives the clicked view
 * and this dialog. Clicking never closes the dialog by itself; a listener must dismiss it. Until
 * its setter runs, a button keeps the layout's text and does nothing.
 */
package com.jalvonex.student.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.student.R;

/**
 * A message with two buttons, each with its text, text colour and click listener.
 */
public class ConfirmDialog extends Dialog {

	public interface OnButton1ClickListener {
		void onClick(View view, DialogInterface dialog);
	}

	public interface OnButton2ClickListener {
		void onClick(View view, DialogInterface dialog);
	}

	private final TextView tvMessage;
	private final Button button1;
	private final Button button2;

	private ConfirmDialog(Context context) {
		super(context);
		// Must precede setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirm_dialog);
		tvMessage = (TextView) findViewById(R.id.confirm_dialog_message);
		button1 = (Button) findViewById(R.id.confirm_dialog_button1);
		button2 = (Button) findViewById(R.id.confirm_dialog_button2);
	}

	public static ConfirmDialog createDialog(Context context) {
		return new ConfirmDialog(context);
	}

	public void setDialogMessage(String message) {
		tvMessage.setText(message);
	}

	public void setOnButton1ClickListener(String text, int colorRes, final OnButton1ClickListener listener) {
		button1.setText(text);
		// colorRes is a resource id resolved here, not a colour value.
		button1.setTextColor(ContextCompat.getColor(getContext(), colorRes));
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is not checked, so a null one fails only when clicked.
				listener.onClick(v, ConfirmDialog.this);
			}
		});
	}

	public void setOnButton2ClickListener(String text, int colorRes, final OnButton2ClickListener listener) {
		button2.setText(text);
		button2.setTextColor(ContextCompat.getColor(getContext(), colorRes));
		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v, ConfirmDialog.this);
			}
		});
	}
}
