/*
 * Keeps a body's two-dimensional position inside a rectangle, using one of several collision modes
 * and a second "Assist" body that a spring pulls toward the nearest in-bounds point. On each step,
 * advance first records which edges the position has crossed as bit flags, then applyMode picks
 * per mode whether each axis follows the main body or the assist body, and writes the result back
 * through applyProperty. When a gesture finishes, refreshConstraint hands the main body's position
 * and velocity to the assist body and aims the spring at the clamped point. The spring config and
 * assist body exist only for the constrained modes, which are every mode except MODE_NONE.
 */
package constraint;

import android.graphics.RectF;
import physics.PropertyVector;
import physics.Units;
import body.PropertyBody;
import spring.SpringConfig;

public abstract class ConstraintBehavior extends Behavior {
    public static final float DEFAULT_STIFFNESS = 1.0f;
    public static final float DEFAULT_DAMPING = 0.4f;

    public static final float HALF_SCALE = 0.5f;

    /**
     * Bit flags that are ORed into overBoundsState. At most one horizontal flag and one vertical
     * flag are set at a time, so the state never exceeds OVER_RIGHT | OVER_BOTTOM.
     */
    public static final int OVER_NONE = 0;
    public static final int OVER_LEFT = 1;
    public static final int OVER_TOP = 1 << 1;
    public static final int OVER_RIGHT = 1 << 2;
    public static final int OVER_BOTTOM = 1 << 3;

    public static final int MODE_NONE = 0;
    public static final int MODE_SLIDE = 1;
    public static final int MODE_DRAG_HALF = 2;
    public static final int MODE_FIT = 3;
    public static final int MODE_SPRING = 4;

    /**
     * Final and reused; setConstraintRect copies into it, so a body that was handed this rect sees
     * later changes.
     */
    public final RectF constraintRect = new RectF();

    /**
     * 越界后达到的状态（最后一次越界时的状态）
     */
    public boolean shouldFixXSide = false;
    /**
     * 越界后达到的状态（最后一次越界时的状态）
     */
    public boolean shouldFixYSide = false;
    /**
     * 越界后达到的状态（最后一次越界时的状态）
     */
    public float constraintPointX = 0;
    /**
     * 越界后达到的状态（最后一次越界时的状态）
     */
    public float constraintPointY = 0;

    /**
     * 约束越界状态
     */
    public int overBoundsState = OVER_NONE;

    /**
     * Written in the constructor and afterwards only by setMode, which never moves it into or out
     * of MODE_NONE.
     */
    public int collisionMode = MODE_NONE;

    /**
     * Second body that the spring drives. It is created lazily in updateBounds and stays null when
     * springDef is null.
     */
    public PropertyBody assistBody;

    /**
     * The rect is set before the mode test so that an empty or null rect leaves constraintRect
     * empty. With MODE_NONE, springDef stays null and no assist body is ever created.
     */
    public ConstraintBehavior(int modeType, RectF rect) {
        this.collisionMode = modeType;
        setConstraintRect(rect);

        if (isConstrained()) {
            springDef = new SpringConfig();
            springDef.stiffness = DEFAULT_STIFFNESS;
            springDef.damping = DEFAULT_DAMPING;
        }
    }

    @Override
    public void attachBody(PropertyBody body) {
        // With MODE_NONE, the body is not attached through this path at all.
        if (isConstrained()) {
            super.attachBody(body);
        }
    }

    @Override
    public void onAttach() {
        super.onAttach();

        // Puts the assist body at the active item's current vector, so the spring starts from
        // where the item is.
        if (assistBody != null) {
            applyVector(assistBody, activeItem.vector);
        }
    }

    @Override
    public void updateBounds() {
        // An empty rect pushes no bounds, which leaves the body's bounds as they were.
        if (constraintRect != null && !constraintRect.isEmpty()) {
            propertyBody.setBounds(constraintRect);
            propertyBody.updateBehavior(this);
            if (isConstrained()) {
                final PropertyBody pb = propertyBody;
                // 50 is the body's untouched threshold
                if (pb.threshold == 50.0f) {
                    pb.setThreshold(springDef.stiffness);
                }
            }
        }
        if (springDef != null) {
            // Reuses the existing assist body when there is one and points the spring config at
            // it.
            assistBody = getOrCreateBody("Assist", assistBody);
            springDef.body = assistBody;
        }
    }

