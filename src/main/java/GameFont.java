import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The phone's own font, in white: the game has no glyph art. It draws on GameCanvas.graphics,
 * moved by GameCanvas's offsets.
 */
public final class GameFont
{
    private Font font = Font.getDefaultFont();

    /**
     * Index 0 is the line height.
     */
    public byte[] heights = {(byte)font.getHeight()};

    public final void setStyle(int style)
    {
        font = Font.getFont(font.getFace(), style, font.getSize());
    }

    /**
     * A system font draws any text as it is, so there is nothing to prepare.
     */
    public final void prepare(String text)
    {
    }

    /**
     * Breaks the text at spaces so that every line fits the width; a word wider than that keeps a
     * line of its own. Returns the index where each line ends.
     */
    public final short[] wrap(String text, short width)
    {
        // Every line takes at least one character, so there are never more lines than characters.
        short[] ends = new short[text.length()];
        int count = 0;
        int start = 0;
        while (start < text.length())
        {
            // Starting at start + 1 skips the space that begins every line after the first.
            int end = text.indexOf(' ', start + 1);
            // This takes the furthest space up to which the text still fits.
            for (int next = end; next != -1 && font.substringWidth(text, start, next - start) <= width; next = text.indexOf(' ', next + 1))
            {
                end = next;
            }
            // If the rest fits, it all goes on this line. With no space after start, the word
            // takes a line of its own whatever its width.
            if (end == -1 || font.substringWidth(text, start, text.length() - start) <= width)
            {
                end = text.length();
            }
            // The ends are shorts, so the text must stay under 32768 characters.
            ends[count++] = (short)end;
            start = end;
        }
        short[] lines = new short[count];
        System.arraycopy(ends, 0, lines, 0, count);
        return lines;
    }

    /**
     * Draws lines first.. of the wrapped text, at most count of them, as one block anchored at
     * (x, y).
     */
    public final void drawWrapped(String text, short[] lines, int x, int y, int first, int anchor, int count)
    {
        int last = Math.min(lines.length, first + count);
        if ((anchor & Graphics.VCENTER) != 0)
        {
            // This moves up by half of all but one line. Three lines of height 12 move up 12.
            y -= (last - first - 1) * heights[0] / 2;
        }
        for (int line = first; line < last; line++)
        {
            // Lines after the first begin with the space they broke at; trim removes it.
            drawString(text.substring(line == 0 ? 0 : lines[line - 1], lines[line]).trim(), x, y, anchor);
            y += heights[0];
        }
    }

    /**
     * Graphics.drawString refuses VCENTER, so a vertically centred line is drawn from its top.
     */
    public final void drawString(String text, int x, int y, int anchor)
    {
        if ((anchor & Graphics.VCENTER) != 0)
        {
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
            // The shift up of half a line puts the text's middle on y.
            y -= heights[0] / 2;
        }
        GameCanvas.graphics.setFont(font);
        GameCanvas.graphics.setColor(0xffffff);
        GameCanvas.graphics.drawString(text, x + GameCanvas.offsetX, y + GameCanvas.offsetY, anchor);
    }
}
