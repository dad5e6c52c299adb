/*
 * Draws the camera image as a full-screen background with OpenGL ES 2.0. createOnGlThread has to
 * run first, on the thread that owns the GL context, because it makes the texture and the shader
 * program that draw then uses. Each draw binds that texture to unit 0, feeds the interleaved quad
 * buffer to the two vertex attributes, draws four vertices and puts the depth state back the way
 * it found it.
 */
package cubi.casa.cubicapture

import android.content.Context
import android.opengl.GLES20
import com.google.ar.core.Frame
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Draws the camera image behind everything: the session fills [textureId] with the image's
 * luminance on update(), and [draw] shows it full screen, turned to portrait.
 */
class BackgroundRenderer {
    /**
     * Stays -1 until createOnGlThread has generated the texture, and only this class can change
     * it.
     */
    var textureId = -1
        private set
    private var program = 0

    /** Screen corners (x, y) with the texture coordinates that turn the landscape image upright. */
    private val quad = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
        // Four floats per vertex, x and y then s and t, so 16 floats fill the 64 bytes allocated;
        // for example, the screen's bottom-left corner (-1, -1) samples texture point (1, 1).
        put(floatArrayOf(-1f, -1f, 1f, 1f, 1f, -1f, 1f, 0f, -1f, 1f, 0f, 1f, 1f, 1f, 0f, 0f))
        // Rewinds the buffer after the put, so reading starts again at the first float.
        position(0)
    }

    fun createOnGlThread(context: Context) {
        val textures = IntArray(1)
        // GL calls act on the current context, so this must run on the GL thread before any draw.
        GLES20.glGenTextures(1, textures, 0)
        textureId = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        // Clamping keeps samples at the texture's edges from wrapping round to the opposite side.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE)

        program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, shader(GLES20.GL_VERTEX_SHADER,
            "attribute vec4 a_Position; attribute vec2 a_TexCoord; varying vec2 v_TexCoord;" +
                "void main() { gl_Position = a_Position; v_TexCoord = a_TexCoord; }"))
        GLES20.glAttachShader(program, shader(GLES20.GL_FRAGMENT_SHADER,
            "precision mediump float; varying vec2 v_TexCoord; uniform sampler2D u_Texture;" +
                "void main() { gl_FragColor = texture2D(u_Texture, v_TexCoord); }"))
        // Linking joins the two shaders into the single program that draw selects.
        GLES20.glLinkProgram(program)
    }

    fun draw(frame: Frame) {
        // A timestamp of 0 means the frame has no camera image yet, so nothing is drawn.
        if (frame.timestamp == 0L) return
        // With depth testing and depth writes off, the background covers the screen without hiding
        // anything drawn after it; both are restored at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST)
        GLES20.glDepthMask(false)
        GLES20.glUseProgram(program)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        val position = GLES20.glGetAttribLocation(program, "a_Position")
        val texCoord = GLES20.glGetAttribLocation(program, "a_TexCoord")
        quad.position(0)
        // The stride is 16 bytes, one whole vertex; the buffer is read from its current position,
        // which is why position is set to 0 here and to 2 (the texture coordinates, 8 bytes in)
        // for the next call.
        GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 16, quad)
        quad.position(2)
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 16, quad)
        GLES20.glEnableVertexAttribArray(position)
        GLES20.glEnableVertexAttribArray(texCoord)
        // Four vertices as a triangle strip make two triangles that together cover the whole clip
        // space.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        GLES20.glDisableVertexAttribArray(position)
        GLES20.glDisableVertexAttribArray(texCoord)
        GLES20.glDepthMask(true)
        GLES20.glEnable(GLES20.GL_DEPTH_TEST)
    }

    private fun shader(type: Int, source: String): Int =
        GLES20.glCreateShader(type).also {
            GLES20.glShaderSource(it, source)
            GLES20.glCompileShader(it)
        }
}
