package app.callback

/**
 * What a [app.database.DbTask] is handed with its database: the caller's value for the task
 * (a query kind, a row limit), or a step to run first.
 */
fun interface Callback2 {
    operator fun invoke(): Any?
}
