public final class Player
{

    public static final int MAX_HP = 100;
    public int hp = MAX_HP;

    /**
     * Adds n to the HP, capped at MAX_HP.
     */
    public final void restore(int n)
    {
        hp = hp + n >= MAX_HP ? MAX_HP : hp + n;
    }
}
