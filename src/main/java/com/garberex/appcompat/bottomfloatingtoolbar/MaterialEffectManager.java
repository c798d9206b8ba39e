/*
 * Draws the material look of a bottom floating toolbar: a blurred, colour-filtered background, a
 * gradient stroke along the toolbar outline, and two soft inner shadow layers. The constructor
 * builds the stroke, inner-shadow and blur configs from their builders, then prepares the shadow
 * paints and the stroke paint. applyMaterialBackground is applied to the view once.
 * drawMaterialEffects is called on each draw and recomputes the stroke shader size and the shadow
 * path from the toolbar bounds before painting. The context is held only weakly, so every context
 * lookup can yield null once the context is gone.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.version.COUIVersionUtil;
import com.oplus.graphics.OplusPathAdapter;
import com.oplus.os.OplusBuild;
import com.oplus.view.OplusViewBackgroundRenderEffect;
import com.support.bottomnavigation.R;

import java.lang.ref.WeakReference;

class MaterialEffectManager {
    /**
     * Full 8-bit alpha, also used to scale the 0–1 shadow alpha values into a colour channel.
     */
    private static final int ALPHA_VALUE = 255;
    /**
     * Minimum OplusBuild sub-version that checkSdkVersion accepts when the OS version code is not
     * above 33.
     */
    public static final int SDK_SUB_VERSION = 34;
    private final Paint mStrokePaint = new Paint();
    /**
     * Only created on API 33 and above; stays null below that, which is why later uses are guarded
     * by both the version and a null check.
     */
    private GradientStroke mGradientStroke;
    private final Path mInnerShadowPath = new Path();
    private COUIBottomFloatingToolbar.SmoothRoundCornerHelper mInnerShadowSmoothRoundPathHelper;

    private final Paint mShadowLayerPaint0 = new Paint();
    private final Paint mShadowLayerPaint1 = new Paint();
    private final RectF mInnerShadowLayerRect = new RectF();
    /**
     * Weak so this manager does not keep the context alive; getContext may then return null.
     */
    private final WeakReference<Context> mContextRef;
    MaterialEffectConfig.StrokeConfig.Builder mStrokeBuilder;
    MaterialEffectConfig.InnerShadowConfig.Builder mInnerBuilder;
    MaterialEffectConfig.BlurConfig.Builder mBlurBuilder;
    private MaterialEffectConfig.StrokeConfig mStrokeConfig;
    private MaterialEffectConfig.InnerShadowConfig mInnerShadowConfig;
    private MaterialEffectConfig.BlurConfig mBlurConfig;

    public MaterialEffectManager(Context context) {
        this(context, new MaterialEffectConfig.StrokeConfig.Builder(),
                new MaterialEffectConfig.InnerShadowConfig.Builder(), new MaterialEffectConfig.BlurConfig.Builder());
    }

    public MaterialEffectManager(Context context,
                                 MaterialEffectConfig.StrokeConfig.Builder strokeBuilder,
                                 MaterialEffectConfig.InnerShadowConfig.Builder innerBuilder,
                                 MaterialEffectConfig.BlurConfig.Builder blurBuilder) {
        this.mContextRef = new WeakReference<>(context);
        this.mStrokeBuilder = strokeBuilder;
        this.mInnerBuilder = innerBuilder;
        this.mBlurBuilder = blurBuilder;
        // The inner-shadow config built here is rebuilt in updateInnerShadowPaint with resource
        // colours, so the one used for drawing is that later one.
        this.mStrokeConfig = strokeBuilder.build();
        this.mInnerShadowConfig = innerBuilder.build();
        this.mBlurConfig = blurBuilder.build();
        // Must run before initStrokeParams, which reads the smooth corner style from the helper
        // created here; swapping the calls would dereference a null helper.
        initInnerShadowLayerPaint();
        initStrokeParams();
    }

    /**
     * Returns false on API 31 and below. Otherwise it returns true when the OS version code is
     * above 33, or when that code is at least 30 and the Oplus sub-version is at least 34.
     * Example: OS code 33 with sub-version 33 fails both branches and gives false.
     */
    public static boolean checkSdkVersion() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) { // API 不低于 32
            return false;
        }
        if (COUIVersionUtil.getOSVersionCode() > 33) {
            return true;
        } else if (COUIVersionUtil.getOSVersionCode() >= Build.VERSION_CODES.R
                && OplusBuild.VERSION.SDK_SUB_VERSION >= SDK_SUB_VERSION) {
            return true;
        } else {
            return false;
        }
    }

    private Context getContext() {
        return mContextRef.get();
    }

    /**
     * Returns null when the context is gone or the API level is below 31. Otherwise the blur is
     * the innermost effect, colour0 filters its output and colour1 filters that result. Night mode
     * pairs OVERLAY then LUMINOSITY; day mode pairs LUMINOSITY then COLOR_DODGE.
     */
    private RenderEffect createBackgroundRenderEffect() {
        final Context context = getContext();
        if (context == null) {
            return null;
        }
        RenderEffect renderEffectChain = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // MIRROR tiling fills the edges past the bounds with mirrored pixels while the blur
            // samples them.
            RenderEffect renderEffectBlur = RenderEffect.createBlurEffect(mBlurConfig.mBlurRadius, mBlurConfig.mBlurRadius, Shader.TileMode.MIRROR);
            if (COUIDarkModeUtil.isNightMode(context)) {
                RenderEffect renderEffectOverlay = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color0), BlendMode.OVERLAY), renderEffectBlur);
                renderEffectChain = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color1), BlendMode.LUMINOSITY), renderEffectOverlay);
            } else {
                RenderEffect renderEffectOverlay = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color0), BlendMode.LUMINOSITY), renderEffectBlur);
                renderEffectChain = RenderEffect.createColorFilterEffect(new BlendModeColorFilter(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_background_color1), BlendMode.COLOR_DODGE), renderEffectOverlay);
            }
        }
        return renderEffectChain;
    }

    private void initInnerShadowLayerPaint() {
        mInnerShadowSmoothRoundPathHelper = new COUIBottomFloatingToolbar.SmoothRoundCornerHelper(mInnerShadowPath);
        updateInnerShadowPaint();
    }

    private void initStrokeParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mGradientStroke = new GradientStroke();
            // Style type 1 selects smooth corners, so the stroke corners match the smooth-rounded
            // shadow path built in updateStrokeAndShaderPath.
            if (mInnerShadowSmoothRoundPathHelper.getSmoothStyleType() == 1) {
                mGradientStroke.setCorner(GradientStroke.CornerType.SMOOTH, mStrokeConfig.mCorner, mStrokeConfig.mWeight);
            } else {
                mGradientStroke.setCorner(GradientStroke.CornerType.FULL, mStrokeConfig.mCorner, mStrokeConfig.mWeight);
            }
            mGradientStroke.setColor(mStrokeConfig.mColor);
            // Initial ratio only; updateStrokeAndShaderPath overwrites it from the toolbar size on
            // every draw.
            mGradientStroke.setRatio(mStrokeConfig.mRatio);
            // Twice the wider of the two lines, so both fit. Example: near width 1 and far width
            // 1.5 give 3.
            mGradientStroke.setWidth(Math.max(mStrokeConfig.mNearLineWidth, mStrokeConfig.mFarLineWidth) * 2f);
            mGradientStroke.setNearLineAlpha(mStrokeConfig.mNearLineAlpha);
            mGradientStroke.setNearLineWidth(mStrokeConfig.mNearLineWidth);
            mGradientStroke.setNearLineFadeToSides1(mStrokeConfig.mNearLineFadeToSides1);
            mGradientStroke.setNearLineFadeToSides2(mStrokeConfig.mNearLineFadeToSides2);
            mGradientStroke.setNearLineFadeTowardCenter1(mStrokeConfig.mNearLineFadeTowardCenter1);
            mGradientStroke.setNearLineFadeTowardCenter2(mStrokeConfig.mNearLineFadeTowardCenter2);
            mGradientStroke.setFarLineAlpha(mStrokeConfig.mFarLineAlpha);
            mGradientStroke.setFarLineWidth(mStrokeConfig.mFarLineWidth);
            mGradientStroke.setFarLineFadeToSides1(mStrokeConfig.mFarLineFadeToSides1);
            mGradientStroke.setFarLineFadeToSides2(mStrokeConfig.mFarLineFadeToSides2);
            mGradientStroke.setFarLineFadeTowardCenter1(mStrokeConfig.mFarLineFadeTowardCenter1);
            mGradientStroke.setFarLineFadeTowardCenter2(mStrokeConfig.mFarLineFadeTowardCenter2);
            // The shader is set only here, so below API 33 the stroke paint has none, and
            // drawMaterialEffects skips the stroke there.
            mStrokePaint.setShader(mGradientStroke.getShader());
        }
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(Math.max(mStrokeConfig.mNearLineWidth, mStrokeConfig.mFarLineWidth) * 2f);
        mStrokePaint.setAlpha(ALPHA_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mStrokePaint.setBlendMode(BlendMode.OVERLAY);
        }
    }

    private void updateInnerShadowPaint() {
        // Colours are read from resources on each call, so they follow the current day/night
        // resources; the result replaces the config built in the constructor.
        mInnerShadowConfig = mInnerBuilder
                .setShadow0Color(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_inner_shadow_color0))
                .setShadow1Color(COUIContextUtil.getColor(getContext(), R.color.coui_floating_toolbar_menu_inner_shadow_color1))
                .build();
        // The stroke itself is transparent, so only the shadow cast by setShadowLayer is visible.
        mShadowLayerPaint0.setColor(Color.TRANSPARENT);
        mShadowLayerPaint0.setStyle(Paint.Style.STROKE);
        mShadowLayerPaint0.setStrokeWidth(mInnerShadowConfig.mShadow0Width);
        // Alpha is the config fraction times 255, truncated. Example: 0.3 gives 76.5, stored as
        // 76. The RGB comes from the resource colour.
        mShadowLayerPaint0.setShadowLayer(mInnerShadowConfig.mShadow0Radius, mInnerShadowConfig.mShadow0Dx,
                mInnerShadowConfig.mShadow0Dy, Color.argb((int) (mInnerShadowConfig.mShadow0Alpha * ALPHA_VALUE),
                        Color.red(mInnerShadowConfig.mShadow0Color), Color.green(mInnerShadowConfig.mShadow0Color),
                        Color.blue(mInnerShadowConfig.mShadow0Color)));
        mShadowLayerPaint1.setColor(Color.TRANSPARENT);
        mShadowLayerPaint1.setStyle(Paint.Style.STROKE);
        mShadowLayerPaint1.setStrokeWidth(mInnerShadowConfig.mShadow1Width);
        mShadowLayerPaint1.setShadowLayer(mInnerShadowConfig.mShadow1Radius, mInnerShadowConfig.mShadow1Dx,
                mInnerShadowConfig.mShadow1Dy, Color.argb((int) (mInnerShadowConfig.mShadow1Alpha * ALPHA_VALUE),
                        Color.red(mInnerShadowConfig.mShadow1Color), Color.green(mInnerShadowConfig.mShadow1Color),
                        Color.blue(mInnerShadowConfig.mShadow1Color)));
        // Night mode lightens with COLOR_DODGE; day mode blends with OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (COUIDarkModeUtil.isNightMode(getContext())) {
                mShadowLayerPaint0.setBlendMode(BlendMode.COLOR_DODGE);
                mShadowLayerPaint1.setBlendMode(BlendMode.COLOR_DODGE);
            } else {
                mShadowLayerPaint0.setBlendMode(BlendMode.OVERLAY);
                mShadowLayerPaint1.setBlendMode(BlendMode.OVERLAY);
            }
        }
    }

    private void updateStrokeAndShaderPath(RectF floatingToolbarRectF,
                                           float strokePathPaddingH, float strokePathPaddingV) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (mGradientStroke != null) {
                // Shader resolution is the toolbar size plus padding on both sides, truncated to
                // int. Example: a 300×60 rect with paddings 4 and 4 gives 308×68.
                mGradientStroke.setResolution(
                        (int) (floatingToolbarRectF.right - floatingToolbarRectF.left + 2 * strokePathPaddingH),
                        (int) (floatingToolbarRectF.bottom - floatingToolbarRectF.top + 2 * strokePathPaddingV)
                );
                mGradientStroke.setPadding(strokePathPaddingH, strokePathPaddingV);

                // Example for 300×60: (450 + 60) / ((300 + 60) × 2) = 510 / 720 ≈ 0.708.
                double height = (floatingToolbarRectF.width() * 1.5 + floatingToolbarRectF.height());
                double width = (floatingToolbarRectF.width() + floatingToolbarRectF.height()) * 2;
                mGradientStroke.setRatio((float) (height / width));
            }
        }

        // The shadow rect is the toolbar rect grown by the stretch amounts on every side, so the
        // shadow stroke lands around the toolbar edge.
        mInnerShadowLayerRect.left = floatingToolbarRectF.left - mInnerShadowConfig.mShadowLayerStretchDx;
        mInnerShadowLayerRect.top = floatingToolbarRectF.top - mInnerShadowConfig.mShadowLayerStretchDy;
        mInnerShadowLayerRect.right = floatingToolbarRectF.right + mInnerShadowConfig.mShadowLayerStretchDx;
        mInnerShadowLayerRect.bottom = floatingToolbarRectF.bottom + mInnerShadowConfig.mShadowLayerStretchDy;

        // Cleared first so each draw replaces the outline rather than adding another shape to it.
        mInnerShadowPath.reset();
        if (mInnerShadowSmoothRoundPathHelper.getSmoothStyleType() == 1) {
            // Corner radius is half the grown rect's height, giving fully round ends. Smooth style
            // uses the path adapter from the helper, which was built around mInnerShadowPath.
            OplusPathAdapter pathAdapter = mInnerShadowSmoothRoundPathHelper.getPathAdapter();
            pathAdapter.addSmoothRoundRect(mInnerShadowLayerRect,
                    mInnerShadowLayerRect.height() / 2, mInnerShadowLayerRect.height() / 2, Path.Direction.CCW);
        } else {
            mInnerShadowPath.addRoundRect(mInnerShadowLayerRect,
                    mInnerShadowLayerRect.height() / 2, mInnerShadowLayerRect.height() / 2, Path.Direction.CCW);
        }
    }

    public void applyMaterialBackground(View view) {
        if (view == null) {
            return;
        }
        // Cleared first so an earlier solid background does not remain under the render effect.
        view.setBackgroundColor(Color.TRANSPARENT);
        RenderEffect backRenderEffect = createBackgroundRenderEffect();
        // The effect is built before the check but only applied when the platform check passes;
        // otherwise the view gets the theme's couiColorBar colour instead.
        if (checkSdkVersion()) {
            OplusViewBackgroundRenderEffect.setBackgroundRenderEffect(backRenderEffect, view);
            // Requests a new layout after the background effect is set.
            view.requestLayout();
        } else {
            view.setBackgroundColor(COUIContextUtil.getAttrColor(getContext(), com.support.appcompat.R.attr.couiColorBar));
        }
    }

    public void drawMaterialEffects(Canvas canvas, RectF floatingToolbarRectF, Path floatingToolbarPath,
                                    float strokePathPaddingH, float strokePathPaddingV) {
        // Geometry is recomputed from the current bounds on every draw, so size changes take
        // effect without extra calls.
        updateStrokeAndShaderPath(floatingToolbarRectF, strokePathPaddingH, strokePathPaddingV);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            canvas.drawPath(floatingToolbarPath, mStrokePaint);
        }
        // Shadow layer 0 is drawn before layer 1, so layer 1 blends over it.
        canvas.drawPath(mInnerShadowPath, mShadowLayerPaint0);
        canvas.drawPath(mInnerShadowPath, mShadowLayerPaint1);
    }

}
