package app.work

/** The bound arguments of a query a kind 0 task reports. No task of kind 0 is made in the app. */
class QueryInterceptor
