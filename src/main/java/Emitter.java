import javax.microedition.lcdui.Graphics;

/**
 * A burst of particles at one place, drawn as an effect frame. Every particle lives the same
 * number of updates, so the emitter is free again once they are gone.
 */
public final class Emitter
{
    private static final int PARTICLES = 4;
    private static final int LIFETIME = 12;

    boolean inUse;
    private int kind;
    private int range;
    private int age;
    private int[] particleX = new int[PARTICLES];
    private int[] particleY = new int[PARTICLES];

    /**
     * Every particle starts on (x, y), so the first draw shows one spot.
     */
    final void start(int kind, int x, int y, int unused, int range)
    {
        inUse = true;
        this.kind = kind;
        this.range = range;
        age = 0;
        for (int i = 0; i < PARTICLES; i++)
        {
            particleX[i] = x;
            particleY[i] = y;
        }
    }

    final void startWithMessage(int kind, Message msg)
    {
        start(kind, msg.x, msg.y, 0, 0);
    }

    final void update()
    {
        if (!inUse)
        {
            return;
        }
        // Each particle takes its own random step within -range..range.
        for (int i = 0; i < PARTICLES; i++)
        {
            // The range must be 0 or more, or randomInt gets a bound below 1; range 0, as
            // startWithMessage passes, keeps them still.
            particleX[i] += MathUtil.randomInt(-range, range);
            particleY[i] += MathUtil.randomInt(-range, range);
        }
        // With LIFETIME 12 the emitter frees itself at the twelfth update.
        if (++age >= LIFETIME)
        {
            inUse = false;
        }
    }

    final void draw(Graphics graphics)
    {
        if (!inUse)
        {
            return;
        }
        for (int i = 0; i < PARTICLES; i++)
        {
            // kind counts from effectImageId in spriteSheets[0]; scale 4096 is 1:1.
            GameCanvas.drawSprite(graphics, GameCanvas.effectImageId + kind, 4096, particleX[i], particleY[i], 0, 0, GameCanvas.spriteSheets[0]);
        }
    }
}
