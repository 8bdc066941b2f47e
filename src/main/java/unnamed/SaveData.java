package unnamed;

/** Records a finished story. */
public final class SaveData {
    /**
     * Raises the unlock level and saves it: modes 1 and 2 and the first Extras page open at level 1,
     * the second Extras page at level 2, so a second finished story opens everything.
     */
    public static void commit() {
        GameCore.unlockedLevels++;
        GameCore.config.save();
    }
}
