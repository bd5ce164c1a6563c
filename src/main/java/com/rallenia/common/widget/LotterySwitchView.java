/*
 * A TextSwitcher that cycles through the info strings of a BroadcastEntity list every 3 seconds.
 * The new line slides up and fades in while the old one slides up and fades out. setTextStyle has
 * to be called before startPlay, because the switcher needs its factory to create the TextViews
 * that setText fills. A java.util.Timer thread advances the position and posts each text change to
 * the UI thread. Detaching from the window stops the timer, and attaching again restarts it with
 * the last list.
 */
package com.rallenia.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rallenia.common.base.entity.BroadcastEntity;
import com.rallenia.common.util.ResouresUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LotterySwitchView extends TextSwitcher {
    int position = 0;
    int len;
    private Timer timer;
    private List<BroadcastEntity> playing;

    public LotterySwitchView(Context context) {
        // This constructor sets no animations, so text changes here appear at once.
        super(context);
    }

    public LotterySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Incoming text moves from 50 px below to its place and outgoing text moves 50 px up, in
        // pixels. Both take 2000 ms of the 3000 ms period, which leaves about one second of still
        // text.
        TranslateAnimation inAnimation = new TranslateAnimation(0,0,50,0);
        TranslateAnimation outAnimation = new TranslateAnimation(0,0,0,-50);
        AlphaAnimation alphaAnimationIn = new AlphaAnimation(0,1);
        AlphaAnimation alphaAnimationOut = new AlphaAnimation(1,0);

        AnimationSet inAnimationSet = new AnimationSet(true);
        inAnimationSet.addAnimation(inAnimation);
        inAnimationSet.addAnimation(alphaAnimationIn);
        inAnimationSet.setDuration(2000);
        AnimationSet outAnimationSet = new AnimationSet(true);
        outAnimationSet.addAnimation(outAnimation);
        outAnimationSet.addAnimation(alphaAnimationOut);
        outAnimationSet.setDuration(2000);
        setInAnimation(inAnimationSet);
        setOutAnimation(outAnimationSet);
    }

    public void setTextStyle(int textColor,int textSize) {
        this.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                TextView tv = new TextView(getContext());
                tv.setTextColor(ResouresUtils.getColor(textColor));
                // The size is taken in dp, not scaled pixels.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
                return tv;
            }
        });
    }

    public void startPlay(final List<BroadcastEntity> data) {
        if (data == null || data.size() == 0) {
            return;
        }
        len = data.size();
        // position is kept across calls, so a new list resumes at the old count modulo its length.
        // For example, position 5 with 3 items shows index 2.
        setText(data.get(position % len).getInfo());
        // Each call replaces the running timer; detaching the view cancels it and attaching it
        // again starts it once more.
        if (timer != null) {
            timer.cancel();
        }
        playing = data;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread; the text change is posted because views may only
                // be changed on the UI thread.
                position++;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the list captured by this call, which is the same one stored in
                        // playing.
                        setText(data.get(position % len).getInfo());
                    }
                });

            }
        }, 3000, 3000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a list that was already playing and whose timer was stopped on detach.
        if (timer == null && playing != null) {
            startPlay(playing);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            // Clearing the field lets the check in onAttachedToWindow start a new timer later.
            timer = null;
        }
    }
}
