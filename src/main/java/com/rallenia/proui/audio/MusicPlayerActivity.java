/*
 * One MediaPlayer at a time plays the current track. play wraps the index, releases the old
 * player, prepares a new one from the file path and starts it, then updates the name and the
 * button label. The list and start index come from the intent, and no track plays when the list is
 * missing or empty; onDestroy releases the last player.
 */
package com.rallenia.proui.audio;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import com.rallenia.common.base.BaseActivity;
import com.rallenia.common.util.LogUtils;
import com.rallenia.proui.R;
import com.rallenia.proui.entity.BaseMediaEntity;
import com.rallenia.proui.util.Constant;

import java.io.IOException;
import java.util.List;

/**
 * Plays the track at "position" of the list in "photos", with play/pause and the previous and next
 * tracks of the list, wrapping round at either end.
 */
public class MusicPlayerActivity extends BaseActivity {

    private final String TAG = MusicPlayerActivity.class.getSimpleName();

    private List<BaseMediaEntity> mMusicList;
    private int position;
    private MediaPlayer mPlayer;
    private TextView tvName;
    private TextView btnPlay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        tvName = findViewById(R.id.music_name);
        btnPlay = findViewById(R.id.play);
        mMusicList = getIntent().getParcelableArrayListExtra(Constant.PHOTO_PARAM);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }
                // The label follows the player's state after the toggle: Pause while playing, Play
                // otherwise.
                btnPlay.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
            }
        });
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(position - 1);
            }
        });
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(position + 1);
            }
        });
        if (mMusicList != null && !mMusicList.isEmpty()) {
            play(getIntent().getIntExtra(Constant.PHOTO_POSITION, 0));
        }
    }

    private void play(int index) {
        // Adding the size before the modulo wraps -1 round: with 5 tracks, previous from 0 gives
        // (-1 + 5) % 5 = 4, and next from 4 gives 5 % 5 = 0.
        position = (index + mMusicList.size()) % mMusicList.size();
        BaseMediaEntity music = mMusicList.get(position);
        tvName.setText(music.getFileName());
        if (mPlayer != null) {
            // Each track gets a fresh player, so the old one is released first to stop its audio
            // and free its resources.
            mPlayer.release();
        }
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(music.getFilePath());
            // prepare blocks the main thread until the file is ready. If it throws, the player
            // stays unstarted and the label shows Play.
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            LogUtils.e(TAG, "cannot play " + music.getFilePath(), e);
        }
        btnPlay.setText(mPlayer.isPlaying() ? R.string.pause : R.string.play);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
