/*
 * Holds an image as a grid of tiles and can rescale it into tiles of at most 32 by 32 pixels built
 * with Image.createRGBImage. resize picks the target size, and fillTiles cuts the target into a
 * tile grid and maps each tile to a source region. createTile then fills that tile by
 * nearest-neighbour sampling, an unscaled copy or box averaging, reading the source through
 * copyRow from either one Image or the current tile grid. draw lays the grid out from an anchor
 * point. A null image leaves no tiles, so draw paints nothing and both sizes are 0.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledImage {
    /**
     * Rows of tiles; heights are summed down the first column and widths along the first row, and
     * draw places tiles at multiples of tiles[0][0]'s size.
     */
    public Image[][] tiles;

    public TiledImage(Image image) {
        setImage(image);
    }

    /**
     * Nulls every tile reference so the old grid can be collected before the new one takes its
     * place.
     */
    private void clear() {
        if (tiles != null) {
            for (int i = 0; i < tiles.length; i++) {
                if (tiles[i] != null) {
                    for (int j = 0; j < tiles[i].length; j++) {
                        tiles[i][j] = null;
                    }
                }
                tiles[i] = null;
            }

            tiles = null;
        }
    }

    /**
     * Returns c * a / b with the quotient a / b kept in 13-bit fixed point; for a=100, b=50, c=20:
     * (100<<13)/50 = 16384, times 20 is 327680, shifted back gives 40.
     */
    private static int scaleFactor(int a, int b, int c) {
        return (c * ((a << 13) / b)) >> 13;
    }

    /**
     * w or h may be 0 to keep the aspect ratio from the other; with no tiles nothing happens. An
     * OutOfMemoryError from building the tiles reaches the caller with the old tiles still in
     * place, since they are replaced only at the end.
     */
    public final void resize(int w, int h, int op) throws OutOfMemoryError {
        if (tiles != null) {
            tile(true, tiles, w, h, op);
        }
    }

    /**
     * Sum of the first column's tile heights, or 0 with no tiles.
     */
    public final int getHeight2() {
        if (tiles != null) {
            return totalHeight(tiles);
        } else {
            return 0;
        }
    }

    /**
     * Sum of the first row's tile widths, or 0 with no tiles.
     */
    public final int getWidth2() {
        if (tiles != null) {
            return totalWidth(tiles);
        } else {
            return 0;
        }
    }

    private static int totalHeight(Image[][] tile) {
        if (tile != null) {
            int totalHeight = 0;

            for (int r = 0; r < tile.length; r++) {
                totalHeight += tile[r][0].getHeight();
            }

            return totalHeight;
        } else {
            return 0;
        }
    }

    private static int totalWidth(Image[][] tile) {
        if (tile != null) {
            int totalWidth = 0;

            for (int c = 0; c < tile[0].length; c++) {
                totalWidth += tile[0][c].getWidth();
            }

            return totalWidth;
        } else {
            return 0;
        }
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        if (tiles == null) {
            return;
        }

        // Moves the corner by the anchor: bottom shifts up the full height and vertical centre
        // half of it, and right and horizontal centre do the same with the width.
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= totalHeight(tiles);
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= totalHeight(tiles) / 2;
        }

        if ((anchor & Graphics.RIGHT) != 0) {
            x -= totalWidth(tiles);
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= totalWidth(tiles) / 2;
        }

        // Every tile except those in the last row and column has the same size, so multiples of
        // the first tile's size give each position.
        int tileWidth = tiles[0][0].getWidth();
        int tileHeight = tiles[0][0].getHeight();

        for (int j = 0; j < tiles.length; j++) {
            for (int k = 0; k < tiles[j].length; k++) {
                // TOP | LEFT, since the anchor offsets were already applied above.
                g.drawImage(tiles[j][k], x + (tileWidth * k), y + (tileHeight * j), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * When the grid is one tile wider than 32, or its first tile is taller than 32, that first
     * tile alone becomes the source. A zero w is derived from h and the source aspect, and a zero
     * h from the resulting width; a 200 by 100 image with w 0 and h 50 gets width 50*200/100 =
     * 100.
     */
    private void tile(boolean multi, Object src, int w, int h, int op) throws OutOfMemoryError {
        if (multi && ((((Image[][]) src).length == 1) && (((Image[][]) src)[0].length == 1) && (((Image[][]) src)[0][0].getWidth() > 32) || (((Image[][]) src)[0][0].getHeight() > 32))) {
            tile(false, ((Image[][]) src)[0][0], w, h, op);
        } else {

            int totalHeight = multi ? totalHeight((Image[][]) src) : ((Image) src).getHeight();
            int totalWidth = multi ? totalWidth((Image[][]) src) : ((Image) src).getWidth();
            int scaledWidth = w == 0 ? scaleFactor(totalWidth, totalHeight, h) : w;
            int scaledHeight = h == 0 ? scaleFactor(totalHeight, totalWidth, scaledWidth) : h;

            fillTiles(multi, src, 0, 0, totalWidth, totalHeight, scaledWidth, scaledHeight, op);
        }
    }

    private void fillTiles(boolean multi, Object src, int x, int y, int srcWidth, int srcHeight, int tileWidth, int tileHeight, int op) {
        // On platforms whose name matches both checks, nothing is rebuilt while the current image
        // is over 252 wide or 80 high, so the tiles stay as they are.
        if ((GekkoMIDlet.getPlatformName().toUpperCase().indexOf("NOKIA") > -1) && (GekkoMIDlet.getPlatformName().indexOf("6630") > -1) && ((getWidth2() > 252) || (getHeight2() > 80))) {
            return;
        }

        // Output grid is ceil(size / 32) tiles each way, with the last holding the remainder; a
        // width of 70 gives 3 columns of 32, 32 and 6.
        int numTilesX = tileWidth > 32 ? (tileWidth >> 5) + ((tileWidth % 32) != 0 ? 1 : 0) : 1;
        int numTilesY = tileHeight > 32 ? (tileHeight >> 5) + ((tileHeight % 32) != 0 ? 1 : 0) : 1;
        int actualTileWidth = tileWidth > 32 ? (tileWidth - ((numTilesX - 1) << 5)) : tileWidth;
        int actualTileHeight = tileHeight > 32 ? (tileHeight - ((numTilesY - 1) << 5)) : tileHeight;

        // Source pixels per 32 output pixels; with srcWidth 140 and tileWidth 70 it is 64, so
        // column col starts at source x col*64.
        int stepX = (srcWidth << 5) / tileWidth;
        int stepY = (srcHeight << 5) / tileHeight;

        int currentX = 0;
        int currentY = 0;

        int h = 0;
        int k = 0;

        Image[][] image = new Image[numTilesY][numTilesX];

        for (int row = 0; row < numTilesY; row++) {
            int desiredHeight = row == (numTilesY - 1) ? actualTileHeight : 32;
            currentY = (row * srcHeight << 5) / tileHeight;

            for (int col = 0; col < numTilesX; col++) {
                int desiredWidth = col == (numTilesX - 1) ? actualTileWidth : 32;
                currentX = (col * srcWidth << 5) / tileWidth;

                // Edge tiles take the rest of the source instead of a full step, so rounding never
                // drops source pixels; in the example the last column reads 140 - 128 = 12 source
                // columns.
                if ((col == (numTilesX - 1)) && (row == (numTilesY - 1))) {
                    h = srcWidth - currentX;
                    k = srcHeight - currentY;
                } else if (col == (numTilesX - 1)) {
                    h = srcWidth - currentX;
                    k = stepY;
                } else if (row == (numTilesY - 1)) {
                    h = stepX;
                    k = srcHeight - currentY;
                } else {
                    h = stepX;
                    k = stepY;
                }

                try {
                    // The helper cache is sized for this tile's source region and cleared after
                    // each tile, also when memory runs out, before the error is rethrown.
                    RgbImageHelper.allocateCache(h, k);
                    image[row][col] = createTile(multi, src, x + currentX, y + currentY, h, k, desiredWidth, desiredHeight, op);
                    RgbImageHelper.clearCache();
                } catch (OutOfMemoryError e2) {
                    RgbImageHelper.clearCache();
                    throw e2;
                }
            }
        }

        // The old grid is replaced only once every tile is built.
        clear();
        tiles = null;
        tiles = image;
    }

    /**
     * Builds one desiredWidth by desiredHeight tile from the w by h source region at x,y: op 0
     * samples nearest pixels, op -1 copies the region unscaled, and any other op averages. An
     * Error triggers a garbage collection and is rethrown; any other exception is printed and
     * yields a null tile.
     */
    private static Image createTile(boolean multi, Object src, int x, int y, int w, int h, int desiredWidth, int desiredHeight, int op) throws OutOfMemoryError {
        try {
            int[] data = new int[desiredWidth * desiredHeight];

            if (op == 0) {
                fillNearest(data, multi, src, x, y, w, h, desiredWidth, desiredHeight);
            } else if (op == -1) {
                copyRow(data, multi, src, 0, w, x, y, w, h);
            } else {
                fillAveraged(data, multi, src, x, y, w, h, desiredWidth, desiredHeight);
            }

            Image result = Image.createRGBImage(data, desiredWidth, desiredHeight, true);
            return result;
        } catch (Error err) {
            System.gc();
            throw err;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Two-pass box filter in 13-bit fixed point: each source row is first reduced to desiredWidth
     * columns stored as separate channel bytes, then each column of that is reduced to
     * desiredHeight rows. Alpha is averaged over every pixel in a span but colour only over pixels
     * with non-zero alpha, so transparent pixels do not darken edges.
     */
    private static void fillAveraged(int[] out, boolean multi, Object src, int x, int y, int w, int h, int desiredWidth, int desiredHeight) {
        int[] pixelBuffer = new int[w];

        int stepX = (w << 13) / desiredWidth;
        int stepY = (h << 13) / desiredHeight;

        byte[] r = new byte[desiredWidth * h];
        byte[] g = new byte[r.length];
        byte[] b = new byte[r.length];
        byte[] a = new byte[r.length];

        int alphaIndex = 0;

        // Horizontal pass: average source columns into one row of channel bytes.
        for (int i = 0; i < h; i++) {
            copyRow(pixelBuffer, multi, src, 0, w, x, y + i, w, 1);

            for (int j = 0; j < desiredWidth; j++) {
                // Spans include both ends, so neighbours share a pixel: w 64 to desiredWidth 32
                // gives stepX 16384 and spans 0..2, 2..4 and so on; the last span is cut at w-1.
                int startX = (j * stepX) >> 13;
                int endX = ((j + 1) * stepX) >> 13;

                if (endX >= w) {
                    endX = w - 1;
                }

                int count = endX - startX + 1;

                int greenSum = 0;
                int blueSum = 0;
                int opaqueCount = 0;
                int transparencySum = 0;
                int redSum = 0;

                for (int k = startX; k <= endX; k++) {
                    transparencySum += ((pixelBuffer[k] >> 24) & 0xFF);

                    if (((pixelBuffer[k] >> 24) & 0xFF) != 0) {
                        redSum += ((pixelBuffer[k] >> 16) & 0xFF);
                        greenSum += ((pixelBuffer[k] >> 8) & 0xFF);
                        blueSum += (pixelBuffer[k] & 0xFF);
                        opaqueCount++;
                    }
                }

                // A span of only transparent pixels becomes fully transparent black.
                if (opaqueCount > 0) {
                    a[alphaIndex] = (byte) (transparencySum / count);
                    r[alphaIndex] = (byte) (redSum / opaqueCount);
                    g[alphaIndex] = (byte) (greenSum / opaqueCount);
                    b[alphaIndex] = (byte) (blueSum / opaqueCount);
                } else {
                    a[alphaIndex] = 0;
                    r[alphaIndex] = 0;
                    g[alphaIndex] = 0;
                    b[alphaIndex] = 0;
                }

                alphaIndex++;
            }
        }

        // Vertical pass: average the channel rows into the output pixels.
        for (int i = 0; i < desiredWidth; i++) {
            // k walks output column i down the rows; m walks the same column of the intermediate
            // arrays.
            for (int j = 0, k = i; j < desiredHeight; j++, k += desiredWidth) {
                int startY = (j * stepY) >> 13;
                int endY = ((j + 1) * stepY) >> 13;

                if (endY >= h) {
                    endY = h - 1;
                }

                int count = (endY - startY) + 1;

                int opaqueCount = 0;
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int alphaSum = 0;

                for (int l = startY, m = i + (startY * desiredWidth); l <= endY; l++, m += desiredWidth) {
                    alphaSum += (a[m] & 0xFF);

                    if ((a[m] & 0xFF) != 0) {
                        redSum += (r[m] & 0xFF);
                        greenSum += (g[m] & 0xFF);
                        blueSum += (b[m] & 0xFF);

                        opaqueCount++;
                    }
                }

                if (opaqueCount > 0) {
                    out[k] = ((alphaSum / count) << 24) | ((redSum / opaqueCount) << 16) | ((greenSum / opaqueCount) << 8) | (blueSum / opaqueCount);
                } else {
                    out[k] = 0;
                }
            }
        }
    }

    /**
     * For each output row, fetches the one source row it maps to and picks pixels at sx = j*stepX
     * >> 13; scaling 64 to 32 takes every second pixel.
     */
    private static void fillNearest(int[] argb, boolean multi, Object src, int x, int y, int w, int h, int desiredWidth, int desiredHeight) {
        int[] pixelBuffer = new int[w];

        int stepX = (w << 13) / desiredWidth;
        int stepY = (h << 13) / desiredHeight;

        int index = 0;

        for (int i = 0; i < desiredHeight; i++) {
            int sy = i * stepY >> 13;

            copyRow(pixelBuffer, multi, src, 0, w, x, y + sy, w, 1);

            for (int j = 0; j < desiredWidth; j++) {
                int sx = j * stepX >> 13;
                argb[index++] = pixelBuffer[sx];
            }
        }
    }

    /**
     * Reads from the single Image when multi is false, otherwise from the tile grid; every call
     * here passes offset 0.
     */
    private static void copyRow(int[] argb, boolean multi, Object src, int offset, int scanlength, int x, int y, int w, int h) {
        if (!multi) {
            RgbImageHelper.getRgbCached(argb, (Image) src, offset, scanlength, x, y, w, h);
        } else {
            getRgbFromTiles(argb, (Image[][]) src, offset, scanlength, x, y, w, h);
        }
    }

    /**
     * Reads a strip of w pixels starting at x,y in grid coordinates, crossing tiles left to right
     * within the one tile row that holds y; the row-by-row callers pass h 1.
     */
    private static void getRgbFromTiles(int[] argb, Image[][] src, int offset, int scanlength, int x, int y, int w, int h) {
        if ((src.length == 1) && (src[0].length == 1)) {
            RgbImageHelper.getRgbCached(argb, src[0][0], offset, scanlength, x, y, w, h);
            return;
        }

        // The RGB cache holds a region of one image, and these reads go to several tiles.
        RgbImageHelper.clearCache();
        int fullWidth = w;

        // tileRow holds the remaining y until the containing row is found, then that row's index.
        int tileRow = y;
        // Ends as y's offset inside the found row: tile heights 32 and 32 with y 40 give tileRow 1
        // and destY 8.
        int destY = y;

        for (int row = 0; row < src.length; row++) {
            tileRow -= src[row][0].getHeight();

            if (tileRow < 0) {
                tileRow = row;
                row = src.length;
            } else {
                destY = tileRow;
            }
        }

        // tempX holds the remaining x until the containing column is found, then that column's index.
        int tempX = x;
        // Ends as x's offset inside the found tile: widths 32, 32, 32 with x 40 give tile 1,
        // sourceX 8, and 24 pixels left in that tile.
        int sourceX = x;

        for (int col = 0; col < src[tileRow].length; col++) {
            tempX -= src[tileRow][col].getWidth();

            if (tempX <= 0) {
                tempX = col;
                col = src[tileRow].length;
            } else {
                sourceX = tempX;
            }
        }

        int remainX = src[tileRow][tempX].getWidth() - sourceX;

        // Reads the rest of the current tile, then following tiles, trimming the last read to what
        // is left of w; with x 40 and w 30 it reads 24 pixels, then 6.
        for (int col = tempX; col < src[tileRow].length; col++) {
            if (remainX > w) {
                remainX = w;
            } else {
                w -= remainX;
            }

            try {
                RgbImageHelper.getRgbCached(argb, src[tileRow][col], offset, scanlength, sourceX, destY, remainX, h);
            } catch (Exception exception) {
                // A failed read is printed and skipped, leaving those pixels of argb as they were.
                exception.printStackTrace();
            }

            offset += remainX;

            // offset counts pixels copied from a start of 0, so the strip is done once it reaches
            // the requested width.
            if (offset >= fullWidth) {
                return;
            }

            sourceX = 0;

            if ((col + 1) < src[tileRow].length) {
                remainX = src[tileRow][col + 1].getWidth();
            }
        }
    }

    /**
     * A null image leaves tiles null; otherwise it becomes a one-tile grid.
     */
    private void setImage(Image image) {
        if (image == null) {
            return;
        }

        tiles = new Image[][]{{image}};
    }
}
