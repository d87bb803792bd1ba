/**
 * What the game steps once a tick. EffectManager and Mover mark themselves with it; nothing calls
 * through it, so it has no members.
 */
public interface Updatable
{
}
