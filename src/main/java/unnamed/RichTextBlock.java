/*
 * Parses tagged text into styled segments, groups them into rows at paragraph and line breaks,
 * wraps each row to the block width and paints the lines with clipping. parse splits the text at
 * each "<", so every piece begins with its tag text. A stack of ListPosition styles tracks
 * nesting: opening tags push the current style and derive a new one, and closing tags pop it. Rows
 * collect in pendingLines and are wrapped into lines at the end of parse, so lines is complete
 * once the constructor returns.
 */
package unnamed;

import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lays out text with simple inline tags into rows, wrapped to itemKey.width pixels and painted one
 * lineHeight apart.
 */
public final class RichTextBlock {
    public long lastPaintTime;
    private Vector pendingLines;
    private Vector lines;
    public int width;
    public int lineHeight;

    public RichTextBlock(final ItemKey itemKey) {
        this.pendingLines = new Vector();
        this.lines = new Vector();
        this.lastPaintTime = System.currentTimeMillis();
        parse(this, itemKey);
        this.width = itemKey.width;
        this.lineHeight = itemKey.metrics.getFontHeight();
    }

    public final void paint(final Graphics graphics, final int n, final int n2, final int n3, final boolean b) {
        this.lastPaintTime = System.currentTimeMillis();
        int n4 = n2;
        ClipUtil.pushClip(graphics, n, n2, this.width, n3);
        // Lines are drawn from n2 downward, lineHeight apart, stopping before the first whose top
        // reaches n2 + n3; both exits pop the clip pushed above.
        for (int i = 0; i < this.lines.size(); ++i) {
            if (n4 >= n2 + n3) {
                ClipUtil.popClip(graphics);
                return;
            }
            ((ElementRow) this.lines.elementAt(i)).paint(graphics, n, n4, b);
            n4 += this.lineHeight;
        }
        ClipUtil.popClip(graphics);
    }

    public final int getLineCount() {
        return this.lines.size();
    }

    private void addLine(final ElementRow elementRow) {
        this.pendingLines.addElement(elementRow);
    }

    private static void parse(final RichTextBlock richTextBlock, final ItemKey itemKey) {
        final String[] splitTags = splitTags(itemKey.name, "<");
        ListPosition source = new ListPosition(itemKey.metrics);
        Stack stack;
        (stack = new Stack()).push(source);
        ElementRow row = new ElementRow(richTextBlock);
        for (int i = 0; i < splitTags.length; ++i) {
            final String s;
            if (!(s = splitTags[i]).trim().equals("")) {
                if (hasTag(s)) {
                    // A /p or br tag ends the current row before the piece's own text is added, so
                    // that text starts the next row.
                    if (isBreakTag(s)) {
                        richTextBlock.addLine(row);
                        row = new ElementRow(richTextBlock);
                    }
                    // Trace: "b>bold" opens and pushes; "/b>x" pops, so x takes the outer style;
                    // "/p>" both ends the row and pops; "br>" only ends the row.
                    if (isOpenTag(s)) {
                        stack.push(source);
                        source = applyTag(s, source);
                    }
                    else if (!s.startsWith("br") && !s.startsWith("BR")) {
                        if (!stack.isEmpty()) {
                            source = (ListPosition) stack.pop();
                        }
                        else {
                            System.out.println(new StringBuffer().append("RECOVERING ERROR: RAN OUT OF STYLES, CHECK FORMAT OF STRING: ").append(itemKey.name).toString());
                            source = new ListPosition(itemKey.metrics);
                        }
                    }
                }
                // The whole piece, tag text included, goes to TextSegment with the style now in
                // force; segments it reports empty are dropped.
                final TextSegment textSegment = new TextSegment(s, source);
                if (!textSegment.isEmpty()) {
                    row.add(textSegment);
                }
            }
        }
        if (row.hasItems()) {
            richTextBlock.addLine(row);
        }
        while (richTextBlock.pendingLines.size() > 0) {
            ((ElementRow) richTextBlock.pendingLines.elementAt(0)).split(richTextBlock.lines, itemKey.width);
            richTextBlock.pendingLines.removeElementAt(0);
        }
    }

    private static boolean hasTag(final String s) {
        // A piece counts as tagged only if it contains character 62; applyTag likewise takes the
        // tag as the lower-cased text before that character.
        if (s.indexOf(62) > -1) {
            return true;
        }
        return false;
    }

