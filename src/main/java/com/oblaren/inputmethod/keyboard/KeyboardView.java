/*
 * Draws a keyboard layout's keys into one static off-screen bitmap, copied to the screen in
 * onDraw. redrawKeys repaints either the whole keyboard or only the key that invalidateKey marked.
 * onTouchEvent maps each touch to a key index with findKeyIndex, then runs two switches. The first
 * handles slide-up popup characters, long-press text and firing keys on release. The second
 * schedules and removes delayed uiHandler messages for repeat, long press and the voice key. Voice
 * input runs through a SpeechRecognizer configured in setParam and started by startRecognize, with
 * a popup whose hints follow horizontal drags; key codes and text leave through actionListener.
 */
package com.oblaren.inputmethod.keyboard;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.iflytek.VoiceInputPopup;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.Arrays;
import java.util.List;

public class KeyboardView extends View implements ThemeListener {

	/**
	 * Set to true by showPopupCharacters once a key's popup characters are shown, and reset to
	 * false on every ACTION_DOWN.
	 */
	boolean keyHandled;

	protected final void notifyKeyDown(int key) {
		KeyboardGestureListener listener = actionListener;
	}

	protected final void notifyKeyRelease(int key) {
		actionListener.onSwipeDown(key);
	}

	protected final void notifyKeyCancel(int key) {
		KeyboardGestureListener listener = actionListener;
	}

	protected final void notifyKeyHold(int key) {
		KeyboardGestureListener listener = actionListener;
	}

	boolean voiceActive = false;

	int initResult = 0;

	/**
	 * onTouchEvent posts delayed MSG_REPEAT_KEY, MSG_KEYDOWN and MSG_LONG_PRESS_KEY messages here.
	 * It removes them on release, on cancel, on a move to another key, or when the gesture
	 * detector reports it handled the event.
	 */
	Handler uiHandler = new KeyboardMessageHandler(this);

	static final int MSG_REPEAT_KEY = 3;

	static final int MSG_KEYDOWN = 4;

	static final int MSG_LONG_PRESS_KEY = 5;

	private KeyboardLayout keyboard;

	/**
	 * Index into keys of the key under the finger at the last down or move, or -1 for none;
	 * repeatKey and showPopupCharacters read it.
	 */
	int currentKeyIndex = -1;

	/**
	 * Only ever reset to all -1 here, on release and on cancel.
	 */
	private int[] pendingCodes = new int[12];

	private Drawable background;

	/**
	 * Set on ACTION_DOWN when the key is repeatable; reset to -1 when the finger moves to another
	 * key or lifts. repeatKey sends nothing while it is -1.
	 */
	int longPressKeyIndex = -1;

	private Rect clipRect = new Rect(0, 0, 0, 0);

	/**
	 * Sized with MAX_KEYS, which already holds 12 here because static fields are initialised
	 * before instance field initialisers run. findKeyIndex keeps it in ascending order, parallel
	 * to the allCodes array it fills.
	 */
	private int[] nearestDistances = new int[MAX_KEYS];

	static int MAX_KEYS = 12;

	/**
	 * Union of the areas that still need repainting. redrawKeys clips the bitmap canvas to it and
	 * empties it once the keys are drawn.
	 */
	private Rect dirtyRegion = new Rect();

	private int iconMaxWidth;

	private int iconMaxHeight;

	private int extraOffset = 0;

	/**
	 * Alpha from a resource integer, applied to every key drawable before it is drawn.
	 */
	private int keyAlpha = 255;

	boolean previewAllowed = true;

	/**
	 * Static, so every instance of this view draws into the same bitmap; redrawKeys replaces it
	 * whenever its size differs from the view's.
	 */
	private static Bitmap sharedBitmap;

	/**
	 * Screen width, read once in the constructor; redrawKeys trims any key that would reach past
	 * it.
	 */
	private int displayWidth = 0;

	/**
	 * Taken from XueuSettings.getMinHeightRatio in loadScale; multiplies label sizes, hint size
	 * and icon bounds.
	 */
	private float scaleFactor = 1f;

	KeyboardGestureListener actionListener;

	private RadioGroup languageGroup;

	String prefKey;

	PopupWindow languagePopup;

	VoiceInputPopup voiceDialog;

	/**
	 * Set by invalidate and cleared after a drawing pass; onDraw repaints the bitmap only while it
	 * is set or the bitmap or canvas is missing.
	 */
	private boolean dirty;

	private Canvas bitmapCanvas;

	private Paint paint;

	/**
	 * Padding of the shared key background drawable; labels and icons are placed inside a key's
	 * width and height minus this padding.
	 */
	private Rect paddingRect;

	Key[] keys;

	private Toast toast;

	SharedPreferences prefs;

	private Resources resources;

	/**
	 * Squared distance in pixels, computed in setKeyboard. findKeyIndex compares it against
	 * Key.squaredDistanceTo.
	 */
	private int proximityLimit;

	/**
	 * Added to every touch Y before the key lookup, which shifts touches down by this many pixels.
	 */
	int verticalOffset;

	private int labelSize;

	private int smallLabelSize;

	private int textColor;

	private int normalColor;

	private int shadowColor;

	private int activeColor;

	private int shadowColorAlt;

	private int hintColor;

	private float hintTextSize;

	private int specialColor;

	private GestureDetector gestureDetector;

	private ThemeDrawables themeManager;

	/**
	 * Key recorded by invalidateKey for a single-key repaint. invalidate clears it, so any full
	 * invalidation widens the next pass to the whole keyboard.
	 */
	private Key drawingKey;

	private boolean previewEnabled = false;

	private SpeechRecognizer recognizer;

	int layoutId;

	private InitListener initListener;

	private RecognizerListener recognizerListener;

	/**
	 * Built up by appendRecognizedText and reset to empty by startRecognize.
	 */
	String recognizedText = "";

	private int recognizeResult = 0;

	private String voiceAccent = "mandarin";

	private String engineType = "cloud";

	/**
	 * While true, redrawKeys only calls invalidate and clears it, so the keys are drawn on the
	 * following pass.
	 */
	private boolean fullRedraw = true;

	/**
	 * Popup characters stored by showPopupCharacters. The next release sends them as text through
	 * onText, then sets this back to null.
	 */
	CharSequence repeatText = null;

	/**
	 * Key whose icon was swapped for the disabled drawable when a second finger came down;
	 * ACTION_UP restores the icon and clears this.
	 */
	private Key heldKeyRef = null;

	/**
	 * Set when a multi-touch release fires a second key; while set, a release on the original down
	 * key does not fire it again.
	 */
	private boolean longPressed = false;

	/**
	 * Key currently shown pressed by updatePreview, or -1.
	 */
	private int hoverKeyIndex = -1;

	int downKeyIndex = -1;

	/**
	 * downX and downY are the down position after padding and vertical correction are applied;
	 * swipe and voice-drag checks measure from them.
	 */
	private float downY = 0;

	private float downX = 0;

	boolean voiceCancelled = false;
	int volumeLevel;

	private boolean drawing = false;

	KeyPreview keyPreview = null;

	/**
	 * Delegates with a default style of 0.
	 */
	public KeyboardView(final Context context, final AttributeSet attributeset) {
		this(context, attributeset, 0);
	}

