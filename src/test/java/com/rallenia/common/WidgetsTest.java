/*
 * Exercises three custom widgets inside a Robolectric activity. It covers CustomActionBar's
 * setStyle overloads and back button, LotterySwitchView's timed cycling through BroadcastEntity
 * texts and its pause while detached, and SuperSwipeRefreshLayout's refresh and load-more
 * listeners. Touch drags, the animated pull and background resource ids come from AppTestSupport.
 */
package com.rallenia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallenia.common.base.entity.BroadcastEntity;
import com.rallenia.common.widget.CustomActionBar;
import com.rallenia.common.widget.LotterySwitchView;
import com.rallenia.common.widget.SuperSwipeRefreshLayout;
import com.rallenia.proui.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * L8, L9 and the refresh layout's pull and push.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * JUnit makes a new instance for each test, so each gets its own activity, and the finishing
     * state the action bar test leaves does not carry over.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionBarStylesSetTitleMenuAndBack() {
        CustomActionBar bar = new CustomActionBar(activity);
        TextView title = bar.findViewById(R.id.header_title);
        TextView menu = bar.findViewById(R.id.header_menu);
        AtomicInteger clicks = new AtomicInteger();
        bar.setStyle("Files", "Edit", v -> clicks.incrementAndGet());
        assertEquals("Files", title.getText().toString());
        assertEquals("Edit", menu.getText().toString());
        menu.performClick();
        assertEquals(1, clicks.get());
        // The drawable-id overload sets the image as the menu view's background rather than its
        // text, and it accepts a null listener.
        bar.setStyle("Photos", R.mipmap.ic_default_ad, null);
        assertEquals("Photos", title.getText().toString());
        assertEquals(R.mipmap.ic_default_ad, AppTestSupport.backgroundId(menu));
        // The overload with only a title and a listener hides the back button and keeps the menu
        // text.
        bar.setStyle("Done", v -> clicks.incrementAndGet());
        assertEquals(View.GONE, bar.findViewById(R.id.header_back).getVisibility());
        assertEquals("Done", menu.getText().toString());

        // A fresh bar's back button, with no style set, finishes the activity the bar was built
        // with.
        new CustomActionBar(activity).findViewById(R.id.header_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The texts the switcher's two views hold (Robolectric's ViewAnimator keeps its own displayed
     * child, apart from the one TextSwitcher writes to).
     */
    private static String texts(LotterySwitchView view) {
        // Both children's texts are joined, so a check holds whichever of the two is the one being
        // shown.
        return ((TextView) view.getChildAt(0)).getText() + "|" + ((TextView) view.getChildAt(1)).getText();
    }

    @Test
    public void lotterySwitchViewMovesToTheNextInfoEveryThreeSeconds() throws Exception {
        LotterySwitchView view = new LotterySwitchView(activity, null);
        activity.setContentView(view);
        view.setTextStyle(R.color.colorPrimary, 14);
        List<BroadcastEntity> data = Arrays.asList(new BroadcastEntity("first"), new BroadcastEntity("second"),
                new BroadcastEntity("third"));
        view.startPlay(data);
        // Called twice: the later asserts show the view moves on by only one entry per period, so
        // a repeat call does not double the pace.
        view.startPlay(data);
        assertTrue(texts(view).contains("first"));
        assertFalse(texts(view).contains("second"));
        // The wait is real time, past one three-second period but short of two. The main looper
        // then runs what was posted so the switch takes effect.
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(view).contains("second"));
        assertFalse(texts(view).contains("third"));
        // The colour given to setTextStyle has reached the second child as well.
        assertEquals(activity.getColor(R.color.colorPrimary), ((TextView) view.getChildAt(1)).getCurrentTextColor());

        // Detached, it stops switching until it is attached again.
        activity.setContentView(new View(activity));
        // This is longer than one period, so a timer still running while detached would have moved
        // on to "third".
        Thread.sleep(3500);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(view).contains("third"));
    }

    @Test
    public void refreshLayoutPullsAtTheTopAndLoadsMoreOnlyOnceAndOnlyWithAListener() {
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_refresh_list, null);
        activity.setContentView(page);
        SuperSwipeRefreshLayout layout = page.findViewById(R.id.swipe_refresh);
        RecyclerView list = page.findViewById(R.id.news_item);
        // The list stays empty, and an empty list is at both its top and its bottom, so both the
        // pull and the push gestures reach the layout.
        list.setLayoutManager(new LinearLayoutManager(activity));
        AtomicInteger pulls = new AtomicInteger();
        AtomicInteger pushes = new AtomicInteger();
        layout.setOnRefreshListener(pulls::incrementAndGet);
        layout.setOnPushLoadMoreListener(pushes::incrementAndGet);

        // pull runs the spinner animation to its end, which is where the refresh listener is
        // called.
        AppTestSupport.pull(layout);
        assertEquals(1, pulls.get());
        assertEquals(0, pushes.get());
        // A drag from 300 up to 100 is a push, and while a refresh is running it loads nothing.
        AppTestSupport.drag(layout, 300, 100);
        assertEquals(0, pushes.get());
        layout.setRefreshing(false);

        AppTestSupport.drag(layout, 300, 100);
        assertEquals(1, pushes.get());
        // A second push while the first load is still marked in progress is ignored until
        // setLoadMore(false) clears it.
        AppTestSupport.drag(layout, 300, 100);
        assertEquals(1, pushes.get());
        layout.setLoadMore(false);
        AppTestSupport.drag(layout, 300, 100);
        assertEquals(2, pushes.get());
        layout.setLoadMore(false);
        // With the listener removed, a push calls nothing.
        layout.setOnPushLoadMoreListener(null);
        AppTestSupport.drag(layout, 300, 100);
        assertEquals(2, pushes.get());
    }
}
