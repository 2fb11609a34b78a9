package app.work

/** The database whose queries a kind 0 task reports. No task of kind 0 is made in the app. */
class DistanceCalculator
