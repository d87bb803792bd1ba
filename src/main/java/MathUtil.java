import java.util.Random;

public final class MathUtil
{
    private static final Random random = new Random();

    /**
     * The arctangent of x / y in 4096ths of a turn, -1024..1024. CLDC 1.1 has no Math.atan, so
     * this uses a polynomial that is within a unit of it.
     */
    static int angle(int x, int y)
    {
        if (y == 0)
        {
            // x and y both 0 give 0.
            return x > 0 ? 1024 : x < 0 ? -1024 : 0;
        }
        if (Math.abs(x) > Math.abs(y))
        {
            // atan(t) = ±pi/2 - atan(1 / t) keeps the polynomial within |t| <= 1.
            return ((x > 0) == (y > 0) ? 1024 : -1024) - angle(y, x);
        }
        double t = (double)x / y;
        double a = Math.abs(t);
        // For t = 0.5: 0.5 * (512 + 0.5 * (159.5 + 21.6)) = 301.3, which gives 301.
        return (int)(t * (512 + (1 - a) * (159.5 + 43.2 * a)));
    }

    /**
     * Uniform over min..max, both included.
     */
    static int randomInt(int min, int max)
    {
        // max below min makes the bound 0 or less, which nextInt rejects.
        return min + random.nextInt(max - min + 1);
    }
}
