package com.oblaren.inputmethod.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.compat.Compatibility;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.account.GBAccountDataProvider;
import com.oblaren.inputmethod.GBImeMainView;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.HorizontalScrollCandidateView;
import com.oblaren.inputmethod.composing.ComposingView;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.keyboard.KeyboardView;
import com.oblaren.inputmethod.theme.ThemeManagerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for GBIme under Robolectric, as Android does: creates the service, asks
 * for its input view, shows it in a window under an editor, binds the editor, and taps keys and
 * candidates where they are drawn.
 */
public final class ImeHost {
	private static ServiceController<GBIme> running;

	public final GBIme ime;
	public final EditText editor;
	private final GBImeMainView mainView;
	private int selectionStart;
	private int selectionEnd;

	private ImeHost(int inputType) {
		// A device lets an IME of this target SDK override its session interface.
		try {
			Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(),
					Collections.singleton(InputMethodService_DISALLOW_OVERRIDE)));
		} catch (IllegalStateException alreadySet) {
		}
		// Robolectric's ActivityThread has no system context to ask whether a screen launched in a
		// tab (the theme manager's) belongs to the SDK sandbox; the host launches it without that
		// check, as a device without the sandbox does.
		final Object flags = ReflectionHelpers.getStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS");
		ReflectionHelpers.setStaticField(com.android.sdksandbox.flags.Flags.class, "FEATURE_FLAGS",
				Proxy.newProxyInstance(flags.getClass().getClassLoader(), flags.getClass().getInterfaces(),
						(proxy, method, args) -> "sandboxActivitySdkBasedContext".equals(method.getName())
								? Boolean.FALSE : method.invoke(flags, args)));
		stop();
		// A device creates the manifest's content providers as the process starts.
		Robolectric.setupContentProvider(GBAccountDataProvider.class, "com.oblaren.inputmethod.GBAccountDataProvider");
		running = Robolectric.buildService(GBIme.class);
		// As on a device, the service gets a context of its own, so the views it inflates belong
		// to it.
		ContextWrapper app = RuntimeEnvironment.getApplication();
		Context own = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
		ReflectionHelpers.callInstanceMethod(own, "setOuterContext", ClassParameter.from(Context.class, running.get()));
		ReflectionHelpers.setField(ContextWrapper.class, running.get(), "mBase", own);
		running.create();
		ime = running.get();
		ime.onInitializeInterface();
		mainView = (GBImeMainView) ime.onCreateInputView();

		// The editor's window has the focus, as on a device, so the key events the input method
		// sends reach the editor.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
		LinearLayout window = new LinearLayout(activity);
		window.setOrientation(LinearLayout.VERTICAL);
		editor = new EditText(activity);
		window.addView(editor);
		// The input view goes into a frame, as in the input method's own window.
		FrameLayout inputFrame = new FrameLayout(activity);
		inputFrame.addView(mainView);
		window.addView(inputFrame);
		activity.setContentView(window);
		editor.requestFocus();

		startInput(inputType);
		// The input method's own window is up too, as on a device: popups that the input method
		// anchors to its window's decor view show there.
		ReflectionHelpers.callInstanceMethod(ime.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));
		ime.getWindow().show();
		idle();
	}

	/** Binds the editor, with this input type, to the input method, as Android does when a field takes the focus. */
	public void startInput(int inputType) {
		editor.setInputType(inputType);
		EditorInfo info = new EditorInfo();
		info.packageName = editor.getContext().getPackageName();
		((InputMethod) ime.onCreateInputMethodInterface()).startInput(editor.onCreateInputConnection(info), info);
		ime.onStartInputView(info, false);
	}

	private static final long InputMethodService_DISALLOW_OVERRIDE = 148086656L;

	/** Destroys the running input method: one runs at a time, as on a device. */
	public static void stop() {
		if (running != null) {
			running.destroy();
			running = null;
		}
	}

	public static ImeHost start(int inputType) {
		return new ImeHost(inputType);
	}

	/** Lets the app's own threads and the main looper run until the condition holds, 5 s at most. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
	}

	/** Lets queued work run, then tells the input method where the selection went, as Android does. */
	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		int start = editor.getSelectionStart();
		int end = editor.getSelectionEnd();
		if (start != selectionStart || end != selectionEnd) {
			ime.onUpdateSelection(selectionStart, selectionEnd, start, end,
					BaseInputConnection.getComposingSpanStart(editor.getText()),
					BaseInputConnection.getComposingSpanEnd(editor.getText()));
			selectionStart = start;
			selectionEnd = end;
		}
	}

	/** The keyboard on screen. */
	public KeyboardView keyboardView() {
		return find(KeyboardView.class);
	}

	/** Taps the key whose label, or first code, is the given text. */
	public void press(String key) {
		hold(key, 50);
	}

	/** Holds the key down for this long before letting it go. */
	public void hold(String key, long millis) {
		down(key);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		up(0, 0);
	}

	private long downTime;
	private int downX;
	private int downY;

	/** Puts a finger down on the key whose label, or first code, is the given text. */
	public void down(String key) {
		KeyboardView view = keyboardView();
		for (Key k : view.getKeyboard().getKeyList()) {
			boolean byLabel = k.label != null && key.contentEquals(k.label);
			boolean byCode = k.codes != null && key.equals(String.valueOf(k.codes[0]));
			if (byLabel || byCode) {
				downTime = SystemClock.uptimeMillis();
				downX = k.x + (int) k.width / 2;
				downY = k.y + k.height / 2;
				view.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, downX, downY, 0));
				return;
			}
		}
		List<String> labels = new ArrayList<String>();
		for (Key k : view.getKeyboard().getKeyList()) {
			labels.add(k.label + "/" + (k.codes == null ? "" : k.codes[0]));
		}
		throw new IllegalArgumentException("no key " + key + " in " + labels);
	}

	/** Lifts the finger put down by down(), this many pixels right of and above where it went down. */
	public void up(int right, int above) {
		keyboardView().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
				MotionEvent.ACTION_UP, downX + right, downY - above, 0));
		idle();
	}

	/** Taps the candidate at this place in the strip. */
	public void tapCandidate(int index) {
		tapCell(mainView.getCandidatesView(), index);
	}

	/** Taps the offer at this place in the association strip. */
	public void tapAssociation(int index) {
		tapCell(mainView.getAssociateView(), index);
	}

	private void tapCell(CandidateContainerTouch container, int index) {
		TextView cell = candidateCells(container).get(index);
		View strip = cell;
		while (!(strip instanceof HorizontalScrollCandidateView)) {
			strip = (View) strip.getParent();
		}
		int[] cellAt = new int[2];
		int[] stripAt = new int[2];
		cell.getLocationInWindow(cellAt);
		strip.getLocationInWindow(stripAt);
		tap(strip, cellAt[0] - stripAt[0] + cell.getWidth() / 2, cellAt[1] - stripAt[1] + cell.getHeight() / 2, 50);
	}

	/** Opens the toolbar's feature grid and taps the item with this text. */
	public void tapFeature(String text) {
		tapToolbarItem(R.id.extension_feature_id, text);
	}

	/**
	 * Opens the theme manager from the feature grid and returns its tab with this id. Robolectric
	 * answers a tab's getParent() from a record of its own; a device answers the manager that
	 * hosts the tab, as here.
	 */
	public Activity openThemeTab(String tabId) {
		tapFeature(ime.getString(R.string.gbime_extfeature_thememgr_text));
		Activity manager = Robolectric.buildActivity(ThemeManagerActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		idle();
		LocalActivityManager tabs = ReflectionHelpers.getField(manager, "activityManager");
		Activity tab = tabs.getActivity(tabId);
		shadowOf(tab).setParent(manager);
		return tab;
	}

	/** Opens the toolbar's input-mode grid and taps the mode with this label. */
	public void tapInputMode(String label) {
		tapToolbarItem(R.id.input_mode_id, label);
	}

	private void tapToolbarItem(int button, String text) {
		toolbarItem(button, text).performClick();
		idle();
	}

	/** Opens the toolbar's feature grid and gives its item with this text, as it is drawn. */
	public TextView feature(String text) {
		return toolbarItem(R.id.extension_feature_id, text);
	}

	private TextView toolbarItem(int button, String text) {
		mainView.findViewById(button).performClick();
		idle();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The grid shows one category at a time; its tabs show the others.
		ViewGroup tabs = (ViewGroup) content.findViewById(R.id.inputmode_type_layout);
		for (int tab = -1; tab < tabs.getChildCount(); tab++) {
			if (tab >= 0) {
				tabs.getChildAt(tab).performClick();
				idle();
			}
			GridView grid = (GridView) ((ViewGroup) content.findViewById(R.id.focus_viewpager)).getChildAt(0);
			for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
				TextView item = (TextView) grid.getAdapter().getView(i, null, grid).getTag();
				if (text.contentEquals(item.getText())) {
					return item;
				}
			}
		}
		throw new IllegalArgumentException("no item " + text);
	}

	/** Taps this view at this place, drawn as on screen before and while it is touched. */
	public void tapAt(View view, int x, int y) {
		// The whole window is drawn, and a finger comes frames later: what that drawing asked for
		// is laid out by then.
		View window = view.getRootView();
		Canvas screen = new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
				Bitmap.Config.ARGB_8888));
		window.draw(screen);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		window.draw(screen);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		view.draw(screen);
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** The first view of this type on screen. */
	public <T extends View> T find(Class<T> type) {
		List<View> found = new ArrayList<View>();
		collect(editor.getRootView(), type, found);
		for (View v : found) {
			if (v.isShown()) {
				return type.cast(v);
			}
		}
		return null;
	}

	private void tap(View view, int x, int y, long millis) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	public String text() {
		return editor.getText().toString();
	}

	public String composing() {
		ComposingView view = mainView.getComposingView();
		String text = view == null ? null : view.getComposingText();
		return text == null ? "" : text;
	}

	/** The candidates the strip shows, in order. */
	public List<String> candidates() {
		return texts(mainView.getCandidatesView());
	}

	/** What the association strip offers, in order. */
	public List<String> associations() {
		return texts(mainView.getAssociateView());
	}

	private static List<String> texts(CandidateContainerTouch strip) {
		List<String> texts = new ArrayList<String>();
		for (TextView cell : candidateCells(strip)) {
			texts.add(cell.getText().toString());
		}
		return texts;
	}

	private static List<TextView> candidateCells(CandidateContainerTouch strip) {
		List<View> cells = new ArrayList<View>();
		if (strip.getVisibility() == View.VISIBLE) {
			collect(strip, TextView.class, cells);
		}
		List<TextView> shown = new ArrayList<TextView>();
		for (View v : cells) {
			if (v.isShown() && v.getTag() instanceof Candidate) {
				shown.add((TextView) v);
			}
		}
		return shown;
	}

	public String describe() {
		return "editor: \"" + text() + "\"  composing: \"" + composing() + "\"  candidates: " + candidates()
				+ "  associations: " + associations();
	}

	private static void collect(View view, Class<?> type, List<View> out) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), type, out);
			}
		}
	}
}
