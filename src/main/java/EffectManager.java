/*
 * Drives the game's visual effects through static state: setState loads images and builds three
 * EffectLayer objects in stages, then allocates the emitter pool, banner slots and item slots.
 * Stage 3 must run before stage 4 because stage 4 starts back-layer animations. Each update call
 * advances the current back-layer effect, the three emitters, a short tick counter and any live
 * front-layer items. drawMain, drawItems, drawEmitters and drawOverlay render that state. Text
 * banners are queued into five parallel slot arrays by addSlot, and drawOverlay shows them one at
 * a time, timed by easeValue.
 */
import javax.microedition.lcdui.Graphics;

public final class EffectManager implements Updatable
{
    public static int counter = 0;

    private static EffectLayer backLayer;
    private static EffectLayer frontLayer;
    public static EffectLayer overlayLayer;
    private static int posX;
    private static int posY;
    private static int currentId;
    /**
     * Parallel per-slot arrays, five entries each and allocated in state 4, describe queued text
     * banners. A slotStates value of 0 means free and 2 means queued for drawOverlay, while
     * addSlot treats 1 or 2 as occupied.
     */
    private static int[] slotIds;
    private static int[] slotDurations;
    private static int[] slotDelays;
    private static int[] slotOffsets;
    private static byte[] slotKinds;
    private static int[] slotParams;
    private static byte[] slotStates;
    private static long[] slotStartTimes;
    /**
     * Index of the banner drawOverlay is currently showing, or -1 when it is idle.
     */
    private static int activeSlot;
    private static boolean[] slotRepeats;
    private static Emitter[] emitters;
    /**
     * Counted only while active is true: after startCycle, every 5 updates complete one cycle, and
     * after 2 cycles (10 updates) active turns false.
     */
    private static int frameTick;
    private static int cycleCount;
    private static boolean active;
    /**
     * Three item slots whose index doubles as the frontLayer track; an itemState of -1 marks a
     * slot as free.
     */
    private static int[] itemX;
    private static int[] itemY;
    private static int[] itemState;

