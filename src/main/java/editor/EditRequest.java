package editor;

/**
 * How a text on the photo is to be drawn: the code is its colour (ARGB).
 */
public class EditRequest {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
