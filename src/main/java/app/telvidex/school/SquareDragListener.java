/*
 * Declares no members; an instance is set as the photo grid's action listener in
 * EditActivityInstant.
 */
package app.telvidex.school;

final class SquareDragListener implements common.customview.dragsquareimageinstant.DraggableSquareView.ActionListener {
}
