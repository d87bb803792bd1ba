import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The play screen and the game loop. What the other classes read is static, as there is one game.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    /**
     * The Graphics being painted.
     */
    public static Graphics graphics;
    /**
     * GameFont and SpriteSheet.drawFrame add these offsets to what they draw; drawSprite does not.
     */
    public static int offsetX;
    public static int offsetY;

    /**
     * Keys pressed since the last tick: bits 0-9 the keys 0-9, 10 UP, 11 DOWN, 12 LEFT, 13 RIGHT,
     * 14 FIRE, 15 the left soft key and 16 the right one.
     */
    public static int keysPressed;

    /**
     * 3 while the menu is open. dialogResult is -1 while it is open, then 1 for Yes and 0 for No.
     */
    public static int dialogMode;
    public static int dialogResult;

    public static GameFont[] fonts = {new GameFont()};
    public static int currentFont = 0;
    public static SpriteSheet uiSprite;
    public static SpriteSheet[] spriteSheets = {new SpriteSheet()};
    public static int baseImageId;
    public static int effectImageId;
    public static int effectImageAltId;
    public static int iconImageId;
    public static boolean effectsEnabled = true;

    private static String[] texts;
    private static boolean loading;
    /**
     * It starts empty and only grows, to the largest rectangle filled so far.
     */
    private static int[] rgbBuffer = new int[0];

    private final GameMidlet midlet;
    private final Menu menu = new Menu();
    // Set once every stage has run; until then paint shows the loading text.
    private EffectManager effects;

    GameCanvas(GameMidlet midlet)
    {
        this.midlet = midlet;
        setFullScreenMode(true);
        uiSprite = new SpriteSheet();
        uiSprite.add("/ui.png");
    }

    public static void setOffsetX(int x)
    {
        offsetX = x;
    }

    public static void setOffsetY(int y)
    {
        offsetY = y;
    }

    /**
     * Appends the frames of image set `set` to spriteSheets[sheet] and returns the first one's
     * index.
     */
    public static int loadImages(int set, int sheet)
    {
        // spriteSheets is static and only grows, so loading a set again appends its frames under
        // new indexes.
        return spriteSheets[sheet].add("/" + set + ".png");
    }

    public static byte[] readResource(int id, boolean unused)
    {
        return readFile("/" + id + ".bin");
    }

    private static byte[] readFile(String name)
    {
        InputStream in = GameCanvas.class.getResourceAsStream(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try
        {
            for (int b = in.read(); b != -1; b = in.read())
            {
                out.write(b);
            }
            in.close();
        }
        catch (IOException e)
        {
            // The IOException is wrapped because the callers declare none; the message keeps the
            // file name.
            throw new RuntimeException(name + ": " + e);
        }
        return out.toByteArray();
    }

    /**
     * Line id of text.txt, which is read once.
     */
    public static String getText(int id)
    {
        if (texts == null)
        {
            String all;
            try
            {
                // The charset is named because a phone's default one need not be UTF-8.
                all = new String(readFile("/text.txt"), "UTF-8");
            }
            catch (IOException e)
            {
                throw new RuntimeException("text.txt: " + e);
            }
            Vector lines = new Vector();
            // Lines split at '\n', and trim drops a '\r' before it. "a\r\nb\n" gives "a" and "b".
            // A trailing newline adds no line, and a blank line keeps its id as "".
            for (int start = 0, end; start < all.length(); start = end + 1)
            {
                end = all.indexOf('\n', start);
                end = end == -1 ? all.length() : end;
                lines.addElement(all.substring(start, end).trim());
            }
            texts = new String[lines.size()];
            lines.copyInto(texts);
        }
        // An id beyond the last line throws ArrayIndexOutOfBoundsException.
        return texts[id];
    }

    public static void beginLoading()
    {
        loading = true;
    }

    public static void endLoading()
    {
        loading = false;
    }

    public static void fillAlphaRect(Graphics graphics, int argb, int x, int y, int width, int height)
    {
        // The banner draws its bands every frame, so one buffer serves them all.
        if (rgbBuffer.length < width * height)
        {
            rgbBuffer = new int[width * height];
        }
        // Only the first width * height entries are set; with scanlength width, drawRGB reads no
        // more than those.
        for (int i = 0; i < width * height; i++)
        {
            rgbBuffer[i] = argb;
        }
        // processAlpha true makes the alpha byte of argb count.
        graphics.drawRGB(rgbBuffer, 0, width, x, y, width, height, true);
    }

    /**
     * Draws the frame centred on (x, y). Scale 4096 is 1:1, the only scale the game draws at.
     */
    public static void drawSprite(Graphics graphics, int frame, int scale, int x, int y, int transform, int unused, SpriteSheet sheet)
    {
        // scale and the last int are ignored; only the transform is passed on.
        sheet.draw(graphics, frame, x, y, transform);
    }

    public static void drawText(Graphics graphics, int id, int x, int y, int anchor)
    {
        fonts[currentFont].drawString(getText(id), x, y, anchor);
    }

    public final void run()
    {
        load();
        // Only a Yes from the menu sets dialogResult to 1 and ends the loop; the MIDlet then
        // closes.
        while (dialogResult != 1)
        {
            tick();
            try
            {
                // Ticks are at least 50 ms apart, so there are at most 20 a second.
                Thread.sleep(50);
            }
            catch (InterruptedException e)
            {
            }
        }
        midlet.notifyDestroyed();
    }

    final void load()
    {
        EffectManager manager = new EffectManager();
        // The stages run in ascending order; 3 and 4 need the image ids that earlier stages load.
        for (int state = 0; state <= 4; state++)
        {
            manager.setState(state);
        }
        effects = manager;
    }

    /**
     * One step of the game: the open menu takes the keys, else the right soft key opens it and
     * the effects move on.
     */
    final void tick()
    {
        if (dialogMode == 3)
        {
            menu.update();
            if (menu.isFinished())
            {
                // A menu that ends without a choice counts as No.
                dialogResult = menu.hasChoiceMade() ? 1 : 0;
                dialogMode = 0;
            }
        }
        else
        {
            // Bit 16 is the right soft key.
            if ((keysPressed & 0x10000) != 0)
            {
                menu.open(getText(2), 0, 0, true, false);
            }
            effects.update();
        }
        EffectLayer.frameCounter++;
        // Keys clear every tick, so a press counts for one tick; presses between ticks are OR-ed
        // together.
        keysPressed = 0;
        repaint();
    }

    protected final void keyPressed(int keyCode)
    {
        int bit = -1;
        // Digits are checked first, so 2, 4, 5, 6 and 8 count as number bits, not game actions.
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
        {
            bit = keyCode - KEY_NUM0;
        }
        else if (keyCode == -6)
        {
            bit = 15;
        }
        else if (keyCode == -7)
        {
            bit = 16;
        }
        else
        {
            switch (getGameAction(keyCode))
            {
            case UP:
                bit = 10;
                break;
            case DOWN:
                bit = 11;
                break;
            case LEFT:
                bit = 12;
                break;
            case RIGHT:
                bit = 13;
                break;
            case FIRE:
                bit = 14;
                break;
            }
        }
        if (bit != -1)
        {
            keysPressed |= 1 << bit;
        }
    }

    protected final void paint(Graphics graphics)
    {
        // GameFont and SpriteSheet.drawFrame draw on this static.
        GameCanvas.graphics = graphics;
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        if (loading || effects == null)
        {
            // Anchor 3 is HCENTER | VCENTER, which GameFont.drawString turns into a top anchor.
            drawText(graphics, 3, 64, 80, 3);
            return;
        }
        // The layers are drawn in this order, so each covers the ones before it and the menu
        // covers all.
        EffectManager.drawMain(graphics);
        EffectManager.drawItems(graphics);
        EffectManager.drawEmitters(graphics);
        EffectManager.drawOverlay(graphics);
        if (dialogMode == 3)
        {
            menu.draw(graphics);
        }
    }
}
