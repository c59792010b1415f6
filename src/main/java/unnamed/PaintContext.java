package unnamed;

/**
 * The area to paint in one frame. include adds rectangles to it, and painting skips whatever does
 * not intersect it. setBounds sets the limits the area is kept within and empties it.
 */
public final class PaintContext {
    public int x;
    public int y;
    /** The first row below the area. */
    public int bottom;
    private int right;
    private int minX;
    private int minY;
    private int maxX;
    private int maxY;

    public PaintContext(int x, int y, int width, int height) {
        setBounds(x, y, width, height);
    }

    public final void setBounds(int x, int y, int width, int height) {
        minX = x;
        minY = y;
        maxX = x + width;
        maxY = y + height;
        this.x = x;
        this.y = y;
        right = x;
        bottom = y;
    }

    /**
     * Grows the area to the smallest rectangle holding both. An empty rectangle adds nothing.
     */
    public final void include(int x, int y, int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        int right = x + width;
        int bottom = y + height;
        if (getWidth() > 0 && getHeight() > 0) {
            x = Math.min(x, this.x);
            y = Math.min(y, this.y);
            right = Math.max(right, this.right);
            bottom = Math.max(bottom, this.bottom);
        }
        this.x = Math.max(x, minX);
        this.y = Math.max(y, minY);
        this.right = Math.max(this.x, Math.min(right, maxX));
        this.bottom = Math.max(this.y, Math.min(bottom, maxY));
    }

    /**
     * An empty rectangle, such as a widget of height 0, intersects nothing.
     */
    public final boolean intersects(int x, int y, int width, int height) {
        return width > 0 && height > 0 && x < right && x + width > this.x && y < bottom && y + height > this.y;
    }

    public final int getWidth() {
        return right - x;
    }

    public final int getHeight() {
        return bottom - y;
    }

    /**
     * Fills out with x, y, width and height, and returns it.
     */
    public final int[] toArray(int[] out) {
        out[0] = x;
        out[1] = y;
        out[2] = getWidth();
        out[3] = getHeight();
        return out;
    }
}
