package com.norrefen.ui.activity;

import android.os.Bundle;

import com.gc.materialdesign.widgets.Dialog;
import com.norrefen.R;
import com.norrefen.domain.service.RequestReceiverService;
import com.norrefen.infrastructure.WinkError;

/**
 * Base for screens that track requests through a RequestReceiverService. Subclasses override only
 * the success, error or finished callbacks they care about.
 */
public abstract class WinkBaseReceiverActivity extends WinkBaseActivity implements RequestReceiverService.RequestResponse
{
    protected RequestReceiverService mRequestReceiverService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created right after super.onCreate so it exists before onResume and onPause use it.
        // Subclasses must call super.onCreate before touching it.
        mRequestReceiverService = new RequestReceiverService(getBaseContext(),this);
    }

    @Override
    protected void onPause() {
        // Pause and resume follow the activity lifecycle, so callbacks are only handled while this
        // screen is in the foreground.
        mRequestReceiverService.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mRequestReceiverService.resume();
        super.onResume();
    }

    protected RequestReceiverService getRequestReceiverService(){ return mRequestReceiverService; }

    @Override
    public void onRequestSuccess(long requestId) {

    }

    /***
     * The default behavior is to open a dialog with the default error message. Try to override and only get the ones you care about
     * @param requestId tag of the request
     * @param resultCode result code of the request
     * @param msg error message of the request
     */
    @Override
    public void onRequestError(long requestId, int resultCode, WinkError msg) {

        showDefaultErrorDialog();
    }

    @Override
    public void onRequestFinished(long requestId) {

    }

    /**
     * Shows the generic error dialog. The accept button's label is set after show().
     */
    private void showDefaultErrorDialog()
    {
        Dialog dialog = new Dialog(this,getString(R.string.defaultErrorDialog_title),getString(R.string.defaultErrorDialog_description));
        dialog.show();
        dialog.getButtonAccept().setText(getString(R.string.defaultErrorDialog_yesButton));
    }
}