	/**
	 * Loads sizes, theme colours and drawables, builds the preview and paint, and prepares voice
	 * input, so the view is usable before any keyboard is set.
	 */
	public KeyboardView(final Context context, final AttributeSet attributeset,
			final int defStyle) {
		super(context, attributeset, defStyle);
		this.initListener = new SpeechInitListener(this);
		this.recognizerListener = new SpeechRecognizerListener(this);
		this.resources = context.getResources();
		this.themeManager = ThemeDrawables.getInstance(context);
		this.background = this.themeManager.getEnhancedDrawable(R.drawable.kb_keybackground);
		this.iconMaxWidth = ((int) getResources().getDimension(R.dimen.keyicon_maxsize));
		this.iconMaxHeight = ((int) getResources().getDimension(R.dimen.keyicon_maxsize));
		this.verticalOffset = this.resources.getDimensionPixelSize(R.dimen.vertical_correction);
		this.labelSize = this.resources.getDimensionPixelSize(R.dimen.key_textsize);
		this.smallLabelSize = this.resources.getDimensionPixelSize(R.dimen.key_small_textsize);
		this.normalColor = this.themeManager.getColor(R.color.key_color);
		this.textColor = this.themeManager.getColor(R.color.key_text_color);
		this.shadowColor = this.themeManager.getColor(R.color.key_shadow_color);
		this.activeColor = this.themeManager.getColor(R.color.key_text_color_active);
		this.shadowColorAlt = this.themeManager.getColor(R.color.key_shadow_color_active);
		this.hintColor = this.themeManager.getColor(R.color.key_hint_color);
		this.hintTextSize = getResources().getDimension(R.dimen.key_hint_size);
		this.keyAlpha = resources.getInteger(R.integer.key_alpha);
		this.specialColor = this.themeManager.getColor(R.color.key_text_color_special);
		this.layoutId = R.layout.keyboard_view_new;
		this.keyPreview = new KeyPreview(context);
		this.keyPreview.setAnchor(this);
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setTextSize(this.smallLabelSize);
		this.paint.setTextAlign(Paint.Align.CENTER);

		this.paddingRect = new Rect(0, 0, 0, 0);
		// getPadding writes the background's padding into paddingRect; redrawKeys insets labels
		// and icons by it.
		this.background.getPadding(this.paddingRect);
		this.gestureDetector = new GestureDetector(getContext(), new GestureFlingListener(this));
		// The detector's own long-press handling is turned off; long presses here come only from
		// delayed uiHandler messages.
		this.gestureDetector.setIsLongpressEnabled(false);
		this.initVoice();
		// "window" is the window service name; this width is read once and is not refreshed when
		// the display size changes.
		this.displayWidth = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getWidth();
	}

	/**
	 * Static accessor that appends to the view's recognizedText and returns the combined string.
	 */
	static String appendRecognizedText(KeyboardView view, Object text) {
		return view.recognizedText = view.recognizedText + text;
	}

	static void displayToast(KeyboardView view, String text) {
		view.showToast(text);
	}

	// Sends the key that is currently held down again while it repeats
	static boolean repeatKey(KeyboardView view) {
		boolean handled = false;
		// Nothing is sent unless a repeat was armed on a valid key. The key actually sent is the
		// one at currentKeyIndex, so it follows the finger rather than the key where the repeat
		// started.
		if (view.longPressKeyIndex >= 0 && view.longPressKeyIndex < view.keys.length) {
			Key repeatKey = view.keys[view.longPressKeyIndex];
			int x = repeatKey.x;
			int y = repeatKey.y;
			int index = view.currentKeyIndex;
			if (index != -1 && index < view.keys.length) {
				Key currentKey = view.keys[index];
				// Keys with output text send it through onText; all other keys send their first
				// code through onSwipeUp.
				if (currentKey.outputText != null) {
					view.actionListener.onText(currentKey.outputText);
				}
				else {
					int code = currentKey.codes[0];
					int[] codes = new int[MAX_KEYS];
					Arrays.fill(codes, -1);
					view.findKeyIndex(x, y, codes);
					view.actionListener.onSwipeUp(code);
				}
			}
			// Reports true whenever longPressKeyIndex is valid, even when currentKeyIndex is -1
			// and nothing was sent.
			handled = true;
		}
		return handled;
	}

	// Shows the popup characters of the pressed key after a long press
	static boolean showPopupCharacters(KeyboardView view, MotionEvent event) {
		boolean handled;
		// A layoutId of 0 turns popups off; the constructor sets it to a layout resource id.
		if (view.layoutId == 0) {
			handled = false;
		}
		else if (view.currentKeyIndex >= 0 && view.currentKeyIndex < view.keys.length) {
			Key key = view.keys[view.currentKeyIndex];
			if (key.popupCharacters != null) {
				int x = key.x;
				int y = key.y;
				int w = (int) key.width;
				int h = key.height;
				// Shows the characters over the key and stores them in repeatText, so the
				// following release types them instead of the key itself. Turning previewAllowed
				// off keeps the normal preview away meanwhile.
				view.keyPreview.showKey(key.popupCharacters, null, x, y, w, h);
				view.repeatText = key.popupCharacters;
				view.previewAllowed = false;
				handled = true;
			}
			else {
				handled = false;
			}
			if (handled) {
				view.keyHandled = true;
			}
		}
		else {
			handled = false;
		}
		return handled;
	}

