/*
 * Reads a parcelled media entry from the launching intent and plays its file path in a VideoView
 * that starts at once.
 */
package com.rallenia.proui.activity;

import android.widget.MediaController;
import android.widget.VideoView;

import com.rallenia.common.base.BaseActivity;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;

/**
 * Plays the video in "mediaEntity", with the platform's playback controls.
 */
public class VideoPlayerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_player;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        VideoView videoView = findViewById(R.id.video_view);
        BaseMediaEntity video = getIntent().getParcelableExtra(Constant.MEDIA_ENTITY);
        // The controller attaches to the video view and shows play, pause and seek controls when
        // the view is touched.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(video.getFilePath());
        videoView.start();
    }
}
