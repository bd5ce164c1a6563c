/*
 * Hosts a ViewPager of per-media-type list fragments under a TabLayout, plus a menu button that
 * opens a popup. initView builds the tab titles, adapter and both listeners once, guarded on
 * mAdapter being null. Every time it runs, it rebinds the menu click and restores the last
 * selected page. Tab selection drives the pager and the tab text style, while pager scrolling
 * drives the tab indicator and records the current position. The inner adapter creates each page
 * fragment lazily and keeps it in a field, so each position reuses a single instance.
 */
package com.rallenia.proui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallenia.common.base.BaseFragment;
import com.rallenia.common.util.LogUtils;
import com.rallenia.common.util.ScreenUtils;
import com.rallenia.common.widget.SafeViewPager;
import com.rallenia.proui.R;
import com.rallenia.proui.local.DocFragment;
import com.rallenia.proui.local.EpubFragment;
import com.rallenia.proui.local.FileFragment;
import com.rallenia.proui.local.MusicFragment;
import com.rallenia.proui.local.PdfFragment;
import com.rallenia.proui.local.PhotoFragment;
import com.rallenia.proui.local.TxtFragment;
import com.rallenia.proui.local.VideoFragment;
import com.rallenia.proui.local.ZipFragment;
import com.rallenia.proui.util.TabLayoutController;
import com.rallenia.proui.widget.TipsPopupWindow;

public class LocalMediaFragment extends BaseFragment {
    private final String TAG = LocalMediaFragment.class.getSimpleName();
    private String[] mTabTitles;
    private PagerAdapter mAdapter;
    private SafeViewPager mPager;
    private TabLayout mTabs;
    /**
     * Position last seen as selected; it is compared against new selections before logging and is
     * synced to the restored position at the end of initView.
     */
    private int mLastPosition;
    private TextView tvMenu;
    /**
     * Page id mirrored for right-to-left layouts in onPageSelected; in this class it is only
     * logged.
     */
    private int mCurrentPageId;
    /**
     * Raw pager position of the selected page, read back by initView to reopen it.
     */
    private int mCurrentPosition;
    private final String CURRENT_PAGE = "CURRENT_PAGE";
    /**
     * Cached page fragments, one per adapter position, created on the first getItem call for that
     * position and returned again afterwards.
     */
    private Fragment mPdfFragment;
    private Fragment mTxtFragment;
    private Fragment mEpubFragment;
    private Fragment mDocFragment;
    private Fragment mPhotoFragment;
    private Fragment mMusicFragment;
    private Fragment mVideoFragment;
    private Fragment mZipFragment;
    private Fragment mFileFragment;

    @Override
    protected int getContentId() {
        return R.layout.fragment_local_media;
    }

    private boolean isRTL() {
        return ScreenUtils.isRtl();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        initView();
    }

