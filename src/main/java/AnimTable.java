/**
 * One mover's entry: its kind, where it starts, where it heads, its lane and its flag.
 */
public final class AnimTable
{
    /**
     * kind indexes a row of data, so it must stay within 0..2 while the table has three rows.
     */
    int kind;

    int originX;

    int originY;

    int targetX;

    int targetY;

    int lane;

    boolean flagged;

    /**
     * One row per kind: column 2 is the speed and column 13 the first frame.
     */
    static int[][] data =
    {
        {0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
        {0, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2},
        {0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4},
    };
}
