package unnamed;

/**
 * Defines a range
 */
final class Range {
	int start;
	int end;
	
	Range(Lanes lanes) {
	}
}
