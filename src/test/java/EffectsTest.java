/*
 * Checks the main effect, the item slots, reset followed by a rebuild, and EffectLayer's frame
 * timing, reading single pixels of Phone's screen. Each effect frame is one flat colour, so the
 * colour at a sprite's centre tells which frame is drawn, and black means nothing is.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectsTest
{
    // The effect frames in 1.png, one flat colour each.
    private static final int[] FRAME = {0xff4040, 0xff8040, 0xffc040, 0x40ff40, 0x40c0ff, 0xc040ff};

    @Test
    public void mainEffectLoopsMovesAndClears()
    {
        GameCanvas canvas = Phone.start();
        EffectManager.startEffect(40, 80, 1);
        assertEquals(FRAME[0], Phone.paint(canvas)[80 * 128 + 40]);
        // setPosition moves the running effect to (90, 100); the startEffect after it is expected
        // to be ignored while one runs.
        EffectManager.setPosition(90, 100);
        EffectManager.startEffect(20, 120, 2);
        int[] screen = Phone.paint(canvas);
        assertEquals("moved", FRAME[0], screen[100 * 128 + 90]);
        assertEquals("a second effect is refused", 0, screen[120 * 128 + 20]);
        // Back animation 0 has four frames of two ticks.
        for (int i = 0; i < 8; i++)
        {
            canvas.tick();
        }
        assertEquals("looped", FRAME[0], Phone.paint(canvas)[100 * 128 + 90]);
        // Kind -1 clears the main effect, so its old place turns black.
        EffectManager.startEffect(0, 0, -1);
        assertEquals("cleared", 0, Phone.paint(canvas)[100 * 128 + 90]);
    }

    @Test
    public void itemsPlayInFreeSlotsUntilFinished()
    {
        GameCanvas canvas = Phone.start();
        for (int i = 0; i < 4; i++)
        {
            // Four spawns, at x 20, 50, 80 and 110 on row 100.
            EffectManager.spawnItem(20 + i * 30, 100, 0);
        }
        // Slot N plays front animation N, whose first images are 1, 3 and 5.
        int[] screen = Phone.paint(canvas);
        assertEquals(FRAME[1], screen[100 * 128 + 20]);
        assertEquals(FRAME[3], screen[100 * 128 + 50]);
        assertEquals(FRAME[5], screen[100 * 128 + 80]);
        assertEquals("a fourth is dropped", 0, screen[100 * 128 + 110]);
        // Each has two frames of three ticks.
        for (int i = 0; i < 6; i++)
        {
            canvas.tick();
        }
        // Six ticks cover two frames of three ticks each; rows 90 to 109 must then be black, so
        // finished items are no longer drawn.
        assertEquals("finished", 0, Phone.count(Phone.paint(canvas), -1, 0, 90, 128, 20));
        EffectManager.spawnItem(110, 100, 0);
        // The new item at x 110 shows FRAME[1], the first image of slot 0, so that slot is reused.
        assertEquals("slot 0 is free again", FRAME[1], Phone.paint(canvas)[100 * 128 + 110]);
    }

    @Test
    public void resetThenRebuildWorksAgain()
    {
        GameCanvas canvas = Phone.start();
        EffectManager.startEffect(40, 80, 1);
        EffectManager.reset();
        // reset clears the image ids too, so the stages that load them run again before 3 and 4.
        canvas.load();
        EffectManager.startEffect(40, 80, 1);
        EffectManager.spawnItem(80, 80, 0);
        int[] screen = Phone.paint(canvas);
        // The main effect and an item both draw after the rebuild.
        assertEquals(FRAME[0], screen[80 * 128 + 40]);
        assertEquals(FRAME[1], screen[80 * 128 + 80]);
    }

    @Test
    public void layerFramesLastTheirDurationThenLoopOrFinish()
    {
        Phone.start();
        EffectLayer layer = new EffectLayer();
        // Two animations, each frames (image 0, 2 ticks) and (image 1, 1 tick).
        layer.load(new byte[] {2, 2, 0, 2, 1, 1, 2, 0, 2, 1, 1}, 0);
        // One untransformed clip from effect frame 0 through the frame before the icons, so layer
        // image N is effect frame N.
        layer.addClip(0, 0, -1, -1);
        layer.build();
        layer.play(0, 0, true);
        layer.play(1, 0, false);
        // Trace: the first advance makes ticks 1, below 2, so image 0 stays. The second reaches 2
        // and moves to frame 1, which is image 1. The third reaches that frame's 1 tick at the
        // end, so animation 0 wraps to frame 0 and animation 1 is marked finished.
        layer.advance(0);
        layer.advance(1);
        assertEquals(FRAME[0], drawn(layer, 0));
        layer.advance(0);
        layer.advance(1);
        assertEquals(FRAME[1], drawn(layer, 0));
        layer.advance(0);
        layer.advance(1);
        assertEquals("looped", FRAME[0], drawn(layer, 0));
        assertFalse(layer.isFinished(0));
        assertTrue(layer.isFinished(1));
        layer.advance(1);
        assertEquals("stays on its last frame", FRAME[1], drawn(layer, 1));
    }

    /**
     * Draws the animation centred on (64, 80) of the shared screen image and reads back that one
     * pixel, without alpha.
     */
    private static int drawn(EffectLayer layer, int anim)
    {
        layer.draw(Phone.screen.getGraphics(), anim, 64, 80, 0);
        int[] pixel = new int[1];
        Phone.screen.getRGB(pixel, 0, 1, 64, 80, 1, 1);
        return pixel[0] & 0xffffff;
    }
}
