/*
 * ButterKnife binder for WinksTabFragment. bind looks up each of the four views by id in the
 * source and assigns it, cast to the field's type, directly to the matching non-private field of
 * the target. unbind clears the same four fields.
 */
package com.norrefen.ui.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norrefen.R;

public class WinksTabFragment$$ViewBinder<T extends WinksTabFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the given field description, when the id is absent, so
        // each of the four views must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.winksListView, "field 'mWinksListView'");
        target.mWinksListView = finder.castView(view, R.id.winksListView, "field 'mWinksListView'");
        view = finder.findRequiredView(source, R.id.winksListLoading, "field 'mWinksListLoading'");
        target.mWinksListLoading = finder.castView(view, R.id.winksListLoading, "field 'mWinksListLoading'");
        view = finder.findRequiredView(source, R.id.winksListTitle, "field 'mWinksListTitle'");
        target.mWinksListTitle = finder.castView(view, R.id.winksListTitle, "field 'mWinksListTitle'");
        view = finder.findRequiredView(source, R.id.winksListDesc, "field 'mWinksListDesc'");
        target.mWinksListDesc = finder.castView(view, R.id.winksListDesc, "field 'mWinksListDesc'");
    }

    @Override public void unbind(T target) {
        // Nulling the fields drops the fragment's references to the views after unbind.
        target.mWinksListView = null;
        target.mWinksListLoading = null;
        target.mWinksListTitle = null;
        target.mWinksListDesc = null;
    }
}