	private void redrawKeys() {
		long startTime = System.currentTimeMillis();
		// Takes one of three paths. A missing or wrongly sized bitmap is recreated; a pending full
		// redraw only schedules another pass; otherwise keys are painted into the dirty area. The
		// first two paths call invalidate, so keys appear only after one or two further onDraw
		// passes.
		if ((sharedBitmap == null) || (sharedBitmap.getWidth() != getWidth()) || (sharedBitmap.getHeight() != getHeight())) {
			// Bitmap.createBitmap rejects a zero width or height, so a view that has not been laid
			// out yet gets a 1×1 bitmap.
			final int width = Math.max(1, getWidth());
			final int height = Math.max(1, getHeight());
			// Recycles the old static bitmap before replacing it, so its pixel memory is freed at
			// once.
			if ((sharedBitmap != null) && (!sharedBitmap.isRecycled())) {
				sharedBitmap.recycle();
				sharedBitmap = null;
			}
			sharedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			this.bitmapCanvas = new Canvas(sharedBitmap);
			invalidate();
		}
		else if (fullRedraw) {
			invalidate();
			fullRedraw = false;
		}
		else {
			if (bitmapCanvas == null) {
				bitmapCanvas = new Canvas(sharedBitmap);
				invalidate();
			}
			final Canvas effectiveCanvas = bitmapCanvas;
			// REPLACE discards any earlier clip, so drawing is limited to exactly dirtyRegion.
			effectiveCanvas.clipRect(dirtyRegion, Region.Op.REPLACE);
			if (keyboard != null) {
				drawing = false;
				final Paint p = this.paint;
				final Drawable backgroundDrawable = this.background;
				final Rect clipBounds = this.clipRect;
				final Rect padding = this.paddingRect;
				final int kbLeft = getPaddingLeft();
				final int kbTop = getPaddingTop();
				final Key[] drawKeys = keys;
				final Key invalidKey = drawingKey;
				String inputmode = XueuSettings.getInstance(mContext).getMode();
				boolean drawSingleKey = false;
				p.setAlpha(255);
				p.setColor(this.textColor);
				// Single-key mode is used only when the clip lies inside the recorded key, with
				// one pixel of slack. For example, a key at x 10, y 0, 50×40 with no view padding
				// accepts a clip from (9, -1) to (61, 41); any wider dirty area repaints every
				// key.
				if ((invalidKey != null) && effectiveCanvas.getClipBounds(clipBounds)) {
					if ((invalidKey.x + kbLeft - 1 <= clipBounds.left) && (invalidKey.y + kbTop - 1 <= clipBounds.top) && (invalidKey.x + invalidKey.width + kbLeft + 1 >= clipBounds.right) && (invalidKey.y + invalidKey.height + kbTop + 1 >= clipBounds.bottom)) {
						drawSingleKey = true;
					}
				}
				// Largest label height as a fraction of key height: 0.667 in landscape, 0.5
				// otherwise. For example, a 60-pixel key in portrait caps the label at 30.
				float viewScaleFactor;
				switch (getContext().getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					viewScaleFactor = 0.667f;
					break;
				case Configuration.ORIENTATION_PORTRAIT:
					viewScaleFactor = 0.5f;
					break;
				default:
					viewScaleFactor = 0.5f;
				}
				// Clears the clipped area to transparent, so keys are drawn over an empty bitmap
				// and nothing is left over from earlier passes.
				effectiveCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
				p.setTextSize(labelSize);
				p.setTypeface(Typeface.DEFAULT);
				for (final Key key : drawKeys) {
					if ((drawSingleKey) && (invalidKey != key)) {
						continue;
					}
					// Permanently shortens a key that would cross the screen edge. For example,
					// with displayWidth 1080, a key at x 1000 with width 100 and gap 4 becomes 76
					// wide.
					if (key.x + key.width > displayWidth) {
						key.width = displayWidth - key.x - key.gap;
					}
					float keyHeight = key.height;
					// Only ThemedKey instances are drawn; any other Key in the array is skipped.
					if (key instanceof ThemedKey) {
						final ThemedKey themedKey = (ThemedKey) key;
						final int[] drawableState = themedKey.getDrawableState();
						Drawable iconDrawable = null;
						// A hidden key uses its hint icon if it has one. Otherwise the key's own
						// icon is used, or the shared background, set to the key's drawable state.
						if (!themedKey.isVisible()) {
							iconDrawable = themedKey.getHintIcon();
						}
						if (iconDrawable == null) {
							iconDrawable = themedKey.getIcon();
							if (iconDrawable == null) {
								iconDrawable = backgroundDrawable;
							}
							iconDrawable.setState(drawableState);
						}

						// Compared by identity with the key's icon. This drawable is put on a held
						// key in onTouchEvent, and here it makes such a key use normal text
						// colours.
						final Drawable disabledDrawable = themeManager.getEnhancedDrawable(R.drawable.kb_button_disabled);

						if ((themedKey.getIcon() != null) && (themedKey.getIcon() != disabledDrawable)) {
							p.setColor(activeColor);
						}
						else {
							p.setColor(textColor);
						}

						// Every state drawable of a StateListDrawable is sized to the full key, so
						// whichever state is shown fills it.
						if (iconDrawable instanceof StateListDrawable) {
							final StateListDrawable stateIcon = (StateListDrawable) iconDrawable;
							for (int i = 0; i < stateIcon.getStateCount(); ++i) {
								stateIcon.getStateDrawable(i).setBounds(0, 0, (int) themedKey.width, (int) keyHeight);
							}
						}
						else {
							iconDrawable.setBounds(0, 0, (int) themedKey.width, (int) keyHeight);
						}
						// Moves the origin to the key's top-left corner. Everything up to the
						// matching translate at the end of the loop body is drawn in key-local
						// coordinates.
						effectiveCanvas.translate(themedKey.x + kbLeft, themedKey.y + kbTop);
						iconDrawable.setAlpha(keyAlpha);
						iconDrawable.draw(effectiveCanvas);
						final String keyLabel = themedKey.label == null ? null : themedKey.label.toString();
						if (themedKey.label2 != null) {
							CharSequence keyLabel2 = themedKey.label2;
						}
						if (keyLabel != null) {
							// A newline splits the label into two lines; only the part before it
							// is measured for width fitting.
							final int linebreak = keyLabel.indexOf('\n');
							// A key without its own label size falls back to the default
							// labelSize.
							float designTextSize = themedKey.getLabelTextSize();
							if (designTextSize == 0f) {
								designTextSize = labelSize;
							}
							p.setTextSize(scaleFactor * designTextSize);
							if (themedKey.getIcon() == null) {
								p.setTypeface(Typeface.DEFAULT);
								p.setShadowLayer(1, 0, 1, shadowColor);
								// In the abc and pinyin_QWERTY modes, keys without their own icon
								// use the small label size instead.
								if (("abc".equals(inputmode)) || ("pinyin_QWERTY".equals(inputmode))) {
									p.setTextSize(scaleFactor * smallLabelSize);
								}
							}
							else {
								p.setTypeface(Typeface.DEFAULT);
								p.setShadowLayer(1, 0, 1, shadowColorAlt);
							}
							String whichLabel = keyLabel;
							if (linebreak > 0) {
								whichLabel = keyLabel.substring(0, linebreak);
							}
							float textWidth = p.measureText(whichLabel);
							float maxTextWidth = (themedKey.width - padding.left - padding.right) * 9f / 10f;
							while (textWidth >= maxTextWidth) {
								if (maxTextWidth <= 0) {
									break;
								}
								textWidth = (int) p.measureText(whichLabel);

								//设置字体
								p.setTextSize(scaleFactor * designTextSize);

								designTextSize -= 0.5;
							}
							// Caps the label size at the key-height fraction chosen above. For
							// example, a 60-pixel key in portrait allows 30, so a 36-pixel label
							// drops to scaleFactor × 30.
							float maxTextHeight = themedKey.height * viewScaleFactor;
							if (maxTextHeight < p.getTextSize()) {
								p.setTextSize(scaleFactor * maxTextHeight);
							}
							int textColorEffective;
							// Colour precedence: a locked key uses normalColor. Otherwise a key
							// with its own non-disabled icon uses activeColor and the rest use
							// textColor, and a pressed key without the disabled icon overrides
							// both with specialColor.
							if (themedKey.locked) {
								textColorEffective = normalColor;
							}
							else {
								if ((themedKey.getIcon() != null) && (themedKey.getIcon() != disabledDrawable)) {
									textColorEffective = activeColor;
								}
								else {
									textColorEffective = this.textColor;
								}
								if ((themedKey.pressed) && (themedKey.getIcon() != disabledDrawable)) {
									textColorEffective = specialColor;
								}
							}
							float label2YOffset = 0;
							// The secondary label is drawn at two-thirds size near the top-left
							// corner, and its descent pushes the main label down.
							if (!TextUtils.isEmpty(themedKey.label2)) {
								float oldTextSize = p.getTextSize();
								p.setTextSize(oldTextSize * 2 / 3);
								float x = p.measureText(themedKey.label2.toString()) / 2 + padding.left + p.getFontMetrics().descent * 3 / 2;
								float y = -(p.getFontMetrics().ascent - p.getFontMetrics().descent);
								effectiveCanvas.drawText(themedKey.label2.toString(), x, y, p);
								p.setTextSize(oldTextSize);
								label2YOffset = p.getFontMetrics().descent;
							}
							// Keys with popup characters take the main label's vertical offset
							// from getLabelY instead.
							if (!TextUtils.isEmpty(themedKey.popupCharacters)) {
								label2YOffset = themedKey.getLabelY();
							}
							float x = (themedKey.width - padding.left - padding.right) / 2 + padding.left;
							// The baseline that centres text vertically in the padded key. For
							// example, with key height 60, no padding, ascent -28 and descent 7, y
							// = 30 - (7 - 28) / 2 = 40.5, plus any label offset.
							float y = label2YOffset + ((keyHeight - padding.top - padding.bottom) / 2 - (p.descent() + p.ascent()) / 2 + padding.top);
							p.setColor(textColorEffective);

							if (linebreak < 0) {
								Configuration configuration = this.getResources().getConfiguration();
								// In landscape with a secondary label, the main label moves right
								// by four descents when the secondary label is wider than the main
								// label's side margin. It shrinks to three-quarters size if it
								// would then overflow the key.
								if (!TextUtils.isEmpty(themedKey.label2) && (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
									Rect targetRect = new Rect();
									p.getTextBounds(themedKey.label.toString(), 0, themedKey.label.toString().length(), targetRect);

									float oldTextSize = p.getTextSize();
									p.setTextSize(oldTextSize * 2 / 3);
									Rect targetRect2 = new Rect();
									p.getTextBounds(themedKey.label2.toString(), 0, themedKey.label2.toString().length(), targetRect2);
									float indentY = targetRect2.width() + p.getFontMetrics().descent * 3 / 2;

									float indentX = (themedKey.width - targetRect.width()) / 2;
									float dy = 0;

									if (indentY > indentX) {
										dy = p.getFontMetrics().descent * 4;
									}
									p.setTextSize(oldTextSize);
									x = dy + x;
									if (targetRect.right - targetRect.left + x > themedKey.width) {
										p.setTextSize(oldTextSize * 3 / 4);
									}
								}
								// paint and p are the same object, so every size and colour set
								// above applies here.
								effectiveCanvas.drawText(keyLabel, x, y, this.paint);
							}
							else {
								// Two-line labels are drawn one line height apart, centred on the
								// same baseline y.
								float delta = -(p.getFontMetrics().ascent - p.getFontMetrics().descent);
								effectiveCanvas.drawText(keyLabel.substring(0, linebreak), x, y - delta / 2, this.paint);
								effectiveCanvas.drawText(keyLabel.substring(linebreak + 1), x, delta / 2 + y, this.paint);
							}

							// Sticky keys get a 2-pixel underline spanning the measured label
							// width; the stroke width is restored afterwards.
							if (themedKey.sticky) {
								final float strokeWidth = this.paint.getStrokeWidth();
								final float lineY = y + this.paint.getFontMetrics().descent;

								this.paint.setStrokeWidth(2f);

								effectiveCanvas.drawLine(x - textWidth / 2f, lineY, textWidth / 2f + x, lineY, this.paint);
								this.paint.setStrokeWidth(strokeWidth);
							}
							// Clears the shadow so the hint character and later keys are drawn
							// without it.
							this.paint.setShadowLayer(0, 0, 0, 0);
						}
						else if ((themedKey.icon != null) || (themedKey.getBackground() != null)) {
							Drawable iconDrawable2 = themedKey.icon != null ? themedKey.icon : themedKey.getBackground();
							if (!themedKey.isVisible()) {
								Drawable disable = themedKey.getDisabledIcon();
								iconDrawable2 = disable != null ? disable : iconDrawable2;
							}
							int dwidth = iconDrawable2.getIntrinsicWidth();
							int dheight = iconDrawable2.getIntrinsicHeight();

							int actualWidth = (int) themedKey.width - padding.left - padding.right;
							int actualHeight = (int) keyHeight - padding.top - padding.bottom;

							int maxIconWidth = Math.min(this.iconMaxWidth, actualWidth);
							int maxIconHeight = Math.min(this.iconMaxHeight, actualHeight);

							// Compound assignment to an int truncates the scaled float back to an
							// int.
							maxIconWidth *= scaleFactor;
							maxIconHeight *= scaleFactor;

							// Fits the icon inside the padded key, keeping its aspect ratio. For
							// example, a 48×24 icon in a 40×40 space has ratio 2 > 1, so the
							// height becomes 24 × 40 / 48 = 20 and the icon is 40×20, centred.
							double drawableRatio = 1.0 * dwidth / dheight;
							double boundsRatio = 1.0 * maxIconWidth / maxIconHeight;

							if (drawableRatio > boundsRatio) {
								maxIconHeight = (int) (1.0 * dheight * maxIconWidth / dwidth);
							}
							else {
								maxIconWidth = (int) (1.0 * dwidth * maxIconHeight / dheight);
							}
							iconDrawable2.setBounds(0, 0, maxIconWidth, maxIconHeight);

							int drawableX = (actualWidth - maxIconWidth) / 2 + padding.left;
							int drawableY = (actualHeight - maxIconHeight) / 2 + padding.top;
							effectiveCanvas.translate(drawableX, drawableY);
							iconDrawable2.setAlpha(keyAlpha);
							// Pressed keys tint their icon with specialColor.
							if (themedKey.pressed) {
								ThemeDrawables.tintDrawable(iconDrawable2, specialColor).draw(effectiveCanvas);
							}
							else {
								ThemeDrawables.tintDrawable(iconDrawable2, -1).draw(effectiveCanvas);
							}
							effectiveCanvas.translate(-drawableX, -drawableY);
						}
						// Only the first popup character is drawn as a hint near the top-right
						// corner, inset by two-thirds of the width of "88".
						if ((themedKey.popupCharacters != null) && (themedKey.popupCharacters.length() > 0)) {
							String showText = String.valueOf(themedKey.popupCharacters);
							if (showText.length() > 1) {
								showText = String.valueOf(themedKey.popupCharacters).substring(0, 1);
							}
							p.setTypeface(Typeface.DEFAULT);
							p.setColor(hintColor);
							p.setTextSize(hintTextSize * scaleFactor);
							effectiveCanvas.drawText(showText, themedKey.width - p.measureText("88") * 2 / 3, -(p.getFontMetrics().ascent - p.getFontMetrics().descent), p);
						}
						effectiveCanvas.translate(-themedKey.x - kbLeft, -themedKey.y - kbTop);
					}
				}

				// Clears the single-key target, the dirty flag and the dirty area after a pass;
				// later invalidations build them up again.
				drawingKey = null;
				dirty = false;
				dirtyRegion.setEmpty();
			}
		}
	}

	/**
	 * Reuses the one Toast created in initVoice, so initVoice must have run first.
	 */
	private void showToast(String text) {
		toast.setText(text);
		toast.show();
	}

	private void loadScale() {
		scaleFactor = XueuSettings.getInstance(mContext).getMinHeightRatio();
	}

	/**
	 * Matches the key whose first code is 4116; onTouchEvent uses it to arm MSG_LONG_PRESS_KEY and
	 * the voice-drag handling.
	 */
	private boolean isVoiceKey(int index) {
		return index >= 0 && index < keys.length && keys[index].codes[0] == 4116;
	}

	/**
	 * Output text takes priority over codes; otherwise the key's first code goes out through
	 * onSwipeUp. Indexes outside the array are ignored.
	 */
	private void fireKey(int index) {
		if (index >= 0 && index < keys.length) {
			Key key = keys[index];
			if (key.outputText != null) {
				actionListener.onText(key.outputText);
			}
			else {
				int code = key.codes[0];
				Arrays.fill(new int[MAX_KEYS], -1);
				actionListener.onSwipeUp(code);
			}
		}
	}

	private void invalidateKeyAt(int index) {
		if (index >= 0 && index < keys.length) {
			invalidateKey(keys[index]);
		}
	}

	/**
	 * Moves the pressed highlight to keyIndex and shows or closes the preview popup. Passing -1
	 * closes the preview and releases the old key; repeating the current index returns early, so
	 * the key is not pressed again.
	 */
	private void updatePreview(int keyIndex) {
		long startTime = System.currentTimeMillis();
		int oldKeyIndex = hoverKeyIndex;
		if (keyIndex == -1) {
			if (keyPreview != null) {
				keyPreview.close();
			}
		}
		else if (hoverKeyIndex == keyIndex) {
			return;
		}
		hoverKeyIndex = keyIndex;
		final Key[] keys = this.keys;
		// The old key is released and the new one pressed, each repainted at once through
		// invalidateKey's single-key path.
		if (oldKeyIndex != hoverKeyIndex) {
			if (oldKeyIndex >= 0 && oldKeyIndex < keys.length) {
				keys[oldKeyIndex].release(true);
				invalidateKeyAt(oldKeyIndex);
			}
			if (hoverKeyIndex != -1 && hoverKeyIndex < keys.length) {
				keys[hoverKeyIndex].press();
				invalidateKeyAt(hoverKeyIndex);
			}
		}
		// previewEnabled starts false, so the popup stays closed until setPreviewEnabled(true) is
		// called.
		if (!isPreviewEnabled()) {
			if (keyPreview != null) {
				keyPreview.close();
			}
		}
		else if (keyIndex >= 0 && keyIndex < this.keys.length) {
			final Key key = keys[keyIndex];
			CharSequence label = key.label;
			// The preview icon falls back to the key icon. It is fitted to the icon size limit and
			// the key size with the same aspect rule used in redrawKeys, but without padding or
			// scaling.
			Drawable previewIcon = key.preview != null ? key.preview : key.icon;
			float x = key.x;
			float y = key.y;
			float width = key.width;
			float height = key.height;
			if (previewIcon != null) {
				int dwidth = previewIcon.getIntrinsicWidth();
				int dheight = previewIcon.getIntrinsicHeight();
				float keyWidth = (int) key.width;
				float keyHeight = key.height;
				float maxIconWidth = Math.min(iconMaxWidth, keyWidth);
				float maxIconHeight = Math.min(iconMaxHeight, keyHeight);
				if (1.0 * dwidth / dheight > 1.0 * maxIconWidth / maxIconHeight) {
					maxIconHeight = (int) (1.0 * dheight * maxIconWidth / dwidth);
				}
				else {
					maxIconWidth = (int) (1.0 * dwidth * maxIconHeight / dheight);
				}
				previewIcon.setBounds(0, 0, (int) maxIconWidth, (int) maxIconHeight);
			}
			keyPreview.showKeyPreview(label, previewIcon, (int) x, (int) y, (int) width, (int) height);
		}
		else {
			keyPreview.close();
		}
	}

	/**
	 * A key containing the point wins. Otherwise the nearest candidate from keyboard.getNearbyKeys
	 * within proximityLimit (squared pixels) wins, counting only keys whose first code is above
	 * 32. The loop stops at the first candidate index beyond the keys array. Returns -1 when
	 * nothing qualifies.
	 */
	protected final int findKeyIndex(int x, int y, int allCodes[]) {
		Key[] keys = this.keys;
		int indexReturn = -1;
		// Starts just above the limit, so the first qualifying key always becomes the nearest.
		float closestKeyDist = proximityLimit + 1;
		java.util.Arrays.fill(nearestDistances, Integer.MAX_VALUE);
		int[] keyMap = keyboard.getNearbyKeys(x, y);
		int keyCount = keyMap.length;
		int closestKey = -1;
		for (int i = 0; i < keyCount && keyMap[i] < keys.length; i++) {
			final Key key = keys[keyMap[i]];
			boolean isClick = key.contains(x, y);
			if (isClick) {
				closestKey = keyMap[i];
			}
			float dist = key.squaredDistanceTo(x, y);
			if (dist < proximityLimit || isClick) {
				if (key.codes[0] > 32) {
					int nCodes = key.codes.length;
					if (dist < closestKeyDist) {
						indexReturn = keyMap[i];
						closestKeyDist = dist;
					}
					if (allCodes == null) {
						continue;
					}
					// Insertion step that keeps allCodes sorted by distance. For example, with
					// distances [100, MAX, …] and a 2-code key at distance 50, j is 0 and the tail
					// shifts right by 2. The key's codes land at 0 and 1, and the old entry moves
					// to 2. Callers pass a MAX_KEYS array filled with -1.
					for (int j = 0; j < nearestDistances.length; j++) {
						if (nearestDistances[j] > dist) {
							System.arraycopy(nearestDistances, j, nearestDistances, j + nCodes, nearestDistances.length- j - nCodes);
							System.arraycopy(allCodes, j, allCodes, j + nCodes, allCodes.length- j - nCodes);
							for (int c = 0; c < nCodes; c++) {
								allCodes[j + c] = key.codes[c];
								nearestDistances[j + c] = (int) dist;
							}
							break;
						}
					}
				}
			}
		}
		// A containing key overrides the proximity choice even when its first code is 32 or less.
		if (closestKey != -1) {
			indexReturn = closestKey;
		}
		return indexReturn;
	}

	/**
	 * Closes the preview, drops every pending delayed message and stops any active recognition.
	 * Nulling bitmapCanvas with fullRedraw makes the next onDraw repaint from scratch.
	 */
	public void closing() {
		keyPreview.close();
		uiHandler.removeMessages(MSG_REPEAT_KEY);
		uiHandler.removeMessages(MSG_KEYDOWN);
		uiHandler.removeMessages(MSG_LONG_PRESS_KEY);

		if ((recognizer != null) && (voiceActive)) {
			recognizer.stopListening();
		}
		voiceActive = false;
		fullRedraw = true;
		bitmapCanvas = null;
	}

	public String getCurInputmode() {
		return XueuSettings.getInstance(mContext).getMode();
	}

	public KeyboardLayout getKeyboard() {
		return keyboard;
	}

	/**
	 * Must run before any toast, language popup or recognition; the constructor calls it.
	 */
	public void initVoice() {
		this.recognizer = SpeechRecognizer.createRecognizer(mContext, initListener);
		// Stores voice settings in a private preferences file; prefKey names the entry holding the
		// chosen language.
		this.prefs = mContext.getSharedPreferences("com.oblaren.inputmethod.iflytek.setting", Context.MODE_PRIVATE);
		prefKey = mContext.getResources().getString(R.string.iat_language);
		toast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);
		initVoiceLagDialog();
	}