    private static boolean isBreakTag(final String s) {
        final String lowerCase;
        if ((lowerCase = s.toLowerCase()).startsWith("/p") || lowerCase.startsWith("br")) {
            return true;
        }
        return false;
    }

    private static boolean isOpenTag(final String s) {
        if (s.startsWith("/") || s.toLowerCase().startsWith("br")) {
            return false;
        }
        return true;
    }

    private static ListPosition applyTag(final String s, final ListPosition listPosition) {
        final ListPosition listPosition2 = new ListPosition(listPosition.metrics);
        final String lowerCase = s.substring(0, s.indexOf(62)).toLowerCase();
        applyAlignment(lowerCase, listPosition2, listPosition);
        applyEmphasis(lowerCase, listPosition2, listPosition);
        applyColor(lowerCase, listPosition2, listPosition);
        return listPosition2;
    }

    /**
     * Only a tag starting with p sets pageSize: 1 for center or centre, 8 for right, otherwise 4;
     * other tags inherit the parent's value.
     */
    private static void applyAlignment(final String str, final ListPosition listPosition, final ListPosition listPosition2) {
        listPosition.pageSize = listPosition2.pageSize;
        if (str.startsWith("p")) {
            if (str.indexOf("center") > -1 || str.indexOf("centre") > -1) {
                listPosition.pageSize = 1;
            }
            else if (str.indexOf("right") > -1 || str.indexOf("right") > -1) {
                listPosition.pageSize = 8;
            }
            else {
                listPosition.pageSize = 4;
            }
        }
    }

    /**
     * Bits are OR-ed onto the inherited style, so nesting adds up: an i tag inside a b tag gives
     * 3.
     */
    private static void applyEmphasis(final String str, final ListPosition listPosition, final ListPosition listPosition2) {
        listPosition.style = listPosition2.style;
        if (str.startsWith("u")) {
            listPosition.style |= 4;
        }
        else if (str.startsWith("b")) {
            listPosition.style |= 1;
        }
        else if (str.startsWith("i")) {
            listPosition.style |= 2;
        }
    }

    /**
     * Six hex digits after the first "0x" set both colours, and a second "0x" sets selectedColor. For
     * example "c 0xff0000 0x0000ff" gives 0xFF0000 and 0x0000FF. Fewer than six digits throws, and
     * the exception is caught here, keeping whatever was already assigned.
     */
    private static void applyColor(final String str, final ListPosition listPosition, final ListPosition listPosition2) {
        listPosition.color = listPosition2.color;
        listPosition.selectedColor = listPosition2.selectedColor;
        try {
            if (!str.startsWith("c")) {
                return;
            }
            if (str.indexOf("0x") <= -1) {
                return;
            }
            listPosition.color = Integer.parseInt(str.substring(str.indexOf("0x") + 2, str.indexOf("0x") + 8), 16);
            listPosition.selectedColor = listPosition.color;
            String s;
            if ((s = str.substring(str.indexOf("0x") + 3)).indexOf("0x") <= -1) {
                return;
            }
            listPosition.selectedColor = Integer.parseInt(s.substring(s.indexOf("0x") + 2, s.indexOf("0x") + 8), 16);
        }
        catch (Exception ex) {
            System.out.println("ERROR EXTRACTING COLOR TAG INFO ONLY 0x FORMAT SUPPORTED");
            ex.printStackTrace();
        }
    }

    /**
     * Counts one piece more than the separators not at the very end, so a trailing separator adds
     * no empty piece. Trace with "<": "a<b>c<" has separators at 1 and 5, only the first counts,
     * giving ["a", "b>c"]. A leading separator yields an empty first piece, which parse skips.
     */
    public static String[] splitTags(String substring, final String s) {
        int n = 1;
        int n2 = 0;
        while (substring.indexOf(s, n2) > -1) {
            if (substring.indexOf(s, n2) + s.length() < substring.length()) {
                ++n;
            }
            n2 = substring.indexOf(s, n2) + 1;
        }
        final String[] array = new String[n];
        for (int i = 0; i < n; ++i) {
            if (substring.indexOf(s) > -1) {
                array[i] = substring.substring(0, substring.indexOf(s));
                substring = substring.substring(substring.indexOf(s) + s.length(), substring.length());
            }
            else {
                array[i] = substring;
            }
        }
        return array;
    }
}
