/*
 * Drives banners and emitters through EffectManager's static calls on a started canvas and judges
 * them only by painted pixels, using Phone.count over the 128 by 160 screen. The banner tests
 * sleep on the wall clock between paints, so their timing checks expect banners to run on
 * milliseconds. The emitter test instead steps canvas.tick, twelve times, to match Emitter's
 * LIFETIME of 12 updates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BannersTest
{
    @Test
    public void bannerHoldsThenFreesItsSlotAndRefusesItsKindMeanwhile() throws InterruptedException
    {
        GameCanvas canvas = Phone.start();
        // band is two line heights of the only font, so count(screen, -1, 0, 41 - band, 128, band)
        // looks at the rows just above row 41.
        int band = GameCanvas.fonts[0].heights[0] * 2;
        EffectManager.playWithDelay(2, 0, 0);
        // A second banner of the same kind 2 while the first still holds its slot.
        EffectManager.playEffect(0, 0, 0, 2, -1);
        Phone.paint(canvas);
        Thread.sleep(500);
        int[] screen = Phone.paint(canvas);
        assertTrue("text in the band", Phone.count(screen, -1, 0, 41 - band, 128, band) > 0);
        // Rows 41 to 159 must stay black, so only the one band is drawn.
        assertEquals("one band", 0, Phone.count(screen, -1, 0, 41, 128, 119));
        // 2100 ms in all; the refused banner of the same kind never shows.
        Thread.sleep(1700);
        Phone.paint(canvas);
        Phone.paint(canvas);
        Thread.sleep(500);
        // The sleeps total 500 + 1700 + 500 = 2700 ms, so the whole screen must be black by now.
        assertEquals(0, Phone.count(Phone.paint(canvas), -1, 0, 0, 128, 160));
        // The same kind is accepted again, which shows its slot was freed.
        EffectManager.playWithDelay(2, 0, 0);
        Phone.paint(canvas);
        Thread.sleep(500);
        assertTrue("the slot is free again", Phone.count(Phone.paint(canvas), -1, 0, 41 - band, 128, band) > 0);
    }

    @Test
    public void twoLineBannerShowsItsIconDuringTheHold() throws InterruptedException
    {
        GameCanvas canvas = Phone.start();
        int band = GameCanvas.fonts[0].heights[0] * 2;
        EffectManager.playEffect(0, 0, 0, 1, 0);
        Phone.paint(canvas);
        Thread.sleep(500);
        int[] screen = Phone.paint(canvas);
        // The text checks stop at column 100, which keeps the icon at column 113 out of them.
        assertTrue("first line", Phone.count(screen, -1, 0, 41 - band, 100, band) > 0);
        assertTrue("second line", Phone.count(screen, -1, 0, 41, 100, band) > 0);
        // Index 56 * 128 + 113 is row 56, column 113 of the row-major screen.
        assertEquals("icon 0", 0xffff00, screen[56 * 128 + 113]);
        // 1600 ms in all.
        Thread.sleep(1200);
        Phone.paint(canvas);
        // 500 + 1200 = 1700 ms have passed, beyond the banner's 1600 ms, so nothing is left on
        // screen.
        assertEquals(0, Phone.count(Phone.paint(canvas), -1, 0, 0, 128, 160));
    }

    @Test
    public void emittersBurstWhereToldAndEndByThemselves()
    {
        GameCanvas canvas = Phone.start();
        Message message = new Message();
        message.x = 90;
        message.y = 100;
        EffectManager.spawnEmitter(0, 0, 30, 100, 0, 0);
        EffectManager.spawnEmitterAt(0, message);
        EffectManager.spawnEmitter(1, 0, 60, 130, 0, 0);
        EffectManager.spawnEmitter(2, 0, 90, 130, 0, 0);
        // No tick has run yet, so every particle still sits on its burst's start point, and a
        // single pixel there shows the burst.
        int[] screen = Phone.paint(canvas);
        assertEquals(0xff4040, screen[100 * 128 + 30]);
        assertEquals("effect frame 5 at the message", 0xc040ff, screen[100 * 128 + 90]);
        assertEquals(0xff8040, screen[130 * 128 + 60]);
        assertEquals("a fourth is dropped", 0, screen[130 * 128 + 90]);
        // Twelve ticks match Emitter's LIFETIME, after which every burst is expected to be gone.
        for (int i = 0; i < 12; i++)
        {
            canvas.tick();
        }
        assertEquals(0, Phone.count(Phone.paint(canvas), -1, 0, 0, 128, 160));
    }
}
