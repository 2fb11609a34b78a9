package editor;

import java.io.File;

/**
 * The photo being edited, as the editor screen drives it.
 */
public interface EditorProvider {
    /**
     * Brush size in pixels; 0 turns drawing off.
     */
    void setBrushSize(int size);

    void setEraser(boolean eraser);

    /**
     * One of EditorSession's FILTER_ values.
     */
    void setFilter(int filter);

    /**
     * Adds a text (or an emoji or sticker, which are texts too) in the middle of the photo.
     */
    void addText(String text, EditRequest request);

    /**
     * Writes the edited photo to file as a JPEG; false when that fails.
     */
    boolean saveTo(File file);
}