    /**
     * Staged loading, where the caller picks the stage. State 4 dereferences backLayer, so state 3
     * has to have run first.
     */
    public final void setState(int state)
    {
        switch (state)
        {
        case 0:
            GameCanvas.beginLoading();
            GameCanvas.baseImageId = GameCanvas.loadImages(0, 0);
            GameCanvas.endLoading();
            break;
        case 1:
            // Both effect image ids are set to the same loaded set, and the icon set is loaded
            // separately.
            GameCanvas.effectImageAltId = GameCanvas.effectImageId = GameCanvas.loadImages(1, 0);
            GameCanvas.iconImageId = GameCanvas.loadImages(2, 0);
            GameCanvas.beginLoading();
            GameCanvas.endLoading();
            break;
        case 2:
            break;
        case 3:
            // Each layer is loaded from its resource, given clip regions and then built, in that
            // order; the overlay layer gets two clips.
            backLayer = new EffectLayer();
            backLayer.load(GameCanvas.readResource(3, false), 0);
            backLayer.addClip(0, 0, -1, -1);
            backLayer.build();
            frontLayer = new EffectLayer();
            frontLayer.load(GameCanvas.readResource(4, false), 0);
            frontLayer.addClip(0, 0, -1, -1);
            frontLayer.build();
            overlayLayer = new EffectLayer();
            overlayLayer.load(GameCanvas.readResource(5, false), 0);
            overlayLayer.addClip(0, 0, -1, -1);
            overlayLayer.addClip(1, 0, -1, -1);
            overlayLayer.build();
            break;
        case 4:
            // pool of 3 emitters
            emitters = new Emitter[3];
            for (int idx = 0; idx < 3; idx++)
            {
                emitters[idx] = new Emitter();
            }
            // Starts animations 0 to 2 on tracks 0 to 2 of the back layer, and only track 0 loops.
            backLayer.play(0, 0, true);
            backLayer.play(1, 1, false);
            backLayer.play(2, 2, false);
            slotIds = new int[5];
            slotDurations = new int[5];
            slotDelays = new int[5];
            slotStates = new byte[5];
            slotKinds = new byte[5];
            slotParams = new int[5];
            slotRepeats = new boolean[5];
            for (int idx = 0; idx < 5; idx++)
            {
                slotStates[idx] = 0;
            }
            slotStartTimes = new long[5];
            slotOffsets = new int[5];
            posX = 0;
            posY = 0;
            // Here -1 means no running back-layer effect and no active banner.
            currentId = -1;
            activeSlot = -1;
            itemX = new int[3];
            itemY = new int[3];
            itemState = new int[3];
            for (int idx = 0; idx < 3; idx++)
            {
                itemX[idx] = 0;
                itemY[idx] = 0;
                itemState[idx] = -1;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Indexes emitters before clearing it, so it needs state 4 to have allocated the pool.
     */
    public static void reset()
    {
        backLayer = null;
        frontLayer = null;
        overlayLayer = null;
        slotIds = null;
        slotStates = null;
        slotKinds = null;
        slotParams = null;
        slotDurations = null;
        slotDelays = null;
        slotStartTimes = null;
        slotOffsets = null;
        slotRepeats = null;
        for (int idx = 0; idx < 3; idx++)
        {
            emitters[idx] = null;
        }
        emitters = null;
        GameCanvas.effectImageId = 0;
        GameCanvas.effectImageAltId = 0;
        GameCanvas.iconImageId = 0;
        itemX = null;
        itemY = null;
        itemState = null;
    }

    /**
     * Takes the first item slot whose state is -1. The request is dropped when all three are busy
     * or effects are disabled, and the slot index is used as the frontLayer track.
     */
    public static void spawnItem(int x, int y, int anim)
    {
        int idx;
        for (idx = 0; idx < 3 && itemState[idx] != -1; idx++) {}
        if (idx >= 3)
        {
            return;
        }
        if (!GameCanvas.effectsEnabled)
        {
            return;
        }
        itemState[idx] = 0;
        itemX[idx] = x;
        itemY[idx] = y;
        frontLayer.play(idx, itemState[idx], false);
    }

    /**
     * An effect of -1 clears the current effect. Any other value is ignored while one is running.
     * Only effects 1 and 2 restart back-layer animation 0 and set currentId; other values just
     * move posX and posY.
     */
    public static void startEffect(int x, int y, int effect)
    {
        if (effect == -1)
        {
            currentId = -1;
            return;
        }
        if (currentId != -1)
        {
            return;
        }
        posX = x;
        posY = y;
        switch (effect)
        {
        case 1:
        case 2:
            backLayer.play(0, 0, true);
            currentId = 0;
            break;
        }
    }

    public static void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }

    /**
     * Queues a kind-2 banner with a single line: a 300 ms slide in, a 1500 ms hold and a 300 ms
     * slide out, 2100 ms in all.
     */
    public static void playWithDelay(int id, int unused, int unused2)
    {
        addSlot(id, 300, 1500, 2, -1, false);
    }

    /**
     * Queues a two-line banner of the given kind: 300 ms in, 1000 ms hold and 300 ms out, 1600 ms
     * in total. The second line shows text id+1.
     */
    public static void playEffect(int id, int unused, int unused2, int kind, int param)
    {
        addSlot(id, 300, 1000, kind, param, true);
    }

    /**
     * The scan keeps the last free index, so the highest free slot is chosen. The request is
     * refused when no slot is free or when one of the same kind is queued or showing.
     */
    private static void addSlot(int id, int duration, int delay, int kind, int param, boolean repeat)
    {
        int freeIdx = -1;
        int conflict = 0;
        // find a free slot; refuse if a slot of the same kind is already queued or showing
        for (int i = 0; i < 5; i++)
        {
            if (slotStates[i] == 0)
            {
                freeIdx = i;
            }
            if (slotKinds[i] == kind && (slotStates[i] == 2 || slotStates[i] == 1))
            {
                conflict = 1;
            }
        }
        if (freeIdx == -1 || conflict != 0)
        {
            return;
        }
        slotStates[freeIdx] = 2;
        slotKinds[freeIdx] = (byte)kind;
        slotParams[freeIdx] = param;
        slotIds[freeIdx] = id;
        slotDurations[freeIdx] = duration;
        slotDelays[freeIdx] = delay;
        slotRepeats[freeIdx] = repeat;
        GameCanvas.fonts[0].prepare(GameCanvas.getText(id));
        // Records the layer frame counter at queue time; the banner's start time is taken later,
        // when drawOverlay picks it up.
        slotOffsets[freeIdx] = EffectLayer.frameCounter;
    }

    public static void drawOverlay(Graphics graphics)
    {
        // There is no break, so of several queued slots the highest index becomes active, and its
        // start time is stamped at pickup.
        if (activeSlot == -1)
        {
            for (int i = 0; i < 5; i++)
            {
                if (slotStates[i] == 2)
                {
                    activeSlot = i;
                    slotStartTimes[activeSlot] = System.currentTimeMillis();
                }
            }
        }
        if (activeSlot == -1)
        {
            return;
        }
        GameCanvas.setOffsetX(0);
        GameCanvas.setOffsetY(0);
        byte lineHeight = GameCanvas.fonts[GameCanvas.currentFont].heights[0];
        // The clip reaches lineHeight*5+41 pixels down; with a line height of 10 that is 91.
        graphics.setClip(0, 0, 128, lineHeight * 5 + 41);
        // The band spans the two line heights just above y=41. Two-line banners add a second band
        // of the same height starting at 41.
        GameCanvas.fillAlphaRect(graphics, -587202560, 0, 41 - lineHeight * 2, 128, lineHeight * 2);
        if (slotRepeats[activeSlot])
        {
            GameCanvas.fillAlphaRect(graphics, -1442840576, 0, 41, 128, lineHeight * 2);
        }
        long now = System.currentTimeMillis();
        // Expires after 2*duration+delay. For playEffect that is 2*300+1000 = 1600 ms; the slot is
        // then freed so the next call can pick another.
        if (now - slotStartTimes[activeSlot] > 2 * slotDurations[activeSlot] + slotDelays[activeSlot])
        {
            slotStates[activeSlot] = 0;
            activeSlot = -1;
        }
        else
        {
            if (slotRepeats[activeSlot])
            {
                drawSlot(activeSlot, 0, 41 - (lineHeight >> 1) - 3, slotKinds[activeSlot]);
                drawSlot(activeSlot, 1, 41 + (lineHeight >> 1) + 1, slotKinds[activeSlot]);
            } else
            {
                drawSlot(activeSlot, 0, 41 - (lineHeight >> 1) - 3, slotKinds[activeSlot]);
            }
            // The icon appears only during the hold phase, only for kind 1 and only when a param
            // was given; the param offsets iconImageId.
            if (slotParams[activeSlot] != -1 && now - slotStartTimes[activeSlot] <= slotDurations[activeSlot] + slotDelays[activeSlot] && now - slotStartTimes[activeSlot] > slotDurations[activeSlot] && slotKinds[activeSlot] == 1)
            {
                GameCanvas.drawSprite(graphics, GameCanvas.iconImageId + slotParams[activeSlot], 4096, 113, 56, 0, 0, GameCanvas.spriteSheets[0]);
            }
        }
        graphics.setClip(0, 0, 128, 160);
    }

    /**
     * Side 0 uses shift -1: x runs from -256 to the rest position and then out to +256. Side 1
     * mirrors this from +256 to -256. Kind 1 rests at x 53 and other kinds at 64.
     */
    private static void drawSlot(int slot, int side, int y, int kind)
    {
        int shift = -1;
        if (side == 1)
        {
            shift = 1;
        }
        int x;
        switch (kind)
        {
        case 1:
            x = easeValue(shift * 2 << 7, 53, shift * -2 << 7);
            GameCanvas.fonts[GameCanvas.currentFont].drawString(GameCanvas.getText(slotIds[slot] + side), x, y, 3);
            break;
        default:
            x = easeValue(shift * 2 << 7, 64, shift * -2 << 7);
            GameCanvas.fonts[GameCanvas.currentFont].drawString(GameCanvas.getText(slotIds[slot] + side), x, y, 3);
            break;
        }
    }

    // slides from -> to, holds at to for the delay, then slides to -> out
    private static int easeValue(int from, int to, int out)
    {
        long now = System.currentTimeMillis();
        if (now - slotStartTimes[activeSlot] <= slotDurations[activeSlot])
        {
            // Linear over the first duration. From -256 to 64 over 300 ms, at 150 ms this gives
            // -256 + 320*150/300 = -96. The long elapsed time makes the product long-valued.
            return from + (int)((to - from) * (now - slotStartTimes[activeSlot]) / slotDurations[activeSlot]);
        }
        if (now - slotStartTimes[activeSlot] <= slotDurations[activeSlot] + slotDelays[activeSlot])
        {
            return to;
        }
        if (now - slotStartTimes[activeSlot] <= 2 * slotDurations[activeSlot] + slotDelays[activeSlot])
        {
            return to + (int)((out - to) * (now - slotStartTimes[activeSlot] - slotDurations[activeSlot] - slotDelays[activeSlot]) / slotDurations[activeSlot]);
        }
        // Reached only after the full 2*duration+delay, which drawOverlay normally catches first
        // by freeing the slot.
        return 256;
    }

    public final void update()
    {
        // currentId stays set after its animation ends, so the track keeps advancing and
        // startEffect keeps refusing new effects until it gets -1.
        if (currentId != -1)
        {
            backLayer.advance(currentId);
        }
        for (int i = 0; i < 3; i++)
        {
            emitters[i].update();
        }
        // The && short-circuits, so frameTick only counts while active.
        if (active && ++frameTick >= 5)
        {
            frameTick = 0;
            if (++cycleCount >= 2)
            {
                active = false;
            }
        }
        for (int i = 0; i < 3; i++)
        {
            if (itemState[i] != -1)
            {
                frontLayer.advance(i);
                // A finished item animation frees its slot so spawnItem can reuse that track.
                if (frontLayer.isFinished(i))
                {
                    itemState[i] = -1;
                }
            }
        }
    }

    /**
     * unused1 and unused2 are ignored and 0 is passed in their place. When all three emitters are in
     * use, the request is dropped.
     */
    public static void spawnEmitter(int kind, int unused1, int x, int y, int unused2, int range)
    {
        int slot;
        // Finds the first emitter whose inUse flag is clear.
        for (slot = 0; slot < 3 && emitters[slot].inUse; slot++) {}
        if (slot >= 3)
        {
            return;
        }
        emitters[slot].start(kind, x, y, 0, range);
    }

    /**
     * Uses the same first-free scan as spawnEmitter, but starts the emitter with kind 5 and the
     * given message.
     */
    public static void spawnEmitterAt(int unused, Message msg)
    {
        int slot;
        for (slot = 0; slot < 3 && emitters[slot].inUse; slot++) {}
        if (slot >= 3)
        {
            return;
        }
        emitters[slot].startWithMessage(5, msg);
    }

    public static void startCycle()
    {
        active = true;
        cycleCount = 0;
        frameTick = 0;
    }

    public static void drawEmitters(Graphics graphics)
    {
        for (int i = 0; i < 3; i++)
        {
            emitters[i].draw(graphics);
        }
    }

    public static void drawMain(Graphics graphics)
    {
        // Draws only while the current track is unfinished, at the position set by startEffect or
        // setPosition.
        if (currentId >= 0 && !backLayer.isFinished(currentId))
        {
            backLayer.draw(graphics, currentId, posX, posY, 0);
        }
    }

    public static void drawItems(Graphics graphics)
    {
        for (int i = 0; i < 3; i++)
        {
            if (itemState[i] != -1)
            {
                frontLayer.draw(graphics, i, itemX[i], itemY[i], 0);
            }
        }
    }
}
