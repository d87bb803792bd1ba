/*
 * Shows a two-choice prompt. open sets a fixed 128x130 box at y 15, puts GameCanvas into dialog
 * mode 3 with no result, and selects entry 1. update moves the selection on navigation keys and
 * sets finished on confirm keys. The caller polls isFinished and then hasChoiceMade. draw paints
 * the wrapped title, offset by scroll, and the choice texts, with a highlight frame behind the
 * selected one.
 */
import javax.microedition.lcdui.Graphics;

public final class Menu
{
    private int width;
    private int height;
    private int x;
    private int y;
    private String title;
    /**
     * Selection starts on entry 1, the second choice, and hasChoiceMade reports false for it.
     */
    private int selected = 1;
    private boolean finished;
    private boolean showFrame;
    private int[] choices;
    private int scroll = 0;
    private int titleAnchor = 3;

    /**
     * Text ids of the choices: entry 0 shows text 1 and entry 1 shows text 0.
     */
    private static int[] defaultChoices = {1, 0};
    private static int[] confirmIds = {295};

    Menu()
    {
        width = 0;
        height = 0;
        title = "";
        selected = 1;
        finished = false;
        choices = defaultChoices;
    }

    final void setAnchor(int anchor)
    {
        titleAnchor = anchor;
    }

    final void resetScroll(int unused)
    {
        scroll = 0;
    }

    public final void open(String title, int unused1, int unused2, boolean showFrame, boolean unused3)
    {
        this.showFrame = showFrame;
        finished = false;
        this.title = title;
        width = 128;
        height = 130;
        // position
        x = 0;
        y = 15;
        GameCanvas.dialogMode = 3;
        GameCanvas.dialogResult = -1;
        choices = defaultChoices;
        selected = 1;
    }

    public final void draw(Graphics graphics)
    {
        graphics.setClip(x, y, width, height);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 128, 160);
        if (showFrame)
        {
            graphics.setColor(9447432);
            graphics.drawLine(x, y, x + width, y);
            graphics.drawLine(x, y + height - 1, x + width, y + height - 1);
        }
        GameCanvas.setOffsetX(scroll);
        GameCanvas.fonts[GameCanvas.currentFont].setStyle(0);
        short[] lines = GameCanvas.fonts[GameCanvas.currentFont].wrap(title, (short)(width - 10));
        // The title is centred at x 64. With height 130 its y is 80 - (130>>2) = 48.
        GameCanvas.fonts[GameCanvas.currentFont].drawWrapped(title, lines, 64, 80 - (height >> 2), 0, titleAnchor, 3);
        GameCanvas.setOffsetX(0);
        for (int i = 0; i < choices.length; i++)
        {
            if (selected == i)
            {
                // Choice i sits at 80 + 32 - h + 2*i*h for line height h; with h=10 that is 102
                // for i=0 and 122 for i=1.
                GameCanvas.uiSprite.drawFrame(11, 64, 80 + (height >> 2) - GameCanvas.fonts[GameCanvas.currentFont].heights[0] + (i << 1) * GameCanvas.fonts[GameCanvas.currentFont].heights[0], 0);
            }
            GameCanvas.fonts[GameCanvas.currentFont].setStyle(0);
            GameCanvas.drawText(graphics, choices[i], 64, 80 + (height >> 2) - GameCanvas.fonts[GameCanvas.currentFont].heights[0] + (i << 1) * GameCanvas.fonts[GameCanvas.currentFont].heights[0], 3);
        }
        graphics.setClip(0, 0, 128, 160);
    }

    public final void update()
    {
        // navigation keys cycle the selection
        if ((GameCanvas.keysPressed & 0x900) != 0 || (GameCanvas.keysPressed & 0x404) != 0)
        {
            // Wraps with the modulo, so with two choices the selection alternates 1, 0, 1.
            selected = (selected + 1) % choices.length;
        }
        // confirm keys close the menu
        if ((GameCanvas.keysPressed & 0xc020) != 0)
        {
            finished = true;
        }
    }

    public final boolean isFinished()
    {
        return finished;
    }

    /**
     * True whenever any entry other than index 1 is selected, so with the default choices it means
     * entry 0 (text id 1).
     */
    public final boolean hasChoiceMade()
    {
        if (selected != 1)
        {
            return true;
        }
        return false;
    }

    public final void resetSelection()
    {
        // Compares the array reference, not its contents.
        if (choices == confirmIds)
        {
            selected = 0;
        }
        else
        {
            selected = 1;
        }
    }
}
