package com.norrefen.ui.fragment;

/**
 * Base fragment for every main fragment (or main activity fragment)
 * which need to interact with Activity
 */
public class WinkMainFragment extends WinkBaseReceiverFragment {
    /*************************
     ** Variables
     *************************/
    protected IPagerPositionChange mPagerPositionChange;
    protected IFragmentReplace mFragmentReplace;

    /**
     * The listener is stored as given. Null is accepted here, so callers must check it before use.
     */
    public void setPagerPositionChange(IPagerPositionChange pagerPositionChange) {
        mPagerPositionChange = pagerPositionChange;
    }

    public IPagerPositionChange getPagerPositionChange() {
        return mPagerPositionChange;
    }

    /**
     * Returns this so the call can be chained right after construction. The result is typed as the
     * base fragment.
     */
    public WinkBaseFragment setFragmentReplace(IFragmentReplace fragmentReplace) {
        mFragmentReplace = fragmentReplace;
        return this;
    }

    public IFragmentReplace getFragmentReplace() {
        return mFragmentReplace;
    }
}
