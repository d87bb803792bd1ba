/*
 * Covers the canvas from its loading text to the play screen. It also covers the exit menu, which
 * the right soft key (-7) opens. The answer is then chosen by where the mark sits when the left
 * soft key or FIRE confirms.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import org.junit.Test;

public class GameCanvasTest
{
    @Test
    public void startLoadsThenPaintsThePlayScreen()
    {
        GameCanvas canvas = new GameCanvas(Phone.midlet);
        // Before load, effects is null, so paint draws only the loading text, which shows as
        // non-black pixels.
        assertTrue("loading text", Phone.count(Phone.paint(canvas), -1, 0, 0, 128, 160) > 0);
        canvas.load();
        // After load nothing has been started, so the whole screen is black.
        assertEquals("play screen", 0, Phone.count(Phone.paint(canvas), -1, 0, 0, 128, 160));
    }

    @Test
    public void exitMenuAnswersYes()
    {
        GameCanvas canvas = Phone.start();
        canvas.keyPressed(-7);
        // tick sees bit 16 of keysPressed and opens the menu, then clears the keys.
        canvas.tick();
        assertEquals(3, GameCanvas.dialogMode);
        assertEquals(-1, GameCanvas.dialogResult);
        int[] screen = Phone.paint(canvas);
        int line = GameCanvas.fonts[0].heights[0];
        assertEquals("top frame line", 0x902808, screen[15 * 128 + 64]);
        assertEquals("bottom frame line", 0x902808, screen[144 * 128 + 64]);
        // The mark starts on No, the second row, and 8 moves it to Yes.
        assertTrue("mark on No", Phone.count(screen, 0xff0000, 60, 108 + line, 8, 8) > 0);
        canvas.keyPressed(Canvas.KEY_NUM8);
        canvas.tick();
        // The two mark rows sit one line height above and below row 108.
        assertTrue("mark on Yes", Phone.count(Phone.paint(canvas), 0xff0000, 60, 108 - line, 8, 8) > 0);
        canvas.keyPressed(-6);
        canvas.tick();
        assertEquals(1, GameCanvas.dialogResult);
        assertEquals(0, GameCanvas.dialogMode);
    }

    @Test
    public void exitMenuAnswersNo()
    {
        GameCanvas canvas = Phone.start();
        canvas.keyPressed(-7);
        canvas.tick();
        // FIRE with the mark still on No gives 0, and run keeps looping while dialogResult is not
        // 1.
        canvas.keyPressed(canvas.getKeyCode(Canvas.FIRE));
        canvas.tick();
        assertEquals(0, GameCanvas.dialogResult);
        assertEquals(0, GameCanvas.dialogMode);
    }
}
