/*
 * Two ways a movement can run: along a straight line, or sweeping like a fan.
 */
package app.ui.style;

public enum MotionType {
    /**
     * 线性移动
     */
    LINEAR,
    /**
     * 扇形移动
     */
    SWEEP
}
