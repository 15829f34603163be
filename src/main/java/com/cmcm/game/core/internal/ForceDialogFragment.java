/*
 * Shows a dialog with a title and message that is marked not cancelable. newInstance stores the
 * two strings as fragment arguments and shows the fragment at once under a fixed tag. onCreate
 * reads the strings back into fields, and onCreateDialog builds an AlertDialog from them with no
 * buttons.
 */
package com.cmcm.game.core.internal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import com.cmcm.game.core.app.BaseDialogFragment;
import com.cmcm.game.core.app.FragmentManager;

public final class ForceDialogFragment extends BaseDialogFragment {
	
	private static final String KEY_DIALOG_TITLE = "key_dialog_title";

	private static final String KEY_DIALOG_CONTENT = "key_dialog_content";
	
	private static final String DIALOG_FRAGMENT_TAG = "tag_force_top_dialog";

	private String dialogTitle;
	private String dialogContent;
	
	public static ForceDialogFragment newInstance(FragmentManager fm, String dialogTitle, String dialogContent) {
		ForceDialogFragment dialog = new ForceDialogFragment();
		Bundle args = new Bundle(2);
		args.putString(KEY_DIALOG_TITLE, dialogTitle);
		args.putString(KEY_DIALOG_CONTENT, dialogContent);
		dialog.setArguments(args);
		dialog.setCancelable(false);
		dialog.show(fm, DIALOG_FRAGMENT_TAG);
		return dialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields filled here are what onCreateDialog later passes to the builder. A null title
		// or message leaves that part of the dialog empty.
		Bundle bundle = getArguments();
		dialogTitle = bundle.getString(KEY_DIALOG_TITLE);
		dialogContent = bundle.getString(KEY_DIALOG_CONTENT);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(dialogTitle);
		builder.setMessage(dialogContent);
		return builder.create();
	}
}
