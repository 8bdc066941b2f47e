/*
 * An Entity subtype that adds no members of its own.
 */
package unnamed;

public final class Probe extends Entity {}
