/*
 * Draws handwriting as the user writes, in one of two modes chosen by the pen type preference. In
 * brush mode, each touch goes to HandwriteCanvas.handleStrokeEvent together with the current
 * stroke list and a shared cache bitmap. Finished strokes collect in strokeHistory, and after a
 * touch-up onDraw erases old ones and redraws the rest faded by age before drawing the bitmap.
 * Other modes keep each stroke's points in paths and rebuild smoothed Paths from them on every
 * draw. initView loads preferences and calls reset, which empties the stroke state.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;
import com.oblaren.inputmethod.support.BitmapCache;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Vector;

public class SurfacePaintView extends View {
	/**
	 * handleTouch only ever adds the one shared path field here, so this list holds at most one
	 * entry.
	 */
	private ArrayList strokes;
    
    
    /**
     * Previous touch position in handleTouch, used as the control point of each curve segment;
     * reset sets both to -1.
     */
    private float lastX;
    private float lastY;
    
    
    /**
     * True until the first touch-up after a reset; onTouchEvent clears it on ACTION_UP.
     */
    protected boolean firstStroke = true;
    /**
     * Stays 0 until initPaintView or onSizeChanged sets it, and clearScreen touches the bitmap
     * only when both sizes are positive.
     */
    private int screenWidth;
    private int screenHeight;	    
    /**
     * Top of the window's visible display frame, subtracted from every raw touch Y.
     */
    private int statusBarOffset;
    /**
     * Finished brush strokes, each an ArrayList of StrokePoint; reset makes it null and the next
     * brush-mode touch recreates it.
     */
    private ArrayList strokeHistory=null;
    private ArrayList currentStroke=null;
    private Context context;
    /**
     * Speed preference times 100, for example a speed of 8 gives 800; in this class it is only
     * logged.
     */
    private long interval = 800;
    private float strokeWidth = 12.0f;
    private int paintColor = 0xFF000000;
    /**
     * The alpha preference read as percent transparency: 0 gives 255, 40 gives 153 and 100 gives
     * 0.
     */
    private int paintAlpha;
    /**
     * Pen type from preferences; "brush" selects the bitmap path in both onTouchEvent and onDraw,
     * and initView sets it before any draw.
     */
    private String paintMode;
    
    /**
     * These are static, so all instances share them; initView overwrites the max and min widths
     * from the width preference.
     */
    public static int PAINT_MAXWIDTH = 30;
    public static int PAINT_MINIWIDTH = 6;
    public static int SPEED_STEP = 40;
        
    /**
     * Static scratch rectangle reused by invalidatePathBounds and also handed to
     * HandwriteCanvas.configure.
     */
    private static RectF bounds = new RectF();
        
    private Paint paint = new Paint();
    private Path path = new Path();
    
    /**
     * One Vector of TouchPoint per stroke for non-brush drawing; reset makes it null and the next
     * touch recreates it.
     */
    private Vector paths = null;
    private Vector currentPath = null;
    
    /**
     * Last action seen by onTouchEvent, or -1 after reset; onDraw redraws the brush history only
     * while it is ACTION_UP.
     */
    private int touchAction = -1;
    private LinkedList touchEvents =  new LinkedList();
    private boolean drawEnabled=false;
    /**
     * Number of strokes the fading in drawHsvStrokes is spread over.
     */
    private int maxHistory = 8;
    /**
     * Static, so all instances draw into the same bitmap; only createBitmapCache assigns it.
     */
    private static Bitmap cacheBitmap = null;
    
    public SurfacePaintView(Context c) {
        super(c);
        path.incReserve(13);
        context = c;
        // initView calls reset while strokeHistory is still null and the screen size is 0, so
        // neither reset nor clearScreen touches the unset cache bitmap.
        initView();
        strokes = new ArrayList();
        paths = new Vector();
        
        strokeHistory = new ArrayList();

    }
    
    public SurfacePaintView(Context c, AttributeSet attrs) {
        super(c, attrs);
        path.incReserve(13);
        context = c;
        Resources r = context.getResources();

        // Only SPEED_STEP keeps its dimension value, because initView below replaces the max and
        // min widths.
        PAINT_MAXWIDTH = r.getDimensionPixelSize(R.dimen.handwrite_brush_maxwidth);
        PAINT_MINIWIDTH = r.getDimensionPixelSize(R.dimen.handwrite_brush_miniwidth);
        SPEED_STEP = r.getDimensionPixelSize(R.dimen.handwrite_brush_speed_step);

        // As in the other constructor, reset inside initView runs before the bitmap is fetched,
        // which it tolerates because strokeHistory is still null and the size is still 0.
        initView();
        
        strokes = new ArrayList();
        paths = new Vector();
        
        createBitmapCache(context.getResources());
        strokeHistory = new ArrayList();
        // The top of the visible frame becomes the offset that onTouchEvent subtracts from raw Y.
        View wm = XueuSettings.getInstance(context).getDecorView2();
        Rect rc = new Rect();
        wm.getWindowVisibleDisplayFrame(rc);
        statusBarOffset = rc.top;

    }
    
    // Builds a smoothed path through the points; null points repeat the previous position.
    private static Path toPath(Vector points) {
		if (null == points) {
			return null;
		}
		Path path = new Path();
		int count = points.size();
		float previousX = 0;
		float previousY = 0;
		float currentX = 0;
		float currentY = 0;

		for (int i = 0; i < count; i++) {
			TouchPoint item = (TouchPoint) points.get(i);
			if (null != item) {
				currentX = item.getX();
				currentY = item.getY();
				if (i == 0) {
					path.moveTo(currentX, currentY);
				} else {
					float dx = Math.abs(currentX - previousX);
					float dy = Math.abs(currentY - previousY);
					// Moves under 4 pixels on both axes add no segment but still become the
					// previous point; for example, after (10,10), the point (12,13) is skipped and
					// the next delta is measured from (12,13).
					if (dx >= 4 || dy >= 4) {
						// Each segment uses the previous point as control and ends at the
						// midpoint, for example (10,10) to (15,10) ends at (12.5,10), so the path
						// stops half a step short of the last point.
						path.quadTo(previousX, previousY, (currentX + previousX)
								/ 2, (currentY + previousY) / 2);
					}
				}
			}
			previousX = currentX;
			previousY = currentY;
		}
		return path;
	}

    /**
     * Extends the single shared path: ACTION_DOWN opens a new contour and ACTION_MOVE adds a
     * smoothed segment using the same 4-pixel threshold as toPath, while other actions are
     * ignored.
     */
    private void handleTouch(float x, float y, int action) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			EngineUtils.logDebug("SurfacePaintView","touch_start, x="+x+", y="+y);
			path.moveTo(x, y);
			lastX = x;
			lastY = y;	
			// The same Path object is used for every event, and a new stroke is appended to it as
			// another contour.
			if (!strokes.contains(path)) {
				strokes.add(path);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			EngineUtils.logDebug("SurfacePaintView","touch_move, x="+x+", y="+y);
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= 4 || dy >= 4) {
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			}
			// The last point is updated even when the move was too small, so a run of 3-pixel
			// steps never reaches the threshold.
			lastX = x;
			lastY = y;			
			if (!strokes.contains(path)) {
				strokes.add(path);
			}
			break;
		}
    }
    
    // Redraws the stroke history, fading older strokes and erasing the oldest once the history is full.
    private void drawHsvStrokes(Bitmap cacheBitmap){
    	int size;
    	Canvas cacheCanvas= new Canvas(cacheBitmap); 
    	Paint pnt=new Paint();
    	pnt.setStyle(Paint.Style.FILL_AND_STROKE); 
        pnt.setStrokeJoin(Paint.Join.ROUND);
        pnt.setStrokeCap(Paint.Cap.ROUND);
        int totalPoint=0;
        float hsv[]={0,0,0};
        Color.colorToHSV(paintColor, hsv);
   		// The pen colour's original saturation and value are kept so that each stroke's fade
   		// starts from them.
   		float bakS=hsv[1];
   		float bakV=hsv[2];
   		
        PorterDuffXfermode layOneXFermode=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    	if (strokeHistory==null){
    		return;
    	}
    	// Drops the oldest stroke when more than maxHistory are stored, removing one per call.
    	if(strokeHistory.size()>maxHistory){
    		strokeHistory.remove(0);
    	}
    	EngineUtils.logDebug("debug", "HSV:{"+hsv[0]+"}, {"+hsv[1]+"}, {"+hsv[2]+"}");
    	EngineUtils.logDebug("debug", "ondraw list size:"+strokeHistory.size());
    	for (int i=0;i<strokeHistory.size();i++){
    		ArrayList stroke=(ArrayList) strokeHistory.get(i);
    		size=stroke.size();
    		totalPoint+=size;
    		hsv[1]=bakS;
    		hsv[2]=bakV;
 			int color;
 			// A colour with no saturation only gains brightness, by (1 - V)/maxHistory per step of
 			// age. With black, 8 strokes and maxHistory 8, stroke 0 gets V = 1.0 (capped) and
 			// stroke 7 gets 0.125.
 			if(hsv[1]==0){
 				hsv[2]=(hsv[2]+(1.0f-bakV)/maxHistory*(strokeHistory.size()-i))<1.0f?(hsv[2]+(1.0f-bakV)/maxHistory*(strokeHistory.size()-i)):1.0f;
 			}else{
 				// Coloured pens scale saturation by 0.12 times the stroke's rank, so with 8
 				// strokes stroke 0 gets 0 and stroke 7 gets 0.84 of the original. Brightness rises
 				// by the same per-step formula as for grey.
 				hsv[1]*=(0.12f)*(maxHistory-strokeHistory.size()+i);
 				hsv[2]=(hsv[2]+(1.0f-hsv[2])/maxHistory*(strokeHistory.size()-i));
 			}
 			color = Color.HSVToColor(hsv);
 			        		
        	// Once maxHistory-1 or more strokes are stored, the oldest is drawn in CLEAR mode,
        	// which erases its pixels from the bitmap instead of painting them.
        	if (strokeHistory.size()>=maxHistory-1&&i==0){
        		pnt.setColor(0x00000000);
        		pnt.setXfermode(layOneXFermode);
        	}else{
        		pnt.setColor(color);
        	}
    		for (int j=0;j<size;j++){
    			StrokePoint spnt=(StrokePoint) stroke.get(j);
    			// A point whose end coordinates and width are all zero is drawn with
    			// HandwriteCanvas.drawOutline around its start instead of as a line.
    			if (spnt.endX==0.0f&&spnt.endY==0.0f&&spnt.width==0.0f){
    				pnt.setStrokeWidth(1.0f);
    				HandwriteCanvas.drawOutline(spnt.startX, spnt.startY, PAINT_MAXWIDTH+9, 159.0, cacheCanvas, pnt);
    			}else{    			
    				pnt.setStrokeWidth(spnt.getWidth());
    				cacheCanvas.drawLine(spnt.getStartX(), spnt.getStartY(), spnt.getEndX(), spnt.getEndY(), pnt);
    			}
    		}
    		// The CLEAR mode is removed after the oldest stroke so that the later strokes paint
    		// normally.
    		if (strokeHistory.size()>=maxHistory-1&&i==0){
    			pnt.setXfermode(null);
    		}
    	}
    	EngineUtils.logDebugTag("debug", "total rect:"+totalPoint);
    }
    // Erases the first strokes from the cache bitmap and drops them from the list.
    private void drawStrokesUpTo(Bitmap cacheBitmap,ArrayList strokeHistory,int index){
    	if(index<=0){
    		return;
    	}
    	Canvas cacheCanvas= new Canvas(cacheBitmap); 
    	Paint pnt=new Paint();
    	pnt.setStyle(Paint.Style.FILL_AND_STROKE);
        pnt.setStrokeJoin(Paint.Join.ROUND);
        pnt.setStrokeCap(Paint.Cap.ROUND);
        float hsv[]={0,0,0};
        Color.colorToHSV(paintColor, hsv);
        PorterDuffXfermode layOneXFermode=new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    	if (strokeHistory==null){
    		return;
    	}
   		pnt.setColor(0x00000000);
   		pnt.setXfermode(layOneXFermode);
    	// Each of the first index strokes is repainted in CLEAR mode, which erases it, and the
    	// loop also stops at the end of the list.
    	for (int i=0;i<index&&i<=strokeHistory.size()-1;i++){
    		ArrayList stroke=(ArrayList) strokeHistory.get(i);
    		int size=stroke.size();
    		for (int j=0;j<size;j++){
    			StrokePoint spnt=(StrokePoint) stroke.get(j);
    			if (spnt.endX==0.0f&&spnt.endY==0.0f&&spnt.width==0.0f){
    				pnt.setStrokeWidth(1.0f);
    				HandwriteCanvas.drawOutline(spnt.startX, spnt.startY, PAINT_MAXWIDTH+9, 159.0, cacheCanvas, pnt);
    			}else{    			
    				pnt.setStrokeWidth(spnt.getWidth());
    				cacheCanvas.drawLine(spnt.getStartX(), spnt.getStartY(), spnt.getEndX(), spnt.getEndY(), pnt);
    			}
    		}
    	}
    	// Then the same number of entries is removed from the front, for example index 3 drops the
    	// three oldest strokes.
    	while(index-->0){
    		strokeHistory.remove(0);
    	}
    	
    }
    /**
     * Invalidates only the path's bounding box, padded by four stroke widths on each side to cover
     * the drawn thickness; a width of 12 pads 48 pixels.
     */
    private void invalidatePathBounds(Path path) {
		final RectF rc=bounds;
		float fixInv = 4.0f * strokeWidth;
		rc.setEmpty();
		
		// With exact set to false, the box includes the curve control points, which can only
		// enlarge it.
		path.computeBounds(rc, false);
		rc.left -= fixInv;
		rc.top -= fixInv;
		rc.right += fixInv;
		rc.bottom += fixInv;
		invalidate((int)rc.left, (int)rc.top, (int)rc.right, (int)rc.bottom);
    }
    
	/**
	 * Builds a fresh smoothed Path for each stored point vector via toPath, keeping their order;
	 * it returns null when paths is null.
	 */
	private Vector copyPaths(Vector paths) {
		if(null==paths){
			return null;
		}
		Vector vector = new Vector();
		int count = paths.size();
		for (int i = 0; i < count; i++) {
			vector.add(toPath((Vector)paths.get(i)));
		}
		return vector;
	}
	
	/**
	 * Point vectors and brush history become null and are recreated on the next touch. The cache
	 * bitmap is erased only when history existed, and the shared path is emptied. touchAction
	 * returns to -1 so that onDraw skips the brush redraw pass.
	 */
	protected final void reset() {
		EngineUtils.logDebug("SurfacePaintView", "reset");
		if (null != paths) {
			paths.clear();
			paths=null;
		}	 
		if (null != strokeHistory) {
			strokeHistory.clear();
			strokeHistory=null;
			
			cacheBitmap.eraseColor(0);
		}
		touchAction = -1;
		path.reset();
		path.incReserve(13);
		firstStroke = true;
		lastY = lastX = -1;
		clearScreen();
		this.invalidate();
	}	
	/**
	 * Clears the cache bitmap to transparent, but only once initPaintView or onSizeChanged has
	 * supplied a positive size.
	 */
	public void clearScreen() {
		int width = screenWidth;
		int height = screenHeight;
		EngineUtils.logDebug("SurfacePaintView", "clearScreen mScreenWidth: "+ width +" and mScreenHeight: "+height);
		
		if ((width > 0)&&(height > 0)){
			Canvas cacheCanvas= new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);    
			Paint pnt=new Paint();
			pnt.setColor(Color.TRANSPARENT);
		}

	}  

    /**
     * Fetches an ARGB_4444 bitmap from BitmapCache under this class's key into the static field.
     */
    public void createBitmapCache(Resources res){
		
        cacheBitmap = BitmapCache.getCachedBitmap(res, "SurfacePaintView", Bitmap.Config.ARGB_4444);
               	
    }

	/**
	 * Uses the laid-out size when known and falls back to w and h while getWidth or getHeight is
	 * 0. It then reloads preferences through initView, which also resets the drawing.
	 */
	public void initPaintView(int w, int h){
    	EngineUtils.logDebug("SurfacePaintView", "initPaintView() and width = "+w+" and height = "+h);
	
		
		
		int width = this.getWidth();
    	int height = this.getHeight();
    	if(width == 0 || height == 0){
    		screenWidth = w;
        	screenHeight = h;
    	}
    	else{
    		screenWidth = width;
        	screenHeight = height;
    	}
    	
    	initView();
    }
    
	/**
	 * Loads pen settings into the paint and the static widths and configures HandwriteCanvas with
	 * them. It ends with reset, so calling it discards whatever was drawn.
	 */
	public void initView() {
		HandWritePrefs.getInstance(context);
		interval = HandWritePrefs.getSpeed()*100L;
		strokeWidth = HandWritePrefs.getWidth();
		paintColor = HandWritePrefs.getColor();
		paintAlpha = (100-HandWritePrefs.getAlpha())*255/100;
		paintMode = HandWritePrefs.getPenType();

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(paintColor);	
		paint.setAlpha(paintAlpha);
		PAINT_MAXWIDTH = HandWritePrefs.getWidth()*3;
		// The min width is a tenth of the max but at least 3; width 5 gives max 15 and min 3, and
		// width 20 gives max 60 and min 6.
		PAINT_MINIWIDTH = PAINT_MAXWIDTH/10>3?PAINT_MAXWIDTH/10:3;
		HandwriteCanvas.configure(PAINT_MAXWIDTH, PAINT_MINIWIDTH, SPEED_STEP, bounds, paintColor);
		setFocusable(true);
		requestFocus();
		setClickable(true);
		
		reset();
    }
    
    /**
     * Reads the check-enabled preference on every draw. In brush mode it always draws the cache
     * bitmap, first erasing and fading the history when the last touch was an up and the setting
     * is on. Other modes draw either the recent paths faded or the shared path alone.
     */
    @Override
	protected void onDraw(Canvas canvas) {
		EngineUtils.logDebugTag("SurfacePaintView", getClass().getName()
				+ "#" + "onDraw");

		HandWritePrefs.getInstance(context);
		drawEnabled=HandWritePrefs.isCheckEnabled();
		
		if(paintMode.equals("brush")){
			EngineUtils.logDebugTag("SurfacePaintView", getClass().getName()
					+ "#" + "onDraw iTouchAction = " + touchAction);
    		
    		if(touchAction == MotionEvent.ACTION_UP&&drawEnabled){	
		    	if (strokeHistory != null){    	
		    		int tempCount=0;
		        	int arraysize = strokeHistory.size();
		        	EngineUtils.logDebugTag("SurfacePaintView", getClass().getName()
							+ "#" + "onDraw arraysize = " + arraysize);
		        	// Keep only the newest strokes that fit within 1500 points; older ones are erased.
		        	while(--arraysize >= 0){ 
		        		ArrayList temp =(ArrayList)strokeHistory.get(arraysize);
		        		tempCount+=temp.size();
		        		// For example, with strokes of 100, 600, 500 and 700 points, oldest first,
		        		// the running sums are 700, 1200, then 1800 at index 1. So only stroke 0
		        		// is erased, and the stroke that crossed the limit is kept.
		        		if(tempCount > 1500){
		        			EngineUtils.logDebugTag("debug", "clean strokes -"+"count is:"+tempCount+" arry index:"+arraysize);
		        			break;
	        			}
	        		}
		        	// When all strokes fit, arraysize ends at -1, which drawStrokesUpTo treats as
		        	// nothing to erase.
		        	drawStrokesUpTo(cacheBitmap,strokeHistory,arraysize);
		    	}
		    	
		    	
		        drawHsvStrokes(cacheBitmap);
    		}
    		// The bitmap is drawn in brush mode whatever touchAction and the check setting are.
    		canvas.drawBitmap(cacheBitmap, 0, 0, null);
    		EngineUtils.logDebugTag("SurfacePaintView", getClass().getName()
					+ "#" + "onDraw brush cavas over");
        	return; 
		}

		
		if(drawEnabled){
    		Vector v = copyPaths(paths);
	    	int count=-1;
	    	
	    	if(v !=null&&(count=v.size())>0){
	    		int alpha = 0;
	    		// Draw the newest paths first, each older one more transparent.
	    		for (int index = 0; index < count&&index<=13 ; index++) {
	    			// Alpha falls by 30 for the five newest paths (225, 195, 165, 135, 105), then
	    			// by 10 from 85 at index 5 to 25 at index 11. From index 11 on, alpha is at
	    			// most 25 and the path is skipped, so at most 11 are drawn.
	    			if(index<=4)
	    				alpha =255 - 30 * (index+1);
	    			else
	    				alpha =105 - 10*(index+1-4);
	    			
	    			paint.setAlpha(alpha);
	    			if(alpha > 25){
	    				// count - index - 1 walks backward from the most recently added vector.
	    				canvas.drawPath((Path) v.get(count - index - 1), paint);
					}
	    		}
	    	}
	    	// paint is shared with the other branch, so its full alpha is restored.
	    	paint.setAlpha(255);
		}
		else{
			paint.setAlpha(255);
			// With the setting off, only the shared path is drawn, and it holds every contour
			// since the last reset.
			canvas.drawPath(path, paint);
		}
    	
	}
    
    /**
     * Refreshes the offset and stored size on every resize, then clears the cache bitmap,
     * discarding its brush ink.
     */
    @Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		EngineUtils.logDebugTag("SurfacePaintView", "paint size changed");
		View wm = XueuSettings.getInstance(context).getDecorView2();
        Rect rc = new Rect();
        wm.getWindowVisibleDisplayFrame(rc);
        statusBarOffset = rc.top;
        screenWidth=w;
		screenHeight=h;
		clearScreen();
	}	

    @Override
	public boolean onTouchEvent(MotionEvent event) {
		EngineUtils.logDebugTag("SurfacePaintView", getClass().getName()
				+ "#" + "onTouchEvent event.action = " + event.getAction());
		float x = event.getRawX();
		float y = event.getRawY();
		// Raw coordinates are screen-relative, so Y is shifted by the visible frame's top while X
		// is used as is.
		y = y - statusBarOffset;
		int action = event.getAction();
		
		TouchPoint item = new TouchPoint();
		item.setPosition(x, y, action);
		touchEvents = null;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (null != touchEvents){
				touchEvents.clear();
				touchEvents.add(MotionEvent.obtain(event));
			}
			// Each ACTION_DOWN starts a new point vector holding its first point and appends it to
			// paths, creating paths if reset left it null.
			currentPath = new Vector();
			if(currentPath==null){
				currentPath = new Vector();
			}
			currentPath.add(item);
			if(paths==null){
				paths = new Vector();
			}
			if(currentPath != null){
				paths.add(currentPath);
			}
			touchAction = MotionEvent.ACTION_DOWN;
			break;
		
		case MotionEvent.ACTION_UP:
		    if (null != touchEvents)
		    	touchEvents.add(MotionEvent.obtain(event));
			
		    this.firstStroke = false;
		    EngineUtils.logDebugTag("SurfacePaintView", getClass().getName()
					+ "#" + "onTouchEvent mInterval = " + interval);
		 
		    if (paths == null){
				paths = new Vector();
			}
		    
			int arraysize = paths.size();
			int tempcount = arraysize - 8;
			if(tempcount > 0){
				for(int i=0;i<tempcount;i++)
					paths.remove(i);
			}
			touchAction = MotionEvent.ACTION_UP;
			break;

		case MotionEvent.ACTION_MOVE:
		    if (null != touchEvents)
		    	touchEvents.add(MotionEvent.obtain(event));
		    // Move points go into the current vector, which paths already holds by reference.
		    if (currentPath != null){
				currentPath.add(item);
			}
		    if (paths == null){
				paths = new Vector();
		    }
		    else{
		    	int index = paths.size() - 1;
		    	if(index > 0){
		    		paths.set(index, currentPath);
		    	}
		    }
			touchAction = MotionEvent.ACTION_MOVE;
			break;		
		}
		// Brush mode starts a new StrokePoint list on ACTION_DOWN, or when none exists, and hands
		// every event with that list and the cache bitmap to HandwriteCanvas.handleStrokeEvent.
		if(paintMode.equals("brush")){
			 if(strokeHistory==null){
		    	   strokeHistory = new ArrayList();
		       }
		       if(action==MotionEvent.ACTION_DOWN||currentStroke==null){
		    		currentStroke=new ArrayList();
		    	}
		    	
		 		float cx = x;
		        float cy = y;
		        HandwriteCanvas.handleStrokeEvent(cx, cy, action, currentStroke, cacheBitmap);
		        // Down and move events also extend the shared path and invalidate only its padded
		        // bounds. On up, the stroke joins strokeHistory and the whole view is invalidated
		        // so that onDraw runs its touch-up pass.
		        if (action != MotionEvent.ACTION_UP) {
		            handleTouch(x, y, action);
		        	this.invalidatePathBounds(path);
		        } else {
		        	 strokeHistory.add(currentStroke);
					 invalidate();
		        }
		}else{
	        // Other pen types only extend the shared path here; onDraw draws from paths or from
	        // this path depending on the check setting.
	        handleTouch(x, y, action);
	        this.invalidatePathBounds(path);			
		} 
		return false;
	}
}