    /**
     * Start constraint engine.
     */
    @Override
    public void onActivate() {
        super.onActivate();
        propertyBody.attachBehavior(this);
        if (isConstrained()) {
            // Clears stale over-bounds flags and any running animation before the assist body is
            // bound.
            resetState();
            bindBody(assistBody);
        }
    }

    @Override
    public <T extends Behavior> T onPress(float firstResistance, float secondResistance) {
        final PropertyBody pb = propertyBody;
        // With the default threshold, the first press replaces it with the first resistance value.
        if (pb != null && isConstrained() && pb.threshold == 50.0f) {
            pb.setThreshold(firstResistance);
        }
        return super.onPress(firstResistance, secondResistance);
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Once the gesture ends, the assist body takes over and springs back to the constraint
        // point.
        refreshConstraint();
    }

    /**
     * Stop constraint engine.
     */
    @Override
    public boolean onDetach() {
        propertyBody.detachBehavior(this);
        if (isConstrained()) {
            resetState();
            assistBody.setEnabled(false);
        }
        return super.onDetach();
    }

    /**
     * Takes a snapshot for the spring: which axes are currently out of bounds, and the nearest
     * in-bounds point. computeOverBounds must run first, or the flags are stale.
     */
    public void captureState() {
        shouldFixXSide = isOverX();
        shouldFixYSide = isOverY();
        constraintPointX = clampX(propertyBody.getPosition().x);
        constraintPointY = clampY(propertyBody.getPosition().y);
    }

    /**
     * Example: bounds (0,0,100,100) with x=-5 and y=120 gives OVER_LEFT | OVER_BOTTOM, which is 9.
     */
    public void computeOverBounds(final float x, final float y) {
        overBoundsState = OVER_NONE;
        // constraint engine is not active yet
        if (propertyBody.bounds == null || !isStarted && propertyBody.bounds.isEmpty()) {
            return;
        }
        if (x < propertyBody.bounds.left) {
            overBoundsState |= OVER_LEFT;
        } else if (x > propertyBody.bounds.right) {
            overBoundsState |= OVER_RIGHT;
        }
        if (y < propertyBody.bounds.top) {
            overBoundsState |= OVER_TOP;
        } else if (y > propertyBody.bounds.bottom) {
            overBoundsState |= OVER_BOTTOM;
        }
    }

    public final void applySpring() {
        if (hasSpring(springDef)) {
            spring.setPosition(constraintPointX, constraintPointY);
        }
    }

    public final void resetState() {
        // Stops animation first, so no spring step can reset the flags after they are cleared.
        cancelAnimation();
        clearOverBounds();
    }

    /**
     * Example: left 0, right 100, x=130 gives 100, and x=-20 gives 0. With the same guard as
     * computeOverBounds, x passes through unchanged.
     */
    public float clampX(final float x) {
        // constraint engine is not active yet
        if (propertyBody.bounds == null || !isStarted && propertyBody.bounds.isEmpty()) {
            return x;
        }
        if (x < propertyBody.bounds.left) {
            return propertyBody.bounds.left;
        } else if (x > propertyBody.bounds.right) {
            return propertyBody.bounds.right;
        }
        return x;
    }

    public float clampY(final float y) {
        // constraint engine is not active yet
        if (propertyBody.bounds == null || !isStarted && propertyBody.bounds.isEmpty()) {
            return y;
        }
        if (y < propertyBody.bounds.top) {
            return propertyBody.bounds.top;
        } else if (y > propertyBody.bounds.bottom) {
            return propertyBody.bounds.bottom;
        }
        return y;
    }

