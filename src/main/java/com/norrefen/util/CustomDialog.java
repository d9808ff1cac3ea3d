package com.norrefen.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Suppressed because the constructor with arguments stands beside the empty one, which the system
 * uses to recreate the dialog after a configuration change.
 */
@SuppressLint("ValidFragment")
public class CustomDialog extends DialogFragment {
	
	public static final int TYPE_WITHOUT_CHOICE = 0; //message is shown only. user won't confirm message
	public static final int TYPE_SINGLE_CHOICE = 1; //message is shown only. user should confirm message
	public static final int TYPE_DOUBLE_CHOICE  = 2; //message is shown and user can choose between yes and no button
	
	private String mTitle;
	private String mMessage;
	private INoticeDialogListener mDialogListener;
	private String mYesButtonMsg;
	private String mNoButtonMsg;
	private int mDialogType;

	public interface INoticeDialogListener {
        public void onDialogPositiveClick();
        public void onDialogNegativeClick();
    }
	
	/**
	 * Used by the system to recreate the dialog; onCreate takes the texts and the type back from
	 * the saved state. The listener of the destroyed host is not carried over.
	 */
	public CustomDialog() {
	}

	public CustomDialog(final String message, 
			final INoticeDialogListener dialogListener, final int dialogType) {
		this.mMessage = message;
		this.mDialogListener = dialogListener;
		this.mDialogType = dialogType;
	}
	
	/**
	 * Setters only take effect if called before onCreateDialog builds the dialog.
	 */
	public void setTitle(String title) {
		this.mTitle = title;
	}

	public void setYesButtonMsg(String yesButtonMsg) {
		this.mYesButtonMsg = yesButtonMsg;
	}

	public void setNoButtonMsg(String noButtonMsg) {
		this.mNoButtonMsg = noButtonMsg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mTitle = savedInstanceState.getString("title");
			mMessage = savedInstanceState.getString("message");
			mYesButtonMsg = savedInstanceState.getString("yesButtonMsg");
			mNoButtonMsg = savedInstanceState.getString("noButtonMsg");
			mDialogType = savedInstanceState.getInt("dialogType");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", mTitle);
		outState.putString("message", mMessage);
		outState.putString("yesButtonMsg", mYesButtonMsg);
		outState.putString("noButtonMsg", mNoButtonMsg);
		outState.putInt("dialogType", mDialogType);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// A null or empty title or message is left unset, so the builder shows none.
		if (mTitle!=null && !mTitle.isEmpty()) {
			builder.setTitle(mTitle);
		}
		if (mMessage!=null && !mMessage.isEmpty()) {
			builder.setMessage(mMessage);
		}
		// TYPE_WITHOUT_CHOICE, or any other value, adds no buttons.
		if (mDialogType==TYPE_SINGLE_CHOICE ||
				mDialogType==TYPE_DOUBLE_CHOICE) {
			// Null or empty custom labels fall back to the platform yes and no strings.
			String yesLabel = 
					(mYesButtonMsg!=null && !mYesButtonMsg.isEmpty()) ?
							mYesButtonMsg : 
								getResources().getString(android.R.string.yes);
			builder.setPositiveButton(yesLabel, 
				    new DialogInterface.OnClickListener() {
		               	@Override
		               	public void onClick(DialogInterface dialog, int which) {
		               		// With no listener, a click only closes the dialog.
		               		if (mDialogListener!=null) {
		               			mDialogListener.onDialogPositiveClick();
		               		}
		                }
		        	});
			if (mDialogType==TYPE_DOUBLE_CHOICE) {
				String noLabel = (mNoButtonMsg!=null && !mNoButtonMsg.isEmpty()) ? mNoButtonMsg : 
					getResources().getString(android.R.string.no);
				builder.setNegativeButton(noLabel, 
					    new DialogInterface.OnClickListener() {
				               	@Override
				               	public void onClick(DialogInterface dialog, int which) {
				               		if (mDialogListener!=null) {
				               			mDialogListener.onDialogNegativeClick();
				               		}
				                }
		        	});
			}
		}
		return builder.create();
	}

}
