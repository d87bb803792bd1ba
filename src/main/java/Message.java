/**
 * A game event that an emitter marks: where it happened.
 */
public final class Message
{
    /**
     * Emitter.startWithMessage starts its burst at (x, y).
     */
    int x;

    int y;
}