    /**
     * Reads the flags that advance has just computed. The shouldFix flags come from earlier steps
     * or from captureState.
     */
    public void applyMode() {
        switch (collisionMode) {
            case MODE_NONE:
                // No constraint: the body's own position is written straight back.
                activeItem.vector.copyFrom(propertyBody.getPosition());
                applyVector(propertyBody, activeItem.vector);
                break;
            case MODE_DRAG_HALF:
                // While free, the position is hard-clamped and velocity is halved on every step
                // that starts out of bounds. After captureState marks an axis, the whole vector
                // follows the assist body.
                if (!shouldFixXSide && !shouldFixYSide) {
                    if (isOverBounds()) {
                        // The halved velocity is copied before it is set, so the body gets its own
                        // vector instance.
                        propertyBody.setVelocity(propertyBody.getVelocity().scale(HALF_SCALE).copy());
                    }
                    activeItem.vector.set(clampX(propertyBody.getPosition().x), clampY(propertyBody.getPosition().y));
                    constraintPointX = clampX(activeItem.vector.x);
                    constraintPointY = clampY(activeItem.vector.y);
                } else {
                    activeItem.vector.copyFrom(assistBody.getPosition());
                }
                applyProperty(activeItem.vector);
                break;
            case MODE_SLIDE:
                activeItem.vector.copyFrom(propertyBody.getPosition());
                // Each axis is handled on its own. Once an axis crosses, its flag latches, and
                // that axis then follows the assist body until clearOverBounds.
                if (!shouldFixXSide) {
                    constraintPointX = clampX(activeItem.vector.x);
                } else {
                    activeItem.vector.x = assistBody.getPosition().x;
                }
                if (isOverX()) {
                    shouldFixXSide = true;
                }
                if (!shouldFixYSide) {
                    constraintPointY = clampY(activeItem.vector.y);
                } else {
                    activeItem.vector.y = assistBody.getPosition().y;
                }
                if (isOverY()) {
                    shouldFixYSide = true;
                }
                applyProperty(activeItem.vector);
                break;
            case MODE_FIT:
                // Same as drag-half, except that crossing a bound stops the velocity outright
                // instead of halving it.
                if (!shouldFixXSide && !shouldFixYSide) {
                    if (isOverBounds()) {
                        propertyBody.getVelocity().stop();
                    }
                    activeItem.vector.set(clampX(propertyBody.getPosition().x), clampY(propertyBody.getPosition().y));
                    constraintPointX = clampX(activeItem.vector.x);
                    constraintPointY = clampY(activeItem.vector.y);
                } else {
                    activeItem.vector.copyFrom(assistBody.getPosition());
                }
                applyProperty(activeItem.vector);
                break;
            case MODE_SPRING:
                // 注意处理如何从越界状态中返回的临界状态
                activeItem.vector.copyFrom(propertyBody.getPosition());
                if (!shouldFixXSide) {
                    constraintPointX = clampX(activeItem.vector.x);
                } else {
                    activeItem.vector.x = assistBody.getPosition().x;
                }
                // Unlike slide mode, the flag is recomputed on each step, so it does not latch.
                if (isOverX()) {
                    shouldFixXSide = true;
                } else {
                    shouldFixXSide = false;
                }
                if (!shouldFixYSide) {
                    constraintPointY = clampY(activeItem.vector.y);
                } else {
                    activeItem.vector.y = assistBody.getPosition().y;
                }
                if (isOverY()) {
                    shouldFixYSide = true;
                } else {
                    shouldFixYSide = false;
                }
                applyProperty(activeItem.vector);
                break;
            default:
                break;
        }
    }

    public final boolean isModeSlide() {
        return collisionMode == MODE_SLIDE;
    }

    @Override
    public Behavior moveTo(float firstValue, float secondValue) {
        super.moveTo(firstValue, secondValue);
        // Keeps the assist body in step with a direct move, so the spring does not pull from an
        // old position.
        if (assistBody != null) {
            assistBody.setPosition(propertyBody.positionX, propertyBody.positionY);
        }
        return this;
    }

    public final boolean isModeDragHalf() {
        return collisionMode == MODE_DRAG_HALF;
    }

    public final boolean isConstrained() {
        // True for modes 1 to 4. Any other value, MODE_NONE included, gives false.
        return isModeSlide() || isModeDragHalf() || isModeFit() || isModeSpring();
    }

    public final boolean isModeNone() {
        return collisionMode == MODE_NONE;
    }

    public final boolean isModeFit() {
        return collisionMode == MODE_FIT;
    }

    public final boolean isModeSpring() {
        return collisionMode == MODE_SPRING;
    }

    public boolean isOverBottom() {
        return (overBoundsState & ConstraintBehavior.OVER_BOTTOM) != 0;
    }

    public boolean isOverBounds() {
        return overBoundsState != ConstraintBehavior.OVER_NONE;
    }

