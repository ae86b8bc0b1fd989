/*
 * Draws a centred horizontal row of dots that marks the current page of a pager. setPagerCount and
 * selectPosition store their values and invalidate, and onDraw then lays out count dots gap pixels
 * apart. The selected dot is drawn larger and in its own color. Gap and color setters do not
 * redraw, so their changes show at the next draw.
 */
package com.dalvetor.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** 与ViewPager连用的小圆点指示器 */
public class CirclePageIndicatorView extends View {
	/** 小圆点半径 */
	private int circle_selected_radius = 7;
	/**
	 * Both radii and the gap are raw pixels, not scaled by screen density.
	 */
	private int circle_normal_radius = 5;
	/** 小圆点个数==viewpager加载的视图个数 */
	private int count = 0;
	/** 当前被选中的圆点 */
	private int choosePosition = 0;
	/** 每个圆点之间的间隔 */
	private int gap = 20;
	/** 画笔对象 */
	private Paint paint;
	/** 被选中的圆点颜色 */
	private int circleSelectedColor = Color.WHITE;
	/** 没有被选中的圆点颜色 */
	private int circleUnSelectedColor = 0xff888888;

	public CirclePageIndicatorView(Context context) {
		super(context);
	}

	/***
	 * 构造器
	 * 
	 * @param context
	 * @param attrs
	 */
	public CirclePageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/***
	 * 设置每个小圆点之间的间隔
	 * 
	 * @param gap
	 */
	public void setCirlceGap(int gap) {
		// No invalidate, so the new gap appears only at the next redraw.
		this.gap = gap;
	}

	public int getCirlceGap() {
		return gap;
	}

	/**
	 * 设置被选中的颜色
	 * 
	 * @param circleSelectedColor
	 */
	public void setCircleSelectedColor(int circleSelectedColor) {
		this.circleSelectedColor = circleSelectedColor;
	}

	public int getCircleSelectedColor() {
		return circleSelectedColor;
	}

	/**
	 * 未被选中圆点颜色
	 * 
	 * @param circleUnSelectedColor
	 */
	public void setCircleUnSelectedColor(int circleUnSelectedColor) {
		this.circleUnSelectedColor = circleUnSelectedColor;
	}

	public int getCircleUnSelectedColor() {
		return circleUnSelectedColor;
	}

	/**
	 * 设置小圆点的个数
	 * 
	 * @param count
	 */
	public void setPagerCount(int count) {
		this.count = count;
		invalidate();
	}

	/**
	 * 设置对应的第几个小圆点被选中
	 * 
	 * @param position
	 */
	public void selectPosition(int position) {
		// A position outside 0 to count-1 leaves every dot unselected.
		this.choosePosition = position;
		invalidate();
	}

	/**
	 * 绘制圆点
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// A new antialiased Paint is made on every draw.
		paint = new Paint();
		paint.setAntiAlias(true);

		final int width = getWidth();
		final int height = getHeight();

		// 绘制看的视图
		final int pideWidth = (width - (count - 1) * gap) / 2;
		for (int i = 0; i < count; i++) {
			if (choosePosition == i) {
				paint.setColor(circleSelectedColor);
				// height/2 uses integer division, so odd heights round the centre line down.
				canvas.drawCircle(pideWidth + i * gap, height / 2, circle_selected_radius, paint);
			} else {
				paint.setColor(circleUnSelectedColor);
				canvas.drawCircle(pideWidth + i * gap, height / 2, circle_normal_radius, paint);
			}
		}
	}

}
