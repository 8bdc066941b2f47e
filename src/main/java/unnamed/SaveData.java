package unnamed;

/** Records a finished story. */
public final class SaveData {
    /**
     * Resets the saved run, so the next story starts from the intro, raises the unlock level, up to 2,
     * and saves: modes 1 and 2 and the first Extras page open at level 1, the second Extras page and
     * the bonus game (which needs exactly 2) at level 2, so a second finished story opens everything.
     */
    public static void commit() {
        GameCore.unlockedLevels = Math.min(GameCore.unlockedLevels + 1, 2);
        Config.resetStatics();
        GameCore.config.save();
    }
}
