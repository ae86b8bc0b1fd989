/*
 * Draws one vertical timeline marker: a dot drawable with a thin line above it and below it.
 * calculateRect works out all the geometry in onLayout from the view's width and height and from
 * mHasDate, and onDraw paints it. In the dated style the dot is a full-width square lower down,
 * and only the lower line is drawn.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dalvetor.project.R;
import com.dalvetor.project.model.utils.common.DeviceUtil;

public class ArticleTimeline extends View {

	/**
	 * A square as wide as the view; its top and bottom set where the two line segments end.
	 */
	private Rect mRedDotRect = new Rect();
	/**红点*/
	private Drawable mRedDot;
	/**中间线 上*/
	private Rect mUpLineRect = new Rect();
	/**中间线 下*/
	private Rect mDownLineRect = new Rect();
	
	private Paint mLinePaint;
	
	private boolean mHasDate = false;
	
	public ArticleTimeline(Context context) {
		super(context);
		init();
	}
	
	public ArticleTimeline(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ArticleTimeline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.parseColor("#fff5e5e8"));
		mLinePaint.setStyle(Paint.Style.FILL);
	}
	
	/**
	 * Neither triggers layout nor redraw, so the new style shows only after the next layout.
	 */
	public void setHasDate(boolean hasDate){
		mHasDate = hasDate;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		calculateRect();
	}
	
	private void calculateRect(){
		mRedDotRect.left = 0;
		mRedDotRect.right = getWidth();
		
		if(mHasDate){
			// At density 2 with a 40px width: top 60px, bottom 100px.
			mRedDotRect.top = DeviceUtil.dp2px(getContext(), 30f);
			mRedDotRect.bottom = mRedDotRect.top + mRedDotRect.width();
			// The drawable is fetched again on every layout.
			mRedDot = getResources().getDrawable(R.drawable.ic_article_with_date);
		}
		else{
			mRedDotRect.top = DeviceUtil.dp2px(getContext(), 10f);
			mRedDotRect.bottom = mRedDotRect.top + mRedDotRect.width();
			// At density 2 with a 40px width: top 20 and bottom 60, then a 3px inset gives (3, 23,
			// 37, 57).
			mRedDotRect.inset(DeviceUtil.dp2px(getContext(), 1.5f),DeviceUtil.dp2px(getContext(), 1.5f));
			mRedDot = getResources().getDrawable(R.drawable.ic_article_without_date);
		}
		
		mRedDot.setBounds(mRedDotRect);
		
		final int broder = DeviceUtil.dp2px(getContext(), 2.0f);
		
		mUpLineRect.top = 0;
		
		// Centred horizontally: width 40 and a 4px line give left 18 and right 22.
		mUpLineRect.left = (getWidth() - broder) / 2;
		mUpLineRect.right = mUpLineRect.left + broder;
		mUpLineRect.bottom = mRedDotRect.top;
		
		mDownLineRect.top = mRedDotRect.bottom;
		mDownLineRect.left = (getWidth() - broder) / 2;
		// Uses the upper line's left, which equals this rect's left, so both segments line up.
		mDownLineRect.right = mUpLineRect.left + broder;
		mDownLineRect.bottom = getHeight();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// mRedDot is set only in calculateRect, so drawing depends on layout having run first.
		mRedDot.draw(canvas);
		if(!mHasDate){
			canvas.drawRect(mUpLineRect, mLinePaint);
		}
		canvas.drawRect(mDownLineRect, mLinePaint);
	}
	
}
