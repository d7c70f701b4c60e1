package app.network

/** The failed half of a request's result: the exception that ended it. */
class ApiError(val exception: Exception)
