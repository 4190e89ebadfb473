/*
 * Builds an alert dialog whose message sits in a TextView with clickable links. The fluent setters
 * pass title, icon and buttons to an internal AlertDialog.Builder and keep the message as a
 * SpannableString. show() wraps that text in a TextView, sets it as the builder's view, then
 * creates and shows a new dialog from the builder; this SimpleDialog object itself is not what
 * appears on screen.
 */
package com.quavitia.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.widget.TextView;

public class SimpleDialog extends AlertDialog {
	private static final String LOG_TAG = SimpleDialog.class.getSimpleName();
	boolean mFromHtml = false;
	AlertDialog.Builder mBuilder;

	SpannableString mSpannableString;

	private Context mContext;

	public SimpleDialog(Context context) {
		super(context);
		mContext = context;
		mBuilder = new AlertDialog.Builder(context);
	}

	public SimpleDialog fromHtml(boolean fromHtml) {
		mFromHtml = fromHtml;
		return this;

	}

	public SimpleDialog setTitle(String title) {
		mBuilder.setTitle(title);
		return this;
	}

	public SimpleDialog setMessage(String message, boolean fromHtml) {
		if (fromHtml) {
			// Html.fromHtml turns tags into spans, so "<b>Hi</b>" becomes a bold "Hi".
			mSpannableString = new SpannableString(Html.fromHtml(message));
		} else {
			mSpannableString = new SpannableString(message);
		}
		return this;
	}

	public SimpleDialog setMessage(String message) {
		mSpannableString = new SpannableString(message);
		return this;
	}

	public SimpleDialog setDialogIcon(int resId) {
		mBuilder.setIcon(resId);
		return this;
	}

	public SimpleDialog setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
		mBuilder.setPositiveButton(text, onClickListener);
		return this;
	}

	public SimpleDialog setPositiveButton(String text) {
		// A null listener still gives a button that closes the dialog when pressed.
		mBuilder.setPositiveButton(text, null);
		return this;
	}

	public SimpleDialog setNegativeButton(String text, DialogInterface.OnClickListener onClickListener) {
		mBuilder.setNegativeButton(text, onClickListener);
		return this;
	}

	public SimpleDialog setNegativeButton(String text) {
		mBuilder.setNegativeButton(text, null);
		return this;
	}

	public void show() {
		Log.i(LOG_TAG, "show()");

		TextView messageTextView = new TextView(mContext);
		messageTextView.setText(mSpannableString);
		// Linkify.ALL covers web, email, phone and map text; the movement method makes the
		// resulting links respond to taps.
		messageTextView.setAutoLinkMask(Linkify.ALL);
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Padding is in raw pixels, not dp: 4 on devices before Android 4.0, 30 on later ones.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			messageTextView.setPadding(4, 4, 4, 4);
		} else {
			messageTextView.setPadding(30, 30, 30, 30);
		}
		messageTextView.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);

		mBuilder.setView(messageTextView);
		// Each call builds a fresh dialog, so calling show() twice puts up two dialogs.
		mBuilder.create().show();
	}
}