	public void initVoiceLagDialog() {
		// Builds the language chooser once. It is touchable but not focusable and accepts outside
		// touches. The done button and radio listener are wired to this view.
		this.languagePopup = new PopupWindow(mContext);
		View root = LayoutInflater.from(mContext).inflate(R.layout.languagelist_keyboard, null);
		languageGroup = (RadioGroup) root.findViewById(R.id.group_languagelist);

		Button doneButton = (Button) root.findViewById(R.id.languagelist_done);
		setSelectedLangItem();
		languageGroup.setOnCheckedChangeListener(new RadioSelectionListener(this, root));
		
		doneButton.setOnClickListener(new DismissClickListener(this));
		
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		languagePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		languagePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		languagePopup.setContentView(root);
		languagePopup.setTouchable(true);
		languagePopup.setFocusable(false);
		languagePopup.setOutsideTouchable(true);
	}

	@Override
	public void invalidate() {
		// The null check matters because View's constructor can call invalidate before this
		// class's field initialisers have created dirtyRegion. The whole view is marked dirty and
		// single-key mode is dropped.
		if (dirtyRegion != null) {
			dirtyRegion.union(0, 0, getWidth(), getHeight());
			dirty = true;
			drawingKey = null;
		}
		super.invalidate();
	}

	/**
	 * Repaints just this key into the bitmap right away. It then invalidates only the key's
	 * rectangle through the framework's four-argument overload, which leaves dirty and drawingKey
	 * untouched.
	 */
	public void invalidateKey(Key key) {
		if (key != null) {
			this.drawingKey = key;
			dirtyRegion.union(key.x + getPaddingLeft(), key.y + getPaddingTop(), key.x+ (int) key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());
			redrawKeys();
			invalidate(key.x + getPaddingLeft(), key.y + getPaddingTop(), key.x + (int) key.width + getPaddingLeft(), key.y + key.height + getPaddingTop());
		}
	}

