package com.rallenia.proui.fragment;

import com.rallenia.common.base.BaseFragment;

/**
 * Fragment on BaseFragment whose content id is 0; it adds nothing else.
 */
public class UserFragment extends BaseFragment {
    @Override
    protected int getContentId() {
        return 0;
    }
}
