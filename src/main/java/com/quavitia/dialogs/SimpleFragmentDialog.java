/*
 * Dialog fragment that collects its content before it is shown. Each setMessage or setImage call
 * appends a TextView or ImageView to a vertical LinearLayout, in call order, while title, icon and
 * positive button go to an AlertDialog.Builder. When the fragment needs its dialog, onCreateDialog
 * places that container in a new ScrollView, sets it as the builder's view and returns a newly
 * created dialog.
 */
package com.quavitia.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SimpleFragmentDialog extends DialogFragment {
	Context mContext;
	LinearLayout mContainer;
	AlertDialog.Builder b;
	boolean fromHtml = false;

	public SimpleFragmentDialog(Context context) {
		super();
		mContext = context;
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		b = new AlertDialog.Builder(mContext);
	}

	public SimpleFragmentDialog fromHtml(boolean fromHtml) {
		this.fromHtml = fromHtml;
		return this;

	}

	public SimpleFragmentDialog setTitle(String title) {
		b.setTitle(title);
		return this;
	}

	public SimpleFragmentDialog setMessage(String msg, boolean fromHtml) {
		SpannableString contentText;

		if (fromHtml) {
			contentText = new SpannableString(Html.fromHtml(msg));
		} else {
			contentText = new SpannableString(msg);
		}
		// Every call adds another message view, so two calls show two separate paragraphs.
		initMessage(contentText);
		return this;
	}

	public SimpleFragmentDialog setMessage(String msg) {
		// Passes false, so any markup appears exactly as typed.
		setMessage(msg, false);
		return this;
	}

	public SimpleFragmentDialog setIcon(int resId) {
		b.setIcon(resId);
		return this;
	}

	public SimpleFragmentDialog setPositiveButton(String text, DialogInterface.OnClickListener onClickListener) {
		b.setPositiveButton(text, onClickListener);
		return this;
	}

	public SimpleFragmentDialog setPositiveButton(String text) {
		// A null listener still gives a button that closes the dialog when pressed.
		b.setPositiveButton(text, null);
		return this;
	}

	public SimpleFragmentDialog setImage(int resId) {
		initImage(resId);
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// MATCH_PARENT on both axes lets the ScrollView take the full content area the dialog
		// gives it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ScrollView sv = new ScrollView(mContext);
		sv.setLayoutParams(lp);
		// The ScrollView keeps long content reachable when it exceeds the screen height. A dialog
		// created again takes the content from the previous one's ScrollView.
		if (mContainer.getParent() != null)
			((ViewGroup) mContainer.getParent()).removeView(mContainer);
		sv.addView(mContainer);
		b.setView(sv);
		// The same builder serves every call, so each recreated dialog gets the same title, icon
		// and button.
		return b.create();
	}

	private void initImage(int resId) {
		ImageView iv = new ImageView(mContext);
		iv.setImageResource(resId);
		// Images and messages stack top to bottom in the order their setters ran.
		mContainer.addView(iv);
	}

	private void initMessage(SpannableString spannableString) {
		TextView messageTextView = new TextView(mContext);
		messageTextView.setText(spannableString);
		// Linkify.ALL covers web, email, phone and map text; the movement method lets taps open
		// those links.
		messageTextView.setAutoLinkMask(Linkify.ALL);
		messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
		// Padding is in raw pixels: 4 before Android 4.0, 30 from then on.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			messageTextView.setPadding(4, 4, 4, 4);
		} else {
			messageTextView.setPadding(30, 30, 30, 30);
		}
		messageTextView.setTextAppearance(mContext, android.R.style.TextAppearance_Medium);
		mContainer.addView(messageTextView);
	}
}
