package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One run of rich text in a single format. ListPosition gives the colours (color normal,
 * selectedColor selected), the Font style bits (style) and the row alignment.
 */
public final class TextSegment {
    public ListPosition format;
    private String text;
    private TextFont font;
    private TextFont selectedFont;

    /**
     * piece is what follows a '<' in the source text; any tag text up to '>' is dropped, so
     * "b>bold" keeps "bold".
     */
    public TextSegment(String piece, ListPosition format) {
        this.format = format;
        int end = piece.indexOf('>');
        text = end > -1 ? piece.substring(end + 1) : piece;
    }

    public final boolean isEmpty() {
        return text.length() == 0;
    }

    /**
     * The first run of a row drops its leading blanks.
     */
    public final void startLine() {
        int start = 0;
        while (start < text.length() && text.charAt(start) == ' ') {
            start++;
        }
        text = text.substring(start);
    }

    public final int getWidth() {
        return getFont(false).stringWidth(text);
    }

    /**
     * Returns the advance, the width of the text drawn.
     */
    public final int paint(Graphics g, int x, int y, boolean selected) {
        TextFont f = getFont(selected);
        f.drawString(g, text, x, y, Graphics.TOP | Graphics.LEFT);
        return f.stringWidth(text);
    }

    /**
     * Cuts off the head that fits in maxWidth - usedWidth, at the last blank where there is one,
     * and keeps the rest. With no blank to break at, a row already in use gets null and the run
     * moves whole to the next row; an empty row (usedWidth 0) gets at least one character.
     */
    public final TextSegment split(int maxWidth, int usedWidth) {
        if (usedWidth == 0) {
            startLine();
        }
        TextFont f = getFont(false);
        // Longest prefix no wider than the room left.
        int fit = 0;
        int over = text.length() + 1;
        while (over - fit > 1) {
            int mid = (fit + over) / 2;
            if (f.stringWidth(text.substring(0, mid)) <= maxWidth - usedWidth) {
                fit = mid;
            } else {
                over = mid;
            }
        }
        int cut = text.lastIndexOf(' ', fit);
        if (cut <= 0) {
            if (usedWidth > 0) {
                return null;
            }
            cut = Math.min(Math.max(fit, 1), text.length());
        }
        TextSegment head = new TextSegment("", format);
        head.text = text.substring(0, cut);
        text = text.substring(cut);
        return head;
    }

    private TextFont getFont(boolean selected) {
        if (selected) {
            if (selectedFont == null) {
                selectedFont = format.metrics.createFont(format.selectedColor, format.style);
            }
            return selectedFont;
        }
        if (font == null) {
            font = format.metrics.createFont(format.color, format.style);
        }
        return font;
    }
}