	public boolean isKeyboardHasBeenDraw() {
		return false;
	}

	public boolean isPreviewEnabled() {
		return previewEnabled;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		closing();
	}

	@Override
	public void onDraw(final Canvas canvas) {
		long startTime = System.currentTimeMillis();
		// The bitmap is repainted only when marked dirty or not yet created; otherwise the
		// existing bitmap is copied as is.
		if (dirty || sharedBitmap == null || bitmapCanvas == null) {
			redrawKeys();
		}
		canvas.drawBitmap(sharedBitmap, 0, 0, null);
		if (keyPreview != null) {
			keyPreview.setAnchor(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses the language popup and consumes the key; every other key event is left
		// unhandled.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			if (languagePopup != null && languagePopup.isShowing()) {
				languagePopup.dismiss();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onMeasure(int width, int height) {
		// Without a keyboard, the view is only as large as its padding. With one, the width is the
		// larger of the offered size and the keyboard's total width plus padding, and the height
		// is always the keyboard height plus padding. For example, an offered 1080 against a
		// 1000-wide keyboard with no padding measures 1080.
		if (this.keyboard == null) {
			setMeasuredDimension(getPaddingLeft() + getPaddingRight(),getPaddingTop() + getPaddingBottom());
		} 
		else {
			int minWidth = keyboard.getTotalWidth() + getPaddingLeft()+ getPaddingRight();
			setMeasuredDimension((MeasureSpec.getSize(width) > minWidth) ? MeasureSpec.getSize(width) : minWidth,keyboard.getHeight() + getPaddingTop() + getPaddingBottom());
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The next repaint goes through the full-redraw path, so no stale key area survives a
		// resize.
		fullRedraw = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		int touchedIndex = motionevent.getActionIndex();
		int pointerCount = motionevent.getPointerCount();
		
		// 获取触摸点的X坐标
		int tX = (int) motionevent.getX(touchedIndex) - getPaddingLeft();
		// 获取触摸点的Y坐标
		int coordinate = (int) motionevent.getY(touchedIndex) + this.verticalOffset;
		int tY = coordinate - getPaddingTop();
		
		// 获取MotionEvent Action参数
		int touchAction = motionevent.getAction();
		
		// 判断touch点处于哪个按键的范围
		int keyIndex = this.findKeyIndex(tX, tY, null);

		// 判断具体的touch事件
		switch (touchAction & 0xFF) {
		// 手指按下
		case MotionEvent.ACTION_DOWN:
			keyHandled = false;
			downKeyIndex = keyIndex;
			downY = tY;
			downX = tX;
			break;
			// 非首个手指起来的事件
		case MotionEvent.ACTION_POINTER_UP:
			// 最后一个手指抬起
		case MotionEvent.ACTION_UP:
			previewAllowed = true;
			// Slide-up on a key with popup characters: one pointer lifts over a different key than
			// it went down on. It must have moved up more than half the key height within 250 ms.
			// For example, an 80-pixel key needs downY - tY above 40.
			if (pointerCount == 1 && downKeyIndex != keyIndex && downKeyIndex >= 0 && downKeyIndex < keys.length) {
				Key targetKey = keys[downKeyIndex];
				float currentY = tY;
				boolean handled = false;
				if (targetKey != null && targetKey.popupCharacters != null && (int) (downY - currentY) > targetKey.height / 2 && motionevent.getEventTime() - motionevent.getDownTime() < 250) {
					CharSequence text = targetKey.popupCharacters;
					int x = targetKey.x;
					int y = targetKey.y;
					int w = (int) targetKey.width;
					int h = targetKey.height;
					int ty = (int) motionevent.getY();
					keyPreview.showKey(text, null, x, ty, w, h);
					if (actionListener != null) {
						actionListener.onText(text);
						EngineUtils.sendEventSimple(mContext, "CharD_CS");
						EngineUtils2.logCharDisplay(mContext, "Slide");
						handled = true;
					}
				}
				// 如果这次滑动点了，则不执行下面的按键逻辑
				if (handled) {
					// Leaves this switch early, so the normal fire and preview reset below are
					// skipped; for ACTION_UP the second switch still resets the preview.
					break;
				}
			}

			// Stored popup characters are sent when the finger lifts on its down key or while
			// other fingers remain. A multi-touch release over another key also fires that key and
			// sets longPressed.
			if (repeatText != null && (downKeyIndex == keyIndex || pointerCount > 1)) {
				actionListener.onText(repeatText);
				
				if (pointerCount > 1 && downKeyIndex != keyIndex) {
					fireKey(keyIndex);
					longPressed = true;
				}

				EngineUtils.sendEventSimple(mContext, "CharD_LP");
				EngineUtils2.logCharDisplay(mContext, "longPress");
			} 
			else if (keyIndex != -1 && !voiceActive && !(longPressed && keyIndex == downKeyIndex)) {
				fireKey(keyIndex);
			}

			if (repeatText != null) {
				repeatText = null;
			}
			updatePreview(-1);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!voiceActive) {
				updatePreview(keyIndex);
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (keyPreview != null) {
				keyPreview.close();

				// When a second finger lands while the first holds a key with popup characters,
				// that key's icon becomes the disabled drawable once. heldKeyRef remembers the key
				// so ACTION_UP can restore it.
				if (downKeyIndex != -1 && keys[downKeyIndex].popupCharacters != null) {
					if (heldKeyRef == null) {
						heldKeyRef = keys[downKeyIndex];
						if (keys[downKeyIndex] instanceof ThemedKey) {
							((ThemedKey) keys[downKeyIndex])
							.setIcon(themeManager
									.getEnhancedDrawable(R.drawable.kb_button_disabled));
						}
					}
				}
			}
			updatePreview(keyIndex);
			break;
		}
		if (!isShown()) {
			// 3 is MotionEvent.ACTION_CANCEL, so a hidden view runs the cancel branch of the
			// second switch instead of down, move or up.
			touchAction = 3; // down没了，还谈什么move,up
		}
		// Compares the unmasked action, so only a plain single-pointer ACTION_UP matches.
		switch (motionevent.getAction()) {
		case MotionEvent.ACTION_UP:
			previewAllowed = true;
			updatePreview(-1);
			break;
		}
		try {
			// When the gesture detector reports it handled the event, all pending repeat and
			// long-press messages are dropped.
			if (gestureDetector.onTouchEvent(motionevent)) {
				uiHandler.removeMessages(MSG_REPEAT_KEY);
				uiHandler.removeMessages(MSG_KEYDOWN);
				uiHandler.removeMessages(MSG_LONG_PRESS_KEY);
			}
		}
		catch (Exception e) {
		}
		// touchAction is unmasked here, so pointer-indexed actions match none of these cases.
		switch (touchAction) {
		case MotionEvent.ACTION_DOWN: {
			keyHandled = false;
			currentKeyIndex = keyIndex;
			if (actionListener != null) {
				// Reports the first code of the touched key, or 0 when the touch is on no key.
				actionListener.onSwipeRight(keyIndex >= 0 && keyIndex < keys.length ? keys[keyIndex].codes[0] : 0);
			}

			// Repeatable keys start repeating after 400 ms.
			if (currentKeyIndex >= 0 && currentKeyIndex < keys.length && keys[currentKeyIndex].repeatable) {
				longPressKeyIndex = currentKeyIndex;
				uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_REPEAT_KEY), 400L);
			}

			String mode = getCurInputmode();
			if (currentKeyIndex != -1) {
				// The voice key arms a 500 ms long press, except in number mode. Every other key
				// arms a MSG_KEYDOWN after 800 ms that carries this event.
				if (isVoiceKey(currentKeyIndex) && !mode.equals("number")) {
					uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_LONG_PRESS_KEY, motionevent), 500L);
				} 
				else {
					uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_KEYDOWN, motionevent), 800L);
				}
			}
			updatePreview(keyIndex);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Restores the key icon swapped on pointer-down and ends the multi-touch state.
			if (heldKeyRef != null) {
				if (heldKeyRef instanceof ThemedKey) {
					((ThemedKey) heldKeyRef).setIcon(null);
				}
				heldKeyRef = null;
				longPressed = false;
			}

			// 移出的话，则取消语音输入
			if (isVoiceKey(downKeyIndex) && voiceActive) {
				Key key = keys[this.downKeyIndex];
				float currentX = motionevent.getX();

				if (key != null) {
					float deltaX = currentX - downX;
					if (Math.abs(deltaX) > key.width / 2) {
						if (voiceDialog != null && voiceDialog.isShowing()) {
							voiceDialog.dismiss();
						}
						if (deltaX > 0) {
							voiceCancelled = true;
							EngineUtils.sendEventSimple(mContext, "voice_cancel_event");
						} 
						else {
							if (languagePopup != null && languagePopup.isShowing()) {
								languagePopup.dismiss();
							}
							// Places the language list above the bottom edge by a dimension
							// resource, after syncing its checked item with the saved language.
							int picHeight = (int) mContext.getResources().getDimension(R.dimen.showlanguagdlist_tip_up);
							setSelectedLangItem();
							languagePopup.showAtLocation(this, Gravity.BOTTOM, 0, picHeight);

							EngineUtils.sendEventSimple(mContext, "voice_choose_language_event");
						}
					}
				}
			}
			previewAllowed = true;
			uiHandler.removeMessages(MSG_REPEAT_KEY);
			uiHandler.removeMessages(MSG_KEYDOWN);
			uiHandler.removeMessages(MSG_LONG_PRESS_KEY);

			currentKeyIndex = keyIndex;
			if (actionListener != null) {
				actionListener.onSwipeLeft(keyIndex >= 0 && keyIndex < keys.length ? keys[keyIndex].codes[0] : 0);
			}

			updatePreview(-1);
			java.util.Arrays.fill(pendingCodes, -1);

			if (longPressKeyIndex == -1 && keyHandled) {
			}
			longPressKeyIndex = -1;

			// Stopping the recognizer ends listening. Unless the drag cancelled it, an open voice
			// popup is asked to show its result.
			if ((recognizer != null) && (voiceActive)) {
				recognizer.stopListening();
				if (!voiceCancelled) {
					if (voiceDialog != null && voiceDialog.isShowing()) {
						voiceDialog.showResult(null, true);
					}
				}
			}
			voiceActive = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// While the voice key is held, the popup hint follows the horizontal drag. At least
			// half the key width to the left highlights language choice, to the right shows
			// cancel, and less shows the start hint.
			float deltaX = motionevent.getX() - downX;
			if (isVoiceKey(downKeyIndex) && voiceActive && voiceDialog != null) {
				voiceDialog.setLanguageHighlighted(false);
				voiceDialog.setToggleState(false);
				if (Math.abs(deltaX) >= keys[downKeyIndex].width / 2) {
					if (deltaX < 0) {
						voiceDialog.showHint(mContext.getResources().getString(R.string.text_choose_language));
						voiceDialog.setLanguageHighlighted(true);
					}
					else {
						voiceDialog.showHint(mContext.getResources().getString(R.string.text_cancel));
						voiceDialog.setToggleState(true);
					}
				}
				else {
					voiceDialog.showHint(mContext.getResources().getString(R.string.text_begin));
				}
			}
			// Moving onto another key stops repeating. Staying on the armed key re-posts a repeat
			// after 50 ms whenever none is pending.
			boolean hasRepeatMessage = uiHandler.hasMessages(MSG_REPEAT_KEY);
			if (keyIndex != longPressKeyIndex) {
				longPressKeyIndex = -1;
				if (hasRepeatMessage) {
					uiHandler.removeMessages(MSG_REPEAT_KEY);
				}
			}
			else if (!hasRepeatMessage) {
				uiHandler.sendEmptyMessageDelayed(MSG_REPEAT_KEY, 50L);
			}
			previewAllowed = false;
			if (!previewAllowed) {
				// A move onto a different key drops the pending MSG_KEYDOWN armed for the previous
				// one.
				if (keyIndex != currentKeyIndex) {
					uiHandler.removeMessages(MSG_KEYDOWN);
				}
				break;
			}
			boolean sameKey = false;
			if (keyIndex != -1) {
				if (currentKeyIndex != -1 && keyIndex == currentKeyIndex) {
					sameKey = true;
				}
				else {
					currentKeyIndex = keyIndex;
				}
			}
			if (!sameKey) {
				uiHandler.removeMessages(MSG_KEYDOWN);
				if (keyIndex != -1) {
					if (isVoiceKey(currentKeyIndex)) {
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_LONG_PRESS_KEY, motionevent), 500L);
					}
					else {
						uiHandler.sendMessageDelayed(uiHandler.obtainMessage(MSG_KEYDOWN, motionevent), 800L);
					}
				}
			}
			updatePreview(keyIndex);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			// Cancel drops all delayed messages, stops recognition, clears the press and preview,
			// and resets pendingCodes.
			uiHandler.removeMessages(MSG_REPEAT_KEY);
			uiHandler.removeMessages(MSG_KEYDOWN);
			uiHandler.removeMessages(MSG_LONG_PRESS_KEY);
			if ((recognizer != null) && (voiceActive)) {
				recognizer.stopListening();
			}
			voiceActive = false;
			setPressed(false);
			updatePreview(-1);
			java.util.Arrays.fill(pendingCodes, -1);
			break;
		}
		return true;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// Any open language list closes whenever window visibility changes.
		if (languagePopup != null && languagePopup.isShowing()) {
			languagePopup.dismiss();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Clears the old preview and copies the layout's key list into the keys array. It reloads the
	 * scale and requests a layout with a full redraw, then derives proximityLimit from the new
	 * keys.
	 */
	public void setKeyboard(KeyboardLayout keyboardview) {
		this.updatePreview(-1);
		this.keyboard = keyboardview;
		if (this.keyboard != null) {
			keyPreview.close();
		}
		List<Key> list = this.keyboard.getKeyList();
		this.keys = list.toArray(new Key[list.size()]);
		loadScale();
		this.keyboard.translateKeys(0);
		this.requestLayout();
		this.fullRedraw = true;
		if (keyboardview != null && this.keys != null) {
			Key[] keys = this.keys;
			int len = keys.length;
			int total = 0;
			for (int i = 0; i < len; i++) {
				Key key = keys[i];
				total += key.gap + Math.min(key.width, key.height);
			}
			if (total < 0 || len == 0) {
				return;
			}
			// The limit is 1.4 times the average of gap plus the smaller side, squared. For
			// example, 10 keys with gap 4 and size 90×100 give total 940. That is 131.6, truncated
			// to 131, and squared to 17161. An empty or negative total keeps the previous limit.
			this.proximityLimit = (int) (total * 1.4f / len);
			this.proximityLimit *= this.proximityLimit;
		}
	}

	public void setOnKeyboardActionListener(KeyboardGestureListener keyboardactionlistener) {
		actionListener = keyboardactionlistener;
	}

	/**
	 * Reads the saved accent from prefs. en_us selects English; anything else selects zh_cn with
	 * that accent. Speech-start and speech-end timeouts and punctuation come from preferences with
	 * defaults, and audio is saved under the app's files directory.
	 */
	public void setParam() {
		recognizer.setParameter("params", null);
		recognizer.setParameter("engine_type", engineType);
		recognizer.setParameter("result_type", "json");
		recognizer.setParameter("domain", "iat");
		String prefKey_dynamic_corrention = mContext.getResources().getString(
				R.string.pref_key_iat_ptt);
		this.voiceAccent = prefs.getString(prefKey, "mandarin");
		if (voiceAccent.equals("en_us")) {
			recognizer.setParameter("language", "en_us");
		} 
		else {
			recognizer.setParameter("language", "zh_cn");
			recognizer.setParameter("accent", voiceAccent);
		}
		recognizer.setParameter("vad_bos", prefs.getString("iat_vadbos_preference", "4000"));
		recognizer.setParameter("vad_eos", prefs.getString("iat_vadeos_preference", "1000"));
		recognizer.setParameter("asr_ptt", prefs.getString(prefKey_dynamic_corrention, "1"));
		recognizer.setParameter("asr_audio_path", mContext.getFilesDir() + "/iflytek/wavaudio.pcm");
	}

	public void setPreviewEnabled(boolean flag) {
		previewEnabled = flag;
	}

	public void setSelectedLangItem() {
		if (languageGroup != null) {
			String lastSelectedLang = prefs.getString(prefKey, "mandarin");
			for (int i = 0; i < languageGroup.getChildCount(); i++) {
				// Tags are compared without regard to case. The matching button is checked, which
				// the RadioGroup uses to uncheck the others.
				if (lastSelectedLang.equalsIgnoreCase(languageGroup.getChildAt(i).getTag().toString())) {
					((RadioButton) languageGroup.getChildAt(i)).setChecked(true);
				} 
				else {
					((RadioButton) languageGroup.getChildAt(i)).setSelected(false);
				}
			}
		}
	}

	/**
	 * Sends code 4133 through onSwipeUp before recognition starts. It clears earlier text, applies
	 * parameters and opens a new voice popup each call. Its height is the dialog dimension times
	 * the layout's height ratio, plus the bottom margin. For example, 200 × 0.8 + 30 places it 190
	 * above the bottom.
	 */
	public void startRecognize() {
		EngineUtils.sendEventSimple(mContext, "voice_start_click");
		int pendingCodes[] = new int[MAX_KEYS];
		java.util.Arrays.fill(pendingCodes, -1);
		actionListener.onSwipeUp(4133);
		recognizedText = "";
		setParam();
		voiceDialog = new VoiceInputPopup(mContext);
		XueuSettings xSettings = XueuSettings.getInstance(mContext);
		XueuLayoutMetrics xMetrics = xSettings.getLayoutMetrics();
		String mode = xSettings.getMode();
		boolean isHalfScreen = xMetrics.loadHalfScreen();
		int offsetX = xMetrics.getLeftMarginFor(mode, isHalfScreen);
		int offsetY = xMetrics.getBottomMarginFor(mode, isHalfScreen);
		Configuration config = this.getResources().getConfiguration();
		double picHeight =  mContext.getResources().getDimension(R.dimen.voice_dialog_height);
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			picHeight = mContext.getResources().getDimension(R.dimen.voice_dialog_height_land);
		}
		double ratioY = xMetrics.getHeightRatio(mode, isHalfScreen);
		double dHeight = picHeight * ratioY;
		voiceDialog.showAtLocation(this, Gravity.BOTTOM | Gravity.LEFT, offsetX, (int) (dHeight + offsetY));
		voiceDialog.setLanguageText(voiceAccent);

		voiceCancelled = false;
		recognizeResult = recognizer.startListening(recognizerListener);

		// A nonzero start result is shown to the user in a toast together with the error code.
		if (recognizeResult != 0) {
			this.showToast("听写失败,错误码为："
					+ this.recognizeResult);
		}
	}

	public void updateKeyboard() {
		// Relays out with the keyboard's own size, so only the scale reload and full redraw take
		// effect.
		this.updateKeyboard(keyboard.getWidth(), keyboard.getHeight());
	}

	public void updateKeyboard(int w, int h) {
		if (keyboard != null) {
			loadScale();
			// The keyboard is laid out again only when the requested size differs from its current
			// one.
			if (w != keyboard.getWidth() || h != keyboard.getHeight()) {
				keyboard.layout(0, 0, w, h);
			}
			fullRedraw = true;
			invalidate();
		}
	}

	@Override
	public void updateTheme() {
		this.textColor = themeManager.getColor(R.color.key_text_color);
		this.specialColor = themeManager.getColor(R.color.key_text_color_special);
		this.shadowColor = themeManager.getColor(R.color.key_shadow_color);
		this.activeColor = themeManager.getColor(R.color.key_text_color_active);
		this.shadowColorAlt = themeManager.getColor(R.color.key_shadow_color_active);
		this.hintColor = themeManager.getColor(R.color.key_hint_color);
		this.normalColor = themeManager.getColor(R.color.key_color);

		if (keyPreview != null) {
			keyPreview.updateTheme();
		}
		
		this.background = this.themeManager.getEnhancedDrawable(R.drawable.kb_keybackground);
		
		for (int i = 0; i < keys.length; i++) {
			keys[i].background = null;
			keys[i].updateTheme();
		}
		invalidate();
	}
}
