/*
 * Shows the feedback conversation as a pull-to-refresh list with a reply field below it. Its
 * package-private fields are shared state for this package's helper classes, which read and change
 * them from click, refresh and sync callbacks. onCreate wires these up and starts a first sync.
 * Later syncs come from sends and swipes, and finished sends return through refreshHandler to
 * redraw the list.
 */
package com.oblaren.inputmethod.umeng;

import com.oblaren.inputmethod.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;

public class UMengFbActivity extends Activity {
	final String TAG = UMengFbActivity.class.getName();

	Context context;

	FrameLayout inputContainer;
	EditText replyInput;
	private TextView sendButton;
	ListView listView;

	private WindowManager windowManager;
	int scrollPosition;

	private SwipeRefreshLayout refreshLayout;
	private FeedbackAgent feedbackAgent;
	Conversation conversation;

	ReplyAdapter adapter;
	/**
	 * Created along with the activity, so it binds to the looper of the constructing thread, which
	 * is the main thread for an activity.
	 */
	Handler refreshHandler = new RefreshHandler(this);

	/**
	 * Starts an asynchronous sync and hides the refresh spinner immediately, without waiting for
	 * the result.
	 */
	final void syncReplies() {
		conversation.sync(new FeedbackSyncListener(this));
		refreshLayout.setRefreshing(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity);

		context = this;
		listView = null;
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Display height minus 100, used as the list index passed to setSelection.
		scrollPosition = windowManager.getDefaultDisplay().getHeight() - 100;

		((ImageView) findViewById(R.id.umeng_fb_close))
				.setOnClickListener(new CloseClickListener(this));
		(inputContainer = (FrameLayout) findViewById(R.id.umeng_fb_send_container))
				.setOnClickListener(new FocusClickListener(this));
		listView = (ListView) findViewById(R.id.umeng_fb_list);
		sendButton = (TextView) findViewById(R.id.umeng_fb_send);
		replyInput = (EditText) findViewById(R.id.umeng_fb_edt);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.umeng_fb_swipe_container);

		sendButton.setOnClickListener(new SendReplyClickListener(this));
		refreshLayout.setOnRefreshListener(new RefreshListener(this));

		// Umeng回复相关设置
		feedbackAgent = new FeedbackAgent(this);
		conversation = feedbackAgent.getDefaultConversation();

		// The adapter reads conversation, so it must be created after conversation is set.
		adapter = new ReplyAdapter(this);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setSelection(scrollPosition);
		listView.setSelector(new ColorDrawable(0));
		syncReplies();
	}
}
