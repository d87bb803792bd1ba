import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animations over clips of effect frames. load reads the animation table, addClip queues clips
 * and build makes their images, so build must run after both and before play.
 */
public final class EffectLayer
{
    /**
     * The game loop's tick count.
     */
    public static int frameCounter = 0;

    // Per animation, two bytes a frame: its image, then its duration in ticks.
    private byte[][] anims;
    private Vector clips = new Vector();
    private Image[] images;
    private int[] frames;
    private int[] ticks;
    private boolean[] loops;
    private boolean[] finished;

    public final void load(byte[] data, int offset)
    {
        // The first byte is the animation count; each animation then gives its frame count and
        // that many pairs of bytes. The bytes are signed, so a count must stay under 128.
        anims = new byte[data[offset++]][];
        for (int anim = 0; anim < anims.length; anim++)
        {
            anims[anim] = new byte[data[offset++] * 2];
            System.arraycopy(data, offset, anims[anim], 0, anims[anim].length);
            offset += anims[anim].length;
        }
    }

    /**
     * Effect frames first..last, counted from GameCanvas.effectImageId; last -1 runs through the
     * frame before the icons.
     */
    public final void addClip(int transform, int first, int last, int unused)
    {
        clips.addElement(new int[] {transform, first, last});
    }

    public final void build()
    {
        Vector made = new Vector();
        for (int clip = 0; clip < clips.size(); clip++)
        {
            int[] spec = (int[])clips.elementAt(clip);
            // A last of -1 ends at iconImageId - 1, so the clip takes every effect frame. For
            // example, effect 10, icons 16, first 0 gives ids 10..15 of spriteSheets[0].
            int last = spec[2] == -1 ? GameCanvas.iconImageId - 1 : GameCanvas.effectImageId + spec[2];
            for (int id = GameCanvas.effectImageId + spec[1]; id <= last; id++)
            {
                Image image = GameCanvas.spriteSheets[0].frame(id);
                // Images are appended in clip order, so an animation's image byte indexes this
                // combined list, not sheet ids.
                made.addElement(Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), spec[0]));
            }
        }
        images = new Image[made.size()];
        made.copyInto(images);
        // These arrays are sized from anims here, so load must come before build.
        frames = new int[anims.length];
        ticks = new int[anims.length];
        loops = new boolean[anims.length];
        finished = new boolean[anims.length];
    }

    public final void play(int anim, int frame, boolean loop)
    {
        frames[anim] = frame;
        ticks[anim] = 0;
        loops[anim] = loop;
        finished[anim] = false;
    }

    public final void advance(int anim)
    {
        // A frame moves on at the advance that brings ticks to its duration. Duration 2 shows for
        // two advances; 0 or less moves on at every advance.
        if (finished[anim] || ++ticks[anim] < anims[anim][frames[anim] * 2 + 1])
        {
            return;
        }
        ticks[anim] = 0;
        // frames * 2 + 2 is where the next pair would start; at the array's length the current
        // frame is the last.
        if (frames[anim] * 2 + 2 < anims[anim].length)
        {
            frames[anim]++;
        }
        else if (loops[anim])
        {
            frames[anim] = 0;
        }
        else
        {
            // A finished animation stays on its last frame.
            finished[anim] = true;
        }
    }

    public final boolean isFinished(int anim)
    {
        return finished[anim];
    }

    public final void draw(Graphics graphics, int anim, int x, int y, int unused)
    {
        graphics.drawImage(images[anims[anim][frames[anim] * 2]], x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
