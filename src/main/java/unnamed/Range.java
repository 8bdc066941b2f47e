package unnamed;

/**
 * Defines a range
 */
final class Range {
	int start;
	int y;
	
	Range(Lanes lanes) {
	}
}