    private void initView() {
        tvMenu = getViewById(R.id.btn_menu);
        FragmentManager fm = getChildFragmentManager();
        // One-time setup: titles, adapter and listeners are built only while mAdapter is null, so
        // later passes skip to the menu binding and page restore.
        if (mAdapter == null) {
            mTabTitles = getResources().getStringArray(R.array.media_type);
            mPager = getViewById(R.id.select_pager);
            mTabs = getViewById(R.id.select_tabs);
            // Keeps up to nine pages on each side of the current one attached, so swiping between
            // tabs does not tear down their fragments.
            mPager.setOffscreenPageLimit(9);
            mTabs.setupWithViewPager(mPager);
            mAdapter = new PagerAdapter(fm, mTabTitles);
            mPager.setAdapter(mAdapter);
            // Runs after setAdapter, so the tabs that setupWithViewPager builds from the adapter
            // already exist; any failure is only printed and setup continues.
            try {
                TabLayoutController.initTabLayout(mTabs, mTabTitles);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab moves the pager and styles its text as selected;
                    // onTabUnselected reverses the styling for the tab being left.
                    mPager.setCurrentItem(tab.getPosition());
                    TabLayoutController.initTabText(true, tab);
                    if (mLastPosition != tab.getPosition()) {
                        LogUtils.d(TAG, "onTabSelected tab.getPosition(): " + tab.getPosition());
                        mLastPosition = tab.getPosition();
                    }
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    TabLayoutController.initTabText(false, tab);
                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the tab indicator with the swipe, using the fractional offset so it
                    // slides between tabs rather than jumping.
                    mTabs.setScrollPosition(position, positionOffset, true);
                }
                @Override
                public void onPageSelected(int position) {
                    // In right-to-left layouts the id is mirrored from position against the last
                    // page, e.g. position 2 of nine gives id 6; in left-to-right the id equals the
                    // position.
                    if (isRTL()) {
                        mCurrentPageId = mTabTitles.length - 1 - position;
                    } else {
                        mCurrentPageId = position;
                    }
                    // Kept unmirrored so that initView can pass it straight to setCurrentItem.
                    mCurrentPosition = position;
                    LogUtils.d(TAG, "onPageSelected position: " + position);
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

        }
        // Bound on every pass, outside the one-time guard; each click builds a new popup anchored
        // to the menu button.
        tvMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipsPopupWindow managerMenu = new TipsPopupWindow(getActivity());
                managerMenu.setOnPopClickedListener(new TipsPopupWindow.OnPopClickedListener() {
                    @Override
                    public void openPrivacy() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy.htm"));
                        // Wrapped because starting the view intent can throw, for example when no
                        // activity handles it; the error is only logged and the popup action ends
                        // there.
                        try {
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            Log.e(TAG, "forum_container Exception " + e.toString());
                        }
                    }
                });
                managerMenu.show(tvMenu);
            }
        });
        // mCurrentPosition survives as a field, so re-entering initView reopens the last page; it
        // starts at 0, the first tab.
        LogUtils.d(TAG,"initViewPager mCurrentPageId = " + mCurrentPageId);
        mPager.setCurrentItem(mCurrentPosition);
        // Syncing mLastPosition with the restored page means the selection listener will not log
        // that page as a change.
        mLastPosition = mCurrentPosition;
    }
    /**
     * FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment for a
     * position; the cached fields make any repeated call return the same instance too.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        private String[] titles;
        public PagerAdapter(FragmentManager fm, String[] titles) {
            super(fm);
            this.titles = titles;
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    LogUtils.d(TAG, position + " mPdfFragment = " + mPdfFragment);
                    if (null == mPdfFragment) {
                        mPdfFragment = new PdfFragment();
                        // This page alone is given an arguments Bundle, and that Bundle is empty.
                        Bundle bundle = new Bundle();
                        mPdfFragment.setArguments(bundle);
                    }
                    return mPdfFragment;
                case 1:
                    LogUtils.d(TAG, position + " mTxtFragment = " + mTxtFragment);
                    if (null == mTxtFragment) {
                        mTxtFragment = new TxtFragment();
                    }
                    return mTxtFragment;
                case 2:
                    LogUtils.d(TAG, position + " mEpubFragment = " + mEpubFragment);
                    if (null == mEpubFragment) {
                        mEpubFragment = new EpubFragment();
                    }
                    return mEpubFragment;
                case 3:
                    LogUtils.d(TAG, position + " mDoc = " + mDocFragment);
                    if (null == mDocFragment) {
                        mDocFragment = new DocFragment();
                    }
                    return mDocFragment;
                case 4:
                    LogUtils.d(TAG, position + " mPictureFragment = " + mPhotoFragment);
                    if (null == mPhotoFragment) {
                        mPhotoFragment = new PhotoFragment();
                    }
                    return mPhotoFragment;
                case 5:
                    LogUtils.d(TAG, position + " mMusicFragment = " + mMusicFragment);
                    if (null == mMusicFragment) {
                        mMusicFragment = new MusicFragment();
                    }
                    return mMusicFragment;
                case 6:
                    LogUtils.d(TAG, position + " mVideoFragment = " + mVideoFragment);
                    if (null == mVideoFragment) {
                        mVideoFragment = new VideoFragment();
                    }
                    return mVideoFragment;
                case 7:
                    LogUtils.d(TAG, position + " mZipFragment = " + mZipFragment);
                    if (null == mZipFragment) {
                        mZipFragment = new ZipFragment();
                    }
                    return mZipFragment;
                case 8:
                    LogUtils.d(TAG, position + " mFileFragment = " + mFileFragment);
                    if (null == mFileFragment) {
                        mFileFragment = new FileFragment();
                    }
                    return mFileFragment;
                default:
                    // Any position outside 0 to 8 returns the same photo fragment instance as
                    // position 4.
                    LogUtils.d(TAG, position + " mPictureFragment = " + mPhotoFragment);
                    if (null == mPhotoFragment) {
                        mPhotoFragment = new PhotoFragment();
                    }
                    return mPhotoFragment;
            }
        }

        @Override
        public int getCount() {
            // The page count follows the title array, so the tab and page counts always match.
            return titles.length;
        }
    }
}
