/*
 * Copies PairSource.First and PairSource.Second field for field into FirstPair and SecondPair.
 */
package data.pair

import data.source.PairSource

fun PairSource.First.toFirstPair(): FirstPair = FirstPair(
    first = first,
    second = second
)

fun PairSource.Second.toSecondPair(): SecondPair = SecondPair(
    first = first,
    second = second
)
