/*
 * Owns one RequestReceiverService per fragment, created in onCreate with the activity's base
 * context and this fragment as the callback target, then paused and resumed along with the
 * fragment's lifecycle. Subclasses override the three request callbacks: by default only a failed
 * request has an effect, which is a generic error dialog built from string resources.
 */
package com.norrefen.ui.fragment;

import android.os.Bundle;

import com.gc.materialdesign.widgets.Dialog;
import com.norrefen.R;
import com.norrefen.domain.service.RequestReceiverService;
import com.norrefen.infrastructure.WinkError;

/**
 * Fragment dealing with callback of Wink Requests
 */
public class WinkBaseReceiverFragment extends WinkBaseFragment
                                      implements RequestReceiverService.RequestResponse {
    /*************************
     ** Variables
     *************************/
    protected RequestReceiverService mRequestReceiverService;


    /*************************
     ** System methods override
     *************************/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The service is created in onCreate, which runs before onResume, so onPause and onResume
        // can use it without a null check.
        mRequestReceiverService = new RequestReceiverService(getActivity().getBaseContext(),
                                                             this);
    }

    @Override
    public void onPause() {
        // The service is paused before the superclass pause and resumed before the superclass
        // resume below.
        mRequestReceiverService.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        mRequestReceiverService.resume();
        super.onResume();
    }

    protected RequestReceiverService getRequestReceiverService() {
        return mRequestReceiverService;
    }

    /*************************
     ** Implementation
     *************************/
    @Override
    public void onRequestSuccess(long requestId) {

    }

    @Override
    public void onRequestError(long requestId,
                               int resultCode,
                               WinkError msg) {
        // Every error, whatever its requestId, resultCode or error object, shows the same dialog;
        // a subclass that needs specific handling must override this.
        showDefaultErrorDialog();
    }

    @Override
    public void onRequestFinished(long requestId) {

    }


    /*************************
     ** Utilities
     *************************/
    private void showDefaultErrorDialog() {
        Dialog dialog = new Dialog(getActivity(),
                                   getString(R.string.defaultErrorDialog_title),
                                   getString(R.string.defaultErrorDialog_description));
        dialog.show();
        // The accept button's label is replaced only after show() has been called.
        dialog.getButtonAccept().setText(getString(R.string.defaultErrorDialog_yesButton));
    }
}
