import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames cut from PNG strips of square frames, each as wide as its strip is high.
 */
public final class SpriteSheet
{
    private Vector frames = new Vector();

    /**
     * Appends the frames of the strip and returns the index of its first one.
     */
    final int add(String name)
    {
        Image strip;
        try
        {
            strip = Image.createImage(name);
        }
        catch (IOException e)
        {
            throw new RuntimeException(name + ": " + e);
        }
        // Indexes run on across strips, so a later strip's first index is the count of all frames
        // before it.
        int first = frames.size();
        int side = strip.getHeight();
        // Columns left over at the right give no frame. A 100x32 strip gives three frames and
        // drops 4 columns.
        for (int x = 0; x + side <= strip.getWidth(); x += side)
        {
            frames.addElement(Image.createImage(strip, x, 0, side, side, 0));
        }
        return first;
    }

    final Image frame(int frame)
    {
        return (Image)frames.elementAt(frame);
    }

    /**
     * Draws on the Graphics being painted, moved by GameCanvas's offsets.
     */
    public final void drawFrame(int frame, int x, int y, int transform)
    {
        draw(GameCanvas.graphics, frame, x + GameCanvas.offsetX, y + GameCanvas.offsetY, transform);
    }

    final void draw(Graphics graphics, int frame, int x, int y, int transform)
    {
        Image image = frame(frame);
        // The whole frame is drawn centred on (x, y).
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, Graphics.HCENTER | Graphics.VCENTER);
    }
}
