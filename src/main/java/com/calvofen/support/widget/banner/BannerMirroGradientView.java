/*
 * Draws a bitmap scaled to cover the view's area above a reserved header-menu strip. Below that
 * area it paints a vertically flipped copy that fades over mMirrorHeight pixels. onLayout
 * recomputes the image area and setimage records the bitmap and its natural size; onDraw combines
 * both. Nothing is drawn until an image is set.
 */
package com.calvofen.support.widget.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import color.support.v7.appcompat.R;

public class BannerMirroGradientView extends View {

	private static final String TAG = "BannerMirroGradientView";
	
	private Paint mPaint = new Paint();
	
	private int mHeaderMenuViewHeight = -1;//底部HeaderMenu的高度
	private Bitmap mBannerImage = null;//图片资源
	private int mBannerImageWidth = -1;//图片显示区域的宽高
	private int mBannerImageHeight = -1;
	private int mBannerImageWidthDefault = -1;//默认的banner贴图 的数据宽高
	private int mBannerImageHeightDefault = -1;
    private Matrix mScaleMatrix = null; //缩放矩阵
	private BitmapShader mShader = null; //倒影
	
	private int mMirrorHeight = -1;//反射区域的高度

	public BannerMirroGradientView(Context context) {
		this(context, null);
	}

	public BannerMirroGradientView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BannerMirroGradientView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mHeaderMenuViewHeight = getResources().getDimensionPixelSize(R.dimen.content_header_menu_container_height);
		mMirrorHeight = getResources().getDimensionPixelSize(R.dimen.content_header_menu_mirror_height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		//如果没有图片不执行本方法
		if(mBannerImage == null){
			return;
		}
		
		mScaleMatrix = new Matrix();
		
		float scale, dx = 0, dy = 0;//dx和dy 图片中心偏移
		
		//根据实际的图片宽高与view的区域对比，决定最终缩放比例以及相对中心的偏移位置
		if (mBannerImageWidthDefault * mBannerImageHeight > mBannerImageWidth * mBannerImageHeightDefault) {
			scale = (float) mBannerImageHeight / (float) mBannerImageHeightDefault;
			dx = (mBannerImageWidth - mBannerImageWidthDefault * scale) * 0.5f;
		} else {
			scale = (float) mBannerImageWidth / (float) mBannerImageWidthDefault;
			dy = (mBannerImageHeight - mBannerImageHeightDefault * scale) * 0.5f;
		}
		
		//画出原始的图片
		mScaleMatrix.setScale(scale, scale);
		// Offsets are rounded to whole pixels before the image is drawn.
		mScaleMatrix.postTranslate(Math.round(dx), Math.round(dy));
		canvas.drawBitmap(mBannerImage, mScaleMatrix, mPaint);
		
		//画出反射区域的图片
		mScaleMatrix.postScale(1f, -1f);//进行上下反转
		//BitmapShader为TileMode如果有一个为Mirror的话，则图片显示为左右反射。所以将横项的都改为Clamp模式
		mShader = new BitmapShader(mBannerImage, Shader.TileMode.CLAMP, Shader.TileMode.MIRROR);
		mShader.setLocalMatrix(mScaleMatrix);
		//渐变
		LinearGradient mLinearGradient = new LinearGradient(0, mBannerImageHeight, 0, 
				mBannerImageHeight + mMirrorHeight, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP);
		// With DST_IN, the bitmap shader keeps its colors but takes the gradient's alpha, so the
		// reflection fades out downward.
		ComposeShader mComposeShader = new ComposeShader(mShader, mLinearGradient, new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mPaint.setShader(mComposeShader);
		canvas.drawRect(0, mBannerImageHeight, getWidth(), mBannerImageHeight + mMirrorHeight, mPaint);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mBannerImageWidth = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
		// The header menu height is subtracted, so the image area ends above the menu strip, where
		// the reflection rectangle begins.
		mBannerImageHeight = this.getHeight() - getPaddingTop() - getPaddingBottom() - mHeaderMenuViewHeight;
	}

	
	public void setimage(Bitmap image){
		mBannerImage = image;
		// The image must not be null, since its size is read immediately.
		mBannerImageWidthDefault = mBannerImage.getWidth();
		mBannerImageHeightDefault = mBannerImage.getHeight();
	}
}
