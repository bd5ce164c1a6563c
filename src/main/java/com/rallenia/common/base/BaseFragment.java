/*
 * Base for fragments: subclasses supply a layout resource, set up views in initWidget and start
 * their work in processLogic. getViewById looks views up in the inflated root.
 */
package com.rallenia.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates getContentId as the fragment's view; once it exists, initWidget and then processLogic
 * run.
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;

    protected abstract int getContentId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the view to the
        // container itself.
        mRootView = inflater.inflate(getContentId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initWidget(savedInstanceState);
        processLogic();
    }

    protected void initWidget(Bundle savedInstanceState) {
    }

    protected void processLogic() {
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        // Works only after onCreateView has set mRootView. The cast is unchecked, so a wrong T
        // fails at the caller's assignment.
        return (T) mRootView.findViewById(id);
    }
}
