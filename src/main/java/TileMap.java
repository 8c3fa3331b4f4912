import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    private int tilesWide; // grid cells per view (+2 padding)
    private int tilesHigh; // grid cells per view (+2 padding)
    private int viewWidth; // pixels, including padding
    private int viewHeight; // pixels, including padding
    private Image bgImage; // the cached tiled background
    private Image frameImage;
    private Graphics bgGraphics; // graphics context for the background
    private Graphics frameGraphics;
    private int scrollX; // background scroll X in pixels
    private int scrollY; // background scroll Y in pixels
    public int cameraX; // camera X in world pixels
    public int cameraY; // camera Y in world pixels
    public int mapWidth; // cells wide
    public int mapHeight; // cells high
    public int mapMode = 0;
    public int mapType;
    public int mapIndex = 0;
    public int mapLevel;
    public Image[] sprites; // individual sprites, to be rendered over the top of the map
    public static int spriteCount;
    public Image[] tileImages; // the tile images to be re-used in rendering
    public static int tileImageCount;
    public short[] mapCells; // flat array holding index map
    private Image[] flippedTiles; // cache for the horizontally flipped tiles
    public byte[][] tileInfo; // cache of tile extents
    public int tileInfoCount;
    public int mapPixelWidth;
    public int mapPixelHeight;
    private int maxTileX; // index of the last tile column in the tile sheet
    public int fontSpriteBase;
    public int altFontSprite;
    public int charWidth;
    public int charHeight;
    public Image[][] imageBanks;
    private short[] commands;
    public int commandCount;

    public TileMap() {
    }

    // allocate the image and command buffers
    public void allocateBuffers() {
        // tileInfo must be set before this call, since its length sizes image bank 0. The three
        // extra sprite slots hold the fixed sprites.
        imageBanks = new Image[1][tileInfo.length];
        // 2000 shorts hold 333 commands. Queuing more throws, and the count only drops in
        // clearCommands.
        commands = new short[2000];
        sprites = new Image[spriteCount + 3];
        tileImages = new Image[tileImageCount];
        flippedTiles = new Image[tileImageCount];
    }

    // set the size of the view window
    public void setViewSize(int width, int height) {
        tilesWide = width + 2;
        tilesHigh = height + 2;
        viewWidth = (width + 2) << 3;
        viewHeight = (height + 2) << 3;
        // clear any old buffers
        bgImage = null;
        frameImage = null;
        bgGraphics = null;
        frameGraphics = null;
        // creat the background and frame buffers
        bgImage = Image.createImage(viewWidth, viewHeight);
        // The frame is the view without its one-tile border on each side: width 20 gives tilesWide
        // 22, viewWidth 176 and a 160-pixel frame.
        frameImage = Image.createImage(viewWidth - 16, viewHeight - 16);
        // get the graphics context for the background buffer
        bgGraphics = bgImage.getGraphics();
        frameGraphics = frameImage.getGraphics();
    }

    // construct the flipped tile cache
    public void createFlippedTiles() {
        try {
            flippedTiles[0] = null;
            flippedTiles[1] = null;
            flippedTiles[0] = mirrorHorizontal(tileImages[0]);
            flippedTiles[1] = mirrorHorizontal(tileImages[1]);
            // maxTileX is the last 8-pixel column of the flipped sheet, 15 for a 128-wide sheet.
            // Only sheets 0 and 1 are mirrored, so tileImageCount must be at least 2. Failures are
            // ignored.
            maxTileX = (flippedTiles[0].getWidth() >> 3) - 1;
        } catch (Exception e) {
        }
    }

    private void drawTiles(int x, int y, int width, int height, int skipOffset) {
        // draws the map tiles covering the given region of the background buffer;
        // a cell equal to the one skipOffset further on in the map is not redrawn.
        // the background buffer wraps around, so first work out where the
        // wrap point lies in tile cells, the staggered wrap point in the
        // other direction, and finally the actual base tile
        int tileOffX = (scrollX >> 3) % tilesWide;
        int tileOffY = (scrollY >> 3) % tilesHigh;
        int subX = ((scrollX & 7) * tilesHigh) >> 3;
        int subY = ((scrollY & 7) * tilesWide) >> 3;
        int baseTileX = (scrollX >> 3) - tileOffX;
        int baseTileY = (scrollY >> 3) - tileOffY;

        int cy = y;
        while (height > 0) {
            // Each piece stays inside one 8-pixel cell and wraps at the buffer edge, so a region
            // may straddle the wrap point.
            int stepH = (8 - (cy & 7));
            if (stepH > height) {
                stepH = height;
            }

            int cx = x;
            int remW = width;
            while (remW > 0) {
                int stepW = (8 - (cx & 7));
                if (stepW > remW) {
                    stepW = remW;
                }

                int tileX = baseTileX + (cx >> 3);
                int tileY = baseTileY + (cy >> 3);

                // cells before the wrap point of the buffer come from
                // the next block of the map
                if ((cx >> 3) < tileOffX || ((cx >> 3) == tileOffX && (cy >> 3) < subX)) {
                    tileX += tilesWide;
                }
                if ((cy >> 3) < tileOffY || ((cy >> 3) == tileOffY && (cx >> 3) < subY)) {
                    tileY += tilesHigh;
                }

                int idx = tileX + tileY * mapWidth;
                short cell = mapCells[idx];
                // Cells whose value matches the cell that held this buffer slot before, skipOffset
                // map entries away, are not redrawn. An offset of 0 redraws everything.
                if (skipOffset == 0 || cell != mapCells[idx + skipOffset]) {
                    bgGraphics.setClip(cx, cy, stepW, stepH);
                    // Cell bits: 15 selects the flipped sheet, 4 picks sheet 0 or 1, 0-3 give the
                    // sheet column and 5-8 the sheet row. For 0x0043 that is sheet 0, column 3,
                    // row 2, so the sheet is drawn 24 pixels left and 16 up.
                    if ((cell & 0x8000) == 0) {
                        bgGraphics.drawImage(tileImages[(cell & 0x10) >> 4],
                                (cx & ~7) - ((cell & 15) << 3),
                                (cy & ~7) - ((cell & 0x1e0) >> 2), 20);
                    } else {
                        bgGraphics.drawImage(flippedTiles[(cell & 0x10) >> 4],
                                (cx & ~7) - ((maxTileX - (cell & 15)) << 3),
                                (cy & ~7) - ((cell & 0x1e0) >> 2), 20);
                    }
                }

                cx += stepW;
                if (cx >= viewWidth) {
                    cx -= viewWidth;
                }
                remW -= stepW;
            }

            cy += stepH;
            if (cy >= viewHeight) {
                cy -= viewHeight;
            }
            height -= stepH;
        }
    }

    // clamp the value between min and max
    private int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    // load the fixed sprites stored at the end of the sprite array
    public void loadFixedSprites() {
        try {
            // The fixed sprites take the last three slots reserved by allocateBuffers.
            sprites[sprites.length - 1] = Image.createImage("/10.png");
            sprites[sprites.length - 2] = Image.createImage("/6.png");
            sprites[sprites.length - 3] = Image.createImage("/8.png");
        } catch (Exception e) {
            System.out.println("in createPNG " + e);
        }
    }

    // load a single sprite by index
    public void loadSprite(int i) {
        try {
            if (sprites[i] == null) // is it already loaded?
            {
                // Filled slots are kept, so a sprite loads once until its slot is cleared.
                sprites[i] = Image.createImage("/" + i + ".png");
            }
        } catch (Exception e) {
            System.out.println("in createPNG " + e);
        }
    }

    // set the camera to the given values and adjust scroll accordingly
    public void setCamera(int x, int y) {
        // clamp the camera to the map, allowing one full tile of padding
        cameraX = clamp(x, 0, mapWidth * 8 - viewWidth + 16);
        cameraY = clamp(y, 0, mapHeight * 8 - viewHeight + 16);
        // scroll is one tile behind the camera
        scrollX = clamp(x - 8, 0, mapWidth * 8 - viewWidth);
        scrollY = clamp(y - 8, 0, mapHeight * 8 - viewHeight);
        // redraw the whole background buffer
        drawTiles(0, 0, viewWidth, viewHeight, 0);
    }

    // change the camera over time to the given coords
    public void scrollTo(int x, int y) {
        // we approach the target one tile boundary at a time
        int dx = clamp(x, 0, mapWidth * 8 - viewWidth + 16);
        while (cameraX > dx) {
            // distance to the previous tile boundary
            int step = cameraX - ((cameraX - 1) & ~7);
            // we don't want to take ourselves too far over the target
            if (step > cameraX - dx) {
                step = cameraX - dx;
            }
            cameraX -= step;
            // The buffer only scrolls while the camera is at least one tile from either end.
            // Inside that border the padding tile shows and scrollX stays clamped as setCamera
            // sets it.
            if (cameraX >= 8 && cameraX < mapWidth * 8 - viewWidth + 8) {
                // scroll the background and draw the newly exposed column
                scrollX -= step;
                // Only the rows for these step pixels are redrawn. Each pixel of scroll covers
                // tilesHigh / 8 rows, so a column is complete after 8 pixels. With tilesHigh 22,
                // going from 2 to 5 redraws pixel rows 40 up to 104.
                int sy = ((scrollX & 7) * tilesHigh) & ~7;
                int ey = (((scrollX & 7) + step) * tilesHigh) & ~7;
                drawTiles((scrollX & ~7) % viewWidth, sy, 8, ey - sy, tilesWide);
            }
        }
        while (cameraX < dx) {
            int step = ((cameraX + 8) & ~7) - cameraX;
            if (step > dx - cameraX) {
                step = dx - cameraX;
            }
            cameraX += step;
            if (cameraX > 8 && cameraX <= mapWidth * 8 - viewWidth + 8) {
                int sy = ((scrollX & 7) * tilesHigh) & ~7;
                int ey = (((scrollX & 7) + step) * tilesHigh) & ~7;
                // sy and ey use the scroll before the step. The column drawn is the one leaving on
                // the left, and it receives the tiles of the next block.
                int sx = scrollX;
                scrollX += step;
                drawTiles((sx & ~7) % viewWidth, sy, 8, ey - sy, -tilesWide);
            }
        }
        dx = clamp(y, 0, mapHeight * 8 - viewHeight + 16);
        while (cameraY > dx) {
            int step = cameraY - ((cameraY - 1) & ~7);
            if (step > cameraY - dx) {
                step = cameraY - dx;
            }
            cameraY -= step;
            if (cameraY >= 8 && cameraY < mapHeight * 8 - viewHeight + 8) {
                scrollY -= step;
                int sx = ((scrollY & 7) * tilesWide) & ~7;
                int ex = (((scrollY & 7) + step) * tilesWide) & ~7;
                drawTiles(sx, (scrollY & ~7) % viewHeight, ex - sx, 8, mapWidth * tilesHigh);
            }
        }
        while (cameraY < dx) {
            int step = ((cameraY + 8) & ~7) - cameraY;
            if (step > dx - cameraY) {
                step = dx - cameraY;
            }
            cameraY += step;
            if (cameraY > 8 && cameraY <= mapHeight * 8 - viewHeight + 8) {
                int sx = ((scrollY & 7) * tilesWide) & ~7;
                int ex = (((scrollY & 7) + step) * tilesWide) & ~7;
                int sy = scrollY;
                scrollY += step;
                drawTiles(sx, (sy & ~7) % viewHeight, ex - sx, 8, -mapWidth * tilesHigh);
            }
        }
    }

    // load a range of images from a packed resource
    public void loadImages(int sIndex, int eIndex, String name) {
        DataInputStream is = null;
        int index = 0;
        try {
            is = new DataInputStream(
                    getClass().getResourceAsStream(name));
            // Resource layout is an int header length followed by that many bytes, then an int
            // size and the encoded image for each image. Indices sIndex to eIndex are read
            // inclusive and in order. On error the index reached is printed and earlier images
            // stay loaded.
            is.skipBytes(is.readInt());
            for (index = sIndex; index <= eIndex; index++) {
                int s = is.readInt();
                byte[] imageData = new byte[s];
                is.readFully(imageData);
                imageBanks[0][index] = Image.createImage(imageData, 0, imageData.length);
            }
            is.close();
            is = null;
        } catch (Exception e) {
            System.out.println("Error in createImages " + index + " " + e);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            is = null;
        }
    }

    public void releaseImage(int index, int bank) {
        imageBanks[bank][index] = null;
    }

    /**
     * Queue and render methods share one lock, so render never reads a half-written command.
     */
    public synchronized void queuePrimitive(int x, int y, int x2, int y2, int type) {
        commands[commandCount++] = (short) x;
        commands[commandCount++] = (short) y;
        commands[commandCount++] = (short) x2;
        commands[commandCount++] = (short) y2;
        commands[commandCount++] = (short) type;
        commands[commandCount++] = 0; // type 0 is a primitive
    }

    public synchronized void queueImage(int x, int y, int index, int bank, int flip) {
        commands[commandCount++] = (short) x;
        commands[commandCount++] = (short) y;
        commands[commandCount++] = (short) index;
        commands[commandCount++] = (short) bank;
        commands[commandCount++] = (short) flip;
        commands[commandCount++] = 1;
        // type 1 is an image
    }

    public synchronized void queueSprite(int x, int y, int index, int unused, int anchor) {
        commands[commandCount++] = (short) x;
        commands[commandCount++] = (short) y;
        commands[commandCount++] = (short) index;
        commands[commandCount++] = (short) unused;
        commands[commandCount++] = (short) anchor;
        commands[commandCount++] = 2;
        // type 2 is a sprite
    }

    public synchronized void queueClip(int x, int y, int width, int height, int type) {
        commands[commandCount++] = (short) x;
        commands[commandCount++] = (short) y;
        commands[commandCount++] = (short) width;
        commands[commandCount++] = (short) height;
        commands[commandCount++] = (short) type;
        commands[commandCount++] = 3;
    }

    public synchronized void clearCommands() {
        commandCount = 0;
    }

    // render the background and the queued commands into the frame buffer
    // and draw it to the target graphics
    public synchronized void render(Graphics g, int x, int y) {
        // type 0 = primitive, 1 = image, 2 = sprite, 3 = set clip, 4 = font character
        if (frameImage == null) {
            return;
        }
        // draw the background image over the frame image
        if ((GameScreen.currentMode != 10) && (GameScreen.loadingShown != 1)) {
            // The buffer holds world pixel p at p modulo viewWidth, so up to two copies per axis
            // stitch the wrap. Java's % keeps the start at or below 0.
            for (int j = -cameraY % viewHeight; j < viewHeight - 16; j += viewHeight) {
                for (int i = -cameraX % viewWidth; i < viewWidth - 16; i += viewWidth) {
                    frameGraphics.drawImage(bgImage, i, j, 20);
                }
            }
        }
        int clipX = 0;
        int clipY = 0;
        int clipW = 0;
        int clipH = 0;
        int clipState = 0; // 0 = no clip change pending, 1 = clip set, restore after the next command, 2 = restore clip now
        // Each command is six shorts: four arguments, a subtype, and the command kind last. Values
        // are cut to 16 bits when queued.
        for (int ptr1 = 0; ptr1 < commandCount;) {
            short x1 = commands[ptr1++];
            short y1 = commands[ptr1++];
            short x2 = commands[ptr1++];
            short y2 = commands[ptr1++];
            short type = commands[ptr1++];
            short command = commands[ptr1++];
            if (command == 0) {
                // primitive
                switch (type) {
                    case 0: // set color
                        frameGraphics.setColor(x1, y1, x2);
                        break;

                    case 1: // draw line
                        frameGraphics.drawLine(x1 - cameraX, y1 - cameraY, x2 - cameraX, y2 - cameraY);
                        break;

                    case 2: // draw arc
                        // Arcs are centred on x1, y1 with width x2 and height y2.
                        frameGraphics.drawArc(x1 - cameraX - (x2 >> 1), y1 - cameraY - (y2 >> 1), x2, y2, 0, 360);
                        break;

                    case 3: // fill arc
                        frameGraphics.fillArc(x1 - cameraX - (x2 >> 1), y1 - cameraY - (y2 >> 1), x2, y2, 0, 360);
                        break;

                    case 4: // draw rect
                        frameGraphics.drawRect(x1 - cameraX, y1 - cameraY, x2, y2);
                        break;

                    case 5: // fill rect
                        frameGraphics.fillRect(x1 - cameraX, y1 - cameraY, x2, y2);
                        break;

                    case 6: // draw round rect
                        frameGraphics.drawRoundRect(x1 - cameraX, y1 - cameraY, x2, y2, 5, 5);
                        break;

                    case 7: // fill round rect
                        frameGraphics.fillRoundRect(x1 - cameraX, y1 - cameraY, x2, y2, 5, 5);
                        break;

                    case 9: // set stroke style
                        frameGraphics.setStrokeStyle(x1);
                        break;
                }
            } else if (command == 1) {
                // tileInfo entries give the draw offset in [2] and [3]. Flips measure it from [0]
                // and [1] instead, so with info[0] at 20 and info[2] at 5, an h-flipped image is
                // placed 15 left of x.
                byte[] info = tileInfo[x2];
                if (type == 0) {
                    frameGraphics.drawImage(imageBanks[y2][x2],
                            x1 - cameraX - info[2],
                            y1 - cameraY - info[3], 20);
                } else {
                    int reflectedRow = 0;
                    int reflectedLeftEdge = 0;
                    Image reflectedRowImage = null;
                    switch (type) {
                        case 4: // h flip
                            reflectedLeftEdge = info[0] - info[2];
                            reflectedRow = info[3];
                            drawReflectedH(imageBanks[y2][x2],
                                    x1 - cameraX - reflectedLeftEdge,
                                    y1 - cameraY - reflectedRow);
                            break;

                        case 5: // v flip
                            reflectedLeftEdge = info[2];
                            reflectedRow = info[1] - info[3];
                            // A new mirrored copy is built on every draw of a v-flipped image.
                            reflectedRowImage = mirrorVertical(imageBanks[y2][x2]);
                            frameGraphics.drawImage(reflectedRowImage,
                                    x1 - cameraX - reflectedLeftEdge,
                                    y1 - cameraY - reflectedRow, 20);
                            break;
                    }
                }
            } else if (command == 2) {
                // The subtype is passed as the drawImage anchor.
                frameGraphics.drawImage(sprites[x2], x1 - cameraX, y1 - cameraY, type);
            } else if (command == 3) {
                // Subtype 0 clips only the next command. Subtype 1 clips until a subtype 2 command
                // restores it. Both save the current clip, so a second save overwrites the first.
                if (type == 0 || type == 1) {
                    if (type == 0) {
                        clipState = 1;
                    }

                    clipX = frameGraphics.getClipX();
                    clipY = frameGraphics.getClipY();
                    clipW = frameGraphics.getClipWidth();
                    clipH = frameGraphics.getClipHeight();

                    frameGraphics.setClip(x1 - cameraX, y1 - cameraY, x2, y2);
                } else if (type == 2) {
                    clipState = 2;
                }
            } else if (command == 4) {
                char c = Character.toUpperCase((char) x2);
                // Font glyphs lie 13 per row starting at ASCII 32 and use screen coordinates, not
                // camera ones: 'A' (65) is column 6, row 2. The clip is reset to the full view
                // afterwards.
                frameGraphics.setClip(x1, y1, charWidth, charHeight);
                if (y2 == 0) {
                    frameGraphics.drawImage(
                            (y2 == 0) ? sprites[fontSpriteBase] : sprites[altFontSprite],
                            x1 - ((c - 32) % 13) * charWidth,
                            y1 - ((c - 32) / 13) * charHeight, 20);
                } else {
                    frameGraphics.drawImage(sprites[fontSpriteBase + 1],
                            x1 - ((c - 32) % 13) * charWidth,
                            y1 - ((c - 32) / 13) * charHeight, 20);
                }

                frameGraphics.setClip(0, 0, viewWidth, viewHeight);
            }

            if (clipState == 1) {
                clipState = 2;
            } else if (clipState == 2) {
                frameGraphics.setClip(clipX, clipY, clipW, clipH);
                clipState = 0;
            }

        }

        // now draw the frame image onto the target graphics
        g.drawImage(frameImage, x, y, 20);
    }

    // generates a reflected version of the given image
    public Image mirrorHorizontal(Image source) {
        int lineX = 0;
        Image temp = null;
        Image mirror = null;
        try {
            temp = Image.createImage(1, source.getHeight());
            Graphics tempG = temp.getGraphics();
            mirror = Image.createImage(source.getWidth(), source.getHeight());
            Graphics g = mirror.getGraphics();
            while (lineX < source.getWidth() / 2 + 1) {
                // draw the entire source image but offset by just the
				// current line we're looking at
                tempG.drawImage(source, -lineX, 0, 20);
                // now copy that single line out and draw into the destination image
                g.setClip(lineX, 0, 1, source.getHeight());
                g.drawImage(source, 1 + (lineX * 2) - source.getWidth(), 0, 20);
                g.setClip((source.getWidth() - lineX - 1), 0, 1,
                        source.getHeight());
                g.drawImage(temp, source.getWidth() - lineX - 1, 0, 20);
                lineX++;
            }

            temp = null;
        } catch (Exception e) {
        }
        return mirror;
    }

    // draws a reflected image directly into the frame
    public void drawReflectedH(Image source, int x, int y) {
        int iw = source.getWidth();
        for (int l = 0; l < iw + 1; l++) {
            // This uses the same column swap as mirrorHorizontal but draws straight into the
            // frame. The clip is left at the whole view afterwards.
            frameGraphics.setClip(l + x, y, 1, source.getHeight());
            frameGraphics.drawImage(source, x + 1 + (l * 2) - source.getWidth(), y, 20);
            frameGraphics.setClip(l + (iw / 2) + x, y, 1, source.getHeight());
            frameGraphics.drawImage(source, x + 1 + ((l + (iw / 2)) * 2) - source.getWidth(), y, 20);
        }
        frameGraphics.setClip(0, 0, viewWidth, viewHeight);
    }

    // create a vertically reflected version of the given image
    public Image mirrorVertical(Image source) {
        Image mirror = null;
        try {
            mirror = Image.createImage(source.getWidth(), source.getHeight());
            Graphics g = mirror.getGraphics();
            int l = 0;
            for (int height = source.getHeight(), x = 0, y = 0, width = source.getWidth();
                    l < height / 2 + 1; l++) {
                // Row l takes source row height-1-l. Each pass fills one row in each half.
                g.setClip(x, y + l, width, 1);
                g.drawImage(source, x, y + 1 + (l * 2) - height, 20);
                g.setClip(x, y + l + (height >> 1), width, 1);
                g.drawImage(source, x, y + 1 + ((l + (height >> 1)) * 2) - height, 20);
            }

        } catch (Exception e) {
        }
        return mirror;
    }
}
