package data.source

/** The two string pairs as their source gives them (data.pair's factory turns them into pairs). */
sealed class PairSource {
    class First(val first: String, val second: String) : PairSource()

    class Second(val first: String, val second: String) : PairSource()
}
