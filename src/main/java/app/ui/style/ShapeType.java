/*
 * Two shapes to draw: a ring or a fan-shaped sector.
 */
package app.ui.style;

public enum ShapeType {
    /**
     * 圆环状
     */
    RING,
    /**
     * 扇形
     */
    FAN
}
