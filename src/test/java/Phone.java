import java.io.InputStream;
import javax.microedition.lcdui.Image;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * A MicroEmulator device for the tests, so that Image, Font and Graphics are the real MIDP ones.
 */
final class Phone
{
    static
    {
        J2SEDevice device = new J2SEDevice();
        DeviceFactory.setDevice(device);
        device.init(new EmulatorContext()
        {
            private final DeviceDisplay display = new J2SEDeviceDisplay(this);
            private final FontManager fonts = new J2SEFontManager();
            private final InputMethod input = new J2SEInputMethod();

            public DisplayComponent getDisplayComponent()
            {
                // The tests draw on an off-screen Image, so there is no display component.
                return null;
            }

            public InputMethod getDeviceInputMethod()
            {
                return input;
            }

            public DeviceDisplay getDeviceDisplay()
            {
                return display;
            }

            public FontManager getDeviceFontManager()
            {
                return fonts;
            }

            public InputStream getResourceAsStream(String name)
            {
                // Resources such as the PNGs and text.txt come from the test classpath.
                return Phone.class.getResourceAsStream(name);
            }

            public boolean platformRequest(String url)
            {
                return false;
            }
        }, "org/microemu/device/default/device.xml");
    }

    /**
     * The device finds a resource through the MIDlet of the calling thread, so the tests run as
     * this one.
     */
    static final GameMidlet midlet = new GameMidlet();
    /**
     * Its 128x160 size matches paint and count, which index pixels as row * 128 + column.
     */
    static final Image screen = Image.createImage(128, 160);

    /**
     * A canvas after the start's stages, painted once as the game loop does.
     */
    static GameCanvas start()
    {
        GameCanvas canvas = new GameCanvas(midlet);
        canvas.load();
        paint(canvas);
        return canvas;
    }

    /**
     * Paints the canvas on the screen image and returns its pixels as 0xRRGGBB.
     */
    static int[] paint(GameCanvas canvas)
    {
        canvas.paint(screen.getGraphics());
        int[] pixels = new int[128 * 160];
        screen.getRGB(pixels, 0, 128, 0, 0, 128, 160);
        for (int i = 0; i < pixels.length; i++)
        {
            // Dropping alpha lets colours compare as 0xRRGGBB.
            pixels[i] &= 0xffffff;
        }
        return pixels;
    }

    /**
     * How many pixels of the rectangle have the colour; colour -1 counts every one that is not
     * black.
     */
    static int count(int[] pixels, int colour, int x, int y, int width, int height)
    {
        int found = 0;
        // The rectangle must lie within 128x160. A column past 127 reads the next row, and a row
        // past 159 runs off the array.
        for (int row = y; row < y + height; row++)
        {
            for (int column = x; column < x + width; column++)
            {
                int pixel = pixels[row * 128 + column];
                if (colour == -1 ? pixel != 0 : pixel == colour)
                {
                    found++;
                }
            }
        }
        return found;
    }
}
