/**
 * Holds one moving object's path state. configure copies origin, target, kind, flag and lane from
 * an AnimTable entry and reads speed and starting frame from that kind's data row (columns 2 and
 * 13). It then derives the heading as 1024 minus MathUtil.angle of the offset, adding 2048 and
 * setting facingLeft when the target's y is smaller. Unflagged kinds 1 and 2 instead get speed
 * from MathUtil.randomInt(4, 8).
 */
public final class Mover implements Updatable
{
    boolean active = false;

    int originX;

    int originY;

    int targetX;

    int targetY;

    int currentX;

    int currentY;

    int mode;

    int speed;

    int step;

    private int angle;

    int lane;

    boolean facingLeft;

    boolean flagged;

    int frameIndex;

    private boolean done;

    public final void configure(AnimTable anim)
    {
        active = true;
        mode = anim.kind;
        currentX = originX = anim.originX;
        currentY = originY = anim.originY;
        targetX = anim.targetX;
        targetY = anim.targetY;
        speed = AnimTable.data[anim.kind][2];
        step = 0;
        flagged = anim.flagged;
        lane = anim.lane;
        angle = 1024 - MathUtil.angle(targetX - originX, targetY - originY);
        facingLeft = false;
        if (targetY < originY)
        {
            angle += 2048;
            facingLeft = true;
        }
        frameIndex = AnimTable.data[anim.kind][13];
        done = false;
        switch (mode)
        {
        case 1:
        case 2:
            if (!anim.flagged)
            {
                speed = MathUtil.randomInt(4, 8);
            }
            break;
        }
    }
}
