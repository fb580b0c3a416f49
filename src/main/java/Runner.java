/**
 * Game.runners[2] is the runner on third.
 */
public final class Runner
{  public byte action;   // 3: reached third base
}