    public boolean isOverLeft() {
        return (overBoundsState & ConstraintBehavior.OVER_LEFT) != 0;
    }

    public boolean isOverRight() {
        return (overBoundsState & ConstraintBehavior.OVER_RIGHT) != 0;
    }

    public boolean isOverTop() {
        return (overBoundsState & ConstraintBehavior.OVER_TOP) != 0;
    }

    public boolean isOverX() {
        return isOverLeft() || isOverRight();
    }

    public boolean isOverY() {
        return isOverTop() || isOverBottom();
    }

    @Override
    public void advance() {
        // Flags must be computed before applyMode reads them. When bounds are null, the state from
        // the last computation stays.
        if (propertyBody.bounds != null) {
            computeOverBounds(propertyBody.getPosition().x, propertyBody.getPosition().y);
        }
        applyMode();
        super.advance();
    }

    public void refreshConstraint() {
        // Stops when the body does not accept the behavior update.
        if (!propertyBody.updateBehavior(this)) {
            return;
        }

        if (!isConstrained()) {
            return;
        }
        computeOverBounds(propertyBody.getPosition().x, propertyBody.getPosition().y);

        // Order matters: the flags and point must be current before the spring is aimed at
        // constraintPointX/Y.
        captureState();
        assistBody.setEnabled(true);
        // The assist body takes over both the motion and the position, so the hand-off has no
        // jump.
        assistBody.setVelocity(propertyBody.getVelocity());
        applyVector(assistBody, propertyBody.getPosition());
        applySpring();
    }

    public final void clearOverBounds() {
        overBoundsState = OVER_NONE;
        shouldFixXSide = false;
        shouldFixYSide = false;
    }

    /**
     * A behavior built with MODE_NONE stays that way, and a constrained one can move only between
     * constrained modes. springDef is built only by the constructor, and only for constrained
     * modes.
     */
    public void setMode(int mode) {
        if (collisionMode == MODE_NONE) {
            return;
        }
        if (mode == MODE_NONE) {
            return;
        }
        this.collisionMode = mode;
    }

    public void setConstraintRect(RectF rect) {
        // A null or empty rect is ignored, and the previous rect is kept.
        if (rect == null || rect.isEmpty()) {
            return;
        }
        constraintRect.set(rect);
        // Before a body is attached, only the stored rect changes. updateBounds pushes it later.
        if (propertyBody != null) {
            propertyBody.setBounds(constraintRect);
            propertyBody.updateBehavior(this);
        }
    }

    /**
     * Moves the main body. When a spring exists, it also re-aims the spring at the constraint
     * point and moves the assist body to the same vector, so both bodies stay together.
     */
    public void applyProperty(PropertyVector vector) {
        applyVector(propertyBody, vector);
        if (spring != null) {
            spring.setPosition(constraintPointX, constraintPointY);
            applyVector(assistBody, vector);
        }
    }

    @Override
    public String toString() {
        return "ConstraintBehavior{" +
                "sPhysicalSizeToPixelsRatio=" + Units.sPhysicalSizeToPixelsRatio +
                ", mConstraintRect=" + constraintRect +
                ", mShouldFixXSide=" + shouldFixXSide +
                ", mShouldFixYSide=" + shouldFixYSide +
                ", mConstraintPointX=" + constraintPointX +
                ", mConstraintPointY=" + constraintPointY +
                ", mOverBoundsState=" + overBoundsState +
                ", mCollisionMode=" + collisionMode +
                ", type=" + getType() +
                ", mFirstProperty=" + firstProperty +
                ", mValueThreshold=" + valueThreshold +
                ", mTarget=" + target +
                ", mPropertyBody=" + propertyBody +
                ", mActiveUIItem=" + activeItem +
                ", mSpring=" + spring +
                ", mSpringDef=" + springDef +
                ", mIsSpringApplied=" + isSpringApplied +
                ", mIsStarted=" + isStarted +
                ", mHasCustomStartVelocity=" + hasCustomStartVelocity +
                ", mAssistBody=" + assistBody +
                '}' + "@" + hashCode();
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean isDone() {
        // Unconstrained behaviors are done once the body's speed counts as settled.
        if (isConstrained()) {
            return super.isDone();
        }
        return isSettled(propertyBody.speed);
    }
}
