package unnamed;

/** Base type of Probe; it has no members. */
public class Entity {}
