/*
 * Drives the feedback screen end to end under Robolectric. ImeHost starts the input method, the
 * feedback feature is tapped in its grid, and the activity that tap asked to start is built from
 * the intent Robolectric recorded. The single test then checks four things in order: sending a
 * reply, keeping the conversation for a second screen, syncing a queued reply by a pull gesture,
 * and closing. Two private helpers fake a vertical swipe and read the refresh layout's state by
 * reflection.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.umeng.UMengFbActivity;
import com.umeng.fb.model.Conversation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The feedback screen from the toolbar's feature grid, over the feedback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	/**
	 * Runs after each test, a failing one included, so the host started in that test is stopped
	 * before the next one starts.
	 */
	@After
	public void stopIme() {
		ImeHost.stop();
	}

	/**
	 * Sends one gesture at x = 100: a down, ten moves and an up, all sharing the down time so the
	 * view sees a single drag. For 10 to 900 each move adds 89 px (99, 188, ... 900) at 10 ms
	 * steps, and the up lands on 900 at 120 ms.
	 */
	private static void drag(View view, float fromY, float toY) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/**
	 * Calls isRefreshing by reflection, so callers only need a View and no cast to the refresh
	 * layout's type.
	 */
	private static boolean refreshing(View swipeRefreshLayout) {
		return ReflectionHelpers.callInstanceMethod(swipeRefreshLayout, "isRefreshing");
	}

	@Test
	public void aSentReplyIsListedKeptAndSyncedOnPull() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_feedback_text));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// setup() takes the activity through create, start and resume, so its views exist and
		// answer clicks.
		UMengFbActivity screen = Robolectric.buildActivity(UMengFbActivity.class, started).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.umeng_fb_list);
		// Nothing has been sent yet, so the conversation list starts with no rows.
		assertEquals(0, list.getAdapter().getCount());

		((EditText) screen.findViewById(R.id.umeng_fb_edt)).setText("The keys are too small");
		screen.findViewById(R.id.umeng_fb_send).performClick();
		// Sending turns the typed text into one user row and empties the edit box.
		assertEquals(1, list.getAdapter().getCount());
		TextView reply = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.umeng_fb_user_reply);
		assertEquals("The keys are too small", reply.getText().toString());
		assertEquals("", ((EditText) screen.findViewById(R.id.umeng_fb_edt)).getText().toString());

		// The conversation is kept on the device: the screen opened again lists it.
		ActivityController<UMengFbActivity> again = Robolectric.buildActivity(UMengFbActivity.class).setup();
		// This second screen is built without the intent, so it can only list the earlier reply if
		// that reply was stored on the device.
		ListView kept = (ListView) again.get().findViewById(R.id.umeng_fb_list);
		assertEquals(1, kept.getAdapter().getCount());
		// A reply queued in the conversation shows once a pull has synced it.
		Conversation conversation = ReflectionHelpers.getField(again.get(), "conversation");
		conversation.addUserReply("And the candidates too");
		// The count is still one: queuing a reply alone does not refresh the list.
		assertEquals(1, kept.getCount());
		View refresh = again.get().findViewById(R.id.umeng_fb_swipe_container);
		// An 890 px downward drag starting near the top starts the pull-to-refresh.
		drag(refresh, 10, 900);
		// Robolectric draws no frames: the spinner's animation ends as its last frame would end it.
		assertTrue(refreshing(refresh));
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(refresh, "mCircleView"), "onAnimationEnd");
		// The sync completes asynchronously, so the list is polled until it holds two rows; only
		// then has the spinner stopped.
		ImeHost.waitFor(() -> kept.getCount() == 2);
		assertEquals(2, kept.getCount());
		assertTrue(!refreshing(refresh));

		// The close button finishes the activity.
		again.get().findViewById(R.id.umeng_fb_close).performClick();
		assertTrue(again.get().isFinishing());
	}
}
