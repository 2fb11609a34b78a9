package editortools;

/**
 * The photo editor's tools, in the order of the tool strip.
 */
public enum ToolType {
    SHAPE,
    TEXT,
    ERASER,
    FILTER,
    EMOJI,
    STICKER
}
