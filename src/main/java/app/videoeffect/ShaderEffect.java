package app.videoeffect;

import android.app.Activity;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Locale;

import org.webrtc.RendererCommon;

/**
 * A colour filter with its own fragment shader. It is the renderer's GlDrawer: each frame is drawn
 * as one quad over the viewport through the program buildShader gives for the frame's texture type
 * and size. The program is built on the first frame and again when the type or size changes, on
 * the renderer's GL thread.
 */
public abstract class ShaderEffect implements RendererCommon.GlDrawer {

    /**
     * OES frames come in one external texture (oes_tex); YUV frames in three planes (y_tex, u_tex,
     * v_tex).
     */
    public enum TextureType {
        OES,
        YUV
    }

    private static final String VERTEX_SHADER = "attribute vec4 in_pos;\nattribute vec4 in_tc;\nuniform mat4 tex_mat;\nvarying vec2 interp_tc;\nvoid main() {\n  gl_Position = in_pos;\n  interp_tc = (tex_mat * in_tc).xy;\n}\n";

    // A strip of two triangles covering the viewport, and the matching texture corners.
    private static final FloatBuffer RECT_VERTICES = floatBuffer(new float[]{-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f});
    private static final FloatBuffer RECT_TEX_COORDS = floatBuffer(new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f});

    private final float value;

    private int program = 0;
    private TextureType programType;
    private int programWidth;
    private int programHeight;

    public ShaderEffect(float value) {
        this.value = value;
    }

    public abstract String getDisplayName(Activity activity);

    /**
     * Gives the fragment shader, without the precision line and extension, which the drawer puts
     * in front.
     */
    public abstract String buildShader(TextureType textureType, int width, int height, float value);

    /**
     * Fills a template whose first %s takes the sampler uniforms, whose second %s takes the lines
     * that read the pixel into "vec4 color", and whose %f takes the value.
     */
    public static String formatShader(TextureType textureType, String template, float value) {
        return String.format(Locale.ENGLISH, template, samplers(textureType), readColor(textureType), value);
    }

    /**
     * The same as formatShader for a template without a %f.
     */
    public static String formatShaderWithoutValue(TextureType textureType, String template) {
        return String.format(Locale.ENGLISH, template, samplers(textureType), readColor(textureType));
    }

    private static String samplers(TextureType textureType) {
        return TextureType.OES.equals(textureType)
                ? "uniform samplerExternalOES oes_tex;\n"
                : "uniform sampler2D y_tex;\nuniform sampler2D u_tex;\nuniform sampler2D v_tex;\n";
    }

    private static String readColor(TextureType textureType) {
        return TextureType.OES.equals(textureType)
                ? "  vec4 color = texture2D(oes_tex, interp_tc);\n"
                : "  float y = texture2D(y_tex, interp_tc).r;\n  float u = texture2D(u_tex, interp_tc).r - 0.5;\n  float v = texture2D(v_tex, interp_tc).r - 0.5;\n  vec4 color = vec4(y + 1.403 * v,                       y - 0.344 * u - 0.714 * v,                       y + 1.77 * u, 1);\n";
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    @Override
    public void drawOes(int oesTextureId, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        prepare(TextureType.OES, texMatrix, frameWidth, frameHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTextureId);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    @Override
    public void drawYuv(int[] yuvTextures, float[] texMatrix, int frameWidth, int frameHeight,
                        int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        prepare(TextureType.YUV, texMatrix, frameWidth, frameHeight, viewportX, viewportY, viewportWidth, viewportHeight);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, yuvTextures[i]);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Deletes the program; the next frame builds it again.
     */
    @Override
    public void release() {
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }

    private void prepare(TextureType textureType, float[] texMatrix, int frameWidth, int frameHeight,
                         int viewportX, int viewportY, int viewportWidth, int viewportHeight) {
        if (program == 0 || textureType != programType || frameWidth != programWidth || frameHeight != programHeight) {
            release();
            String header = TextureType.OES.equals(textureType)
                    ? "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n"
                    : "precision mediump float;\n";
            program = linkProgram(VERTEX_SHADER, header + buildShader(textureType, frameWidth, frameHeight, value));
            programType = textureType;
            programWidth = frameWidth;
            programHeight = frameHeight;
            GLES20.glUseProgram(program);
            if (TextureType.OES.equals(textureType)) {
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "oes_tex"), 0);
            } else {
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "y_tex"), 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "u_tex"), 1);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "v_tex"), 2);
            }
        }
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "in_pos");
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, RECT_VERTICES);
        int texCoord = GLES20.glGetAttribLocation(program, "in_tc");
        GLES20.glEnableVertexAttribArray(texCoord);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, RECT_TEX_COORDS);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "tex_mat"), 1, false, texMatrix, 0);
        GLES20.glViewport(viewportX, viewportY, viewportWidth, viewportHeight);
    }

    private static int linkProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders stay alive while attached, so they can be flagged for deletion now.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + log);
        }
        return program;
    }

    private static int compileShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader: " + log + "\n" + source);
        }
        return shader;
    }
}
