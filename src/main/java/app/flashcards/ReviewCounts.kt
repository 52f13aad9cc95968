package app.flashcards

/** How many practiced cards fell under each feedback. */
class ReviewCounts(val newCount: Int, val gotItCount: Int, val almostCount: Int, val forgotCount: Int)
