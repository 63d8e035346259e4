package data.pair

/**
 * Common base of the two string pair variants.
 */
sealed class PairBase
