/*
 * Checks Mover.configure against an AnimTable entry and the static data table, reading Mover's
 * private angle field by reflection, and checks MathUtil.angle. Angles are in 4096ths of a turn,
 * so 1024 is a quarter turn.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import org.junit.Test;

public class MoverTest
{
    /**
     * Every entry starts at (50, 60) in lane 2; only kind, target and flag vary.
     */
    private static Mover configure(int kind, int targetX, int targetY, boolean flagged)
    {
        AnimTable entry = new AnimTable();
        entry.kind = kind;
        entry.originX = 50;
        entry.originY = 60;
        entry.targetX = targetX;
        entry.targetY = targetY;
        entry.lane = 2;
        entry.flagged = flagged;
        Mover mover = new Mover();
        mover.configure(entry);
        return mover;
    }

    private static int direction(Mover mover) throws Exception
    {
        Field angle = Mover.class.getDeclaredField("angle");
        angle.setAccessible(true);
        return angle.getInt(mover);
    }

    @Test
    public void configureTakesTheEntryAndTheTable() throws Exception
    {
        // The target is straight below, so the angle is 1024 and the mover faces right.
        Mover below = configure(1, 50, 90, true);
        assertEquals(60, below.currentY);
        assertEquals(90, below.targetY);
        assertEquals(2, below.lane);
        assertEquals(AnimTable.data[1][2], below.speed);
        assertEquals(AnimTable.data[1][13], below.frameIndex);
        assertFalse(below.facingLeft);
        assertEquals(1024, direction(below));
        // The target is straight above: 3072, facing left.
        Mover above = configure(0, 50, 10, false);
        assertTrue(above.facingLeft);
        assertEquals(3072, direction(above));
        assertEquals("mode 0 keeps the table speed", AnimTable.data[0][2], above.speed);
        // A target to the right gives 0, and one to the left gives 2048.
        assertEquals(0, direction(configure(0, 90, 60, true)));
        assertEquals(2048, direction(configure(0, 10, 60, true)));
        // With kind 1 and the flag off, the speed is expected to be random within 4..8 instead of
        // the table's value.
        int speed = configure(1, 50, 90, false).speed;
        assertTrue("unflagged in mode 1: " + speed, speed >= 4 && speed <= 8);
    }

    @Test
    public void angleIsTheArctangentInTurns()
    {
        // Here y is nonzero and |x| is not above |y|, so t = 1 and a = 1, and 1 * (512 + 0) = 512.
        assertEquals(512, MathUtil.angle(3, 3));
        assertEquals(-512, MathUtil.angle(-3, 3));
        // t = -3 / -3 = 1 again, so the result is 512, the same as for (3, 3).
        assertEquals(512, MathUtil.angle(-3, -3));
        assertEquals(302, MathUtil.angle(1, 2), 2);
        // Here |x| > |y| and the signs agree, so the result is 1024 - angle(1, 2), about 1024 -
        // 302 = 722, within the delta of 2.
        assertEquals(722, MathUtil.angle(2, 1), 2);
        assertEquals(-722, MathUtil.angle(-2, 1), 2);
        // y = 0 with x = 0 returns 0 at once.
        assertEquals(0, MathUtil.angle(0, 0));
    }
}
