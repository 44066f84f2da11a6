/*
 * Base of every GL layer, with a set-up order that matters. setShader makes the program current,
 * runs initUniforms and initEmitter and sends the matrices; setTexture then fixes the projection
 * for the view size and sends them again. Subclasses fill in applyUniforms and drawMesh and may
 * use the emitter hooks, with draw() as their caller each frame. show() assumes a shader has been
 * set, since draw() uses it without a check.
 */
package com.obvalix.common.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

/**
 * One GL layer: a shader, a texture, a plane, a projection over the view, a model matrix and a
 * tint. draw() does nothing while hidden; otherwise it uses the shader, applies the subclass's
 * uniforms and draws its mesh. Layers start hidden.
 */
public abstract class ParticleBase
{
	protected Context context;
	protected ParticleShader shader = null;
	/**
	 * Null until loadTexture, and replaced on each load.
	 */
	protected ScreenInfo texture = null;
	protected FloatBuffer vertexBuffer = null;
	protected FloatBuffer texCoordBuffer = null;
	protected boolean hasTexCoords;
	protected Textures.TextureMode textureMode;
	protected Textures.DepthMode depthMode = Textures.DepthMode.NORMAL;
	/**
	 * Last view size given to setTexture, in pixels; 0 before that.
	 */
	protected int viewWidth = 0;
	protected int viewHeight = 0;

	protected final Transform matrix = new Transform();
	protected final Projection projection = new Projection();
	protected final Tint tint = new Tint();

	/**
	 * Hidden layers skip draw() entirely.
	 */
	private boolean visible = false;

	/**
	 * The first flag is not read here.
	 */
	public ParticleBase(Context context, boolean unused, boolean hasTexCoords)
	{
		this(context, unused, hasTexCoords, Textures.TextureMode.OPAQUE);
	}

	public ParticleBase(Context context, boolean unused, boolean hasTexCoords, Textures.TextureMode textureMode)
	{
		this.context = context;
		this.hasTexCoords = hasTexCoords;
		this.textureMode = textureMode;
	}

	/**
	 * Called once a shader is set, with its program in use.
	 */
	protected void initUniforms()
	{
	}

	/**
	 * Called by draw() with the program in use, before drawMesh.
	 */
	public void applyUniforms()
	{
	}

	public void drawMesh()
	{
	}

	protected void initEmitter()
	{
	}

	protected void resetEmitter()
	{
	}

	protected void releaseEmitter()
	{
	}

	/**
	 * Sets the projection over a view of width by height pixels and hands it to the shader, if one
	 * is set.
	 */
	public void setTexture(Textures.Texture mode, int width, int height)
	{
		this.viewWidth = width;
		this.viewHeight = height;
		this.projection.set(mode, width, height);
		// The emitter is reset on every size change, before the matrices are sent again.
		resetEmitter();
		// With no shader yet, the projection is kept and sent later by setShader.
		if(this.shader != null)
		{
			this.shader.use();
			applyMatrices();
		}
	}

	public void setShader(ParticleShader shader)
	{
		this.shader = shader;
		// The program must be current before uniforms are set, because glUniform calls apply to
		// the program in use; the shader must not be null.
		this.shader.use();
		initUniforms();
		initEmitter();
		applyMatrices();
	}

	/**
	 * A plane of width by height pixels centred on (x, y), as a triangle strip of 4 vertices. PLANE
	 * is the only shape, and the last argument is not read. Shaders that take their texture
	 * coordinates from the corners' signs want planes centred on (0, 0).
	 */
	public void setShape(Textures.Shape shape, float x, float y, float width, float height, int unused)
	{
		// Example: x 0, y 0, width 100 and height 50 give left -50, right 50, bottom -25 and top
		// 25, all in pixels, since toGl returns its argument.
		float left = Units.toGl(x - width * 0.5F);
		float right = Units.toGl(x + width * 0.5F);
		float bottom = Units.toGl(y - height * 0.5F);
		float top = Units.toGl(y + height * 0.5F);
		// Strip order is bottom-left, bottom-right, top-left, top-right, three floats each, with z
		// 0.
		this.vertexBuffer = Units.toFloatBuffer(new float[] {left, bottom, 0.0F, right, bottom, 0.0F, left, top, 0.0F, right, top, 0.0F});
		if(this.hasTexCoords)
		{
			// v is 1 at the bottom vertices and 0 at the top ones, so the bitmap's first row,
			// which texImage2D puts at v 0, shows at the top.
			this.texCoordBuffer = Units.toFloatBuffer(new float[] {0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 0.0F});
		}
	}

	public void setDepthMode(Textures.DepthMode depthMode)
	{
		this.depthMode = depthMode;
	}

	/**
	 * recycle: the bitmap is recycled once uploaded; uploadNow: it is uploaded at once, on the GL
	 * thread, else when first drawn.
	 */
	public void loadTexture(Bitmap bitmap, boolean recycle, boolean uploadNow)
	{
		this.texture = new ScreenInfo(bitmap, recycle);
		if(uploadNow)
		{
			// getTextureId uploads on its first call, so this needs the GL context current.
			this.texture.getTextureId();
		}
	}

	/**
	 * Like loadTexture, and the texture it replaces is deleted. On the GL thread only.
	 */
	public void updateTexture(Bitmap bitmap, boolean recycle, boolean uploadNow)
	{
		ScreenInfo old = this.texture;
		loadTexture(bitmap, recycle, uploadNow);
		if(old != null)
		{
			// The replaced texture's GL name is freed after the new one has been set.
			GLES20.glDeleteTextures(1, new int[] {old.getTextureId()}, 0);
		}
	}

	public void hide()
	{
		this.visible = false;
		// Hiding also releases the emitter; show() does not create it again.
		releaseEmitter();
	}

	public void show()
	{
		this.visible = true;
	}

	public void draw()
	{
		if(this.visible)
		{
			this.shader.use();
			applyUniforms();
			drawMesh();
		}
	}

	/**
	 * Hands projection times model matrix and the tint to the shader in use.
	 */
	protected void applyMatrices()
	{
		float[] mvp = new float[16];
		// Projection on the left, so vertices are first moved by the model matrix and then
		// projected.
		Matrix.multiplyMM(mvp, 0, this.projection.values, 0, this.matrix.values, 0);
		GLES20.glUniformMatrix4fv(this.shader.getUniformLocation("uMVPMatrix"), 1, false, mvp, 0);
		// Within this class only setShader and setTexture call this, so a tint or model change
		// reaches the shader at the next such call unless a subclass sends it itself.
		GLES20.glUniform3f(this.shader.getUniformLocation("uTint"), this.tint.r, this.tint.g, this.tint.b);
	}

	/**
	 * Model matrix, identity at first; translate and scale post-multiply, so the transform given
	 * last acts first on the vertices.
	 */
	public static class Transform
	{
		final float[] values = new float[16];

		public Transform()
		{
			reset();
		}

		public void reset()
		{
			Matrix.setIdentityM(this.values, 0);
		}

		public void translate(float x, float y, float z)
		{
			Matrix.translateM(this.values, 0, x, y, z);
		}

		public void scale(float x, float y, float z)
		{
			Matrix.scaleM(this.values, 0, x, y, z);
		}
	}

	/**
	 * ORTHO spans the view, centred on it, y up; FRUSTUM shows the plane z = 0 the same way, seen
	 * from a distance of the view's height.
	 */
	public static class Projection
	{
		final float[] values = new float[16];
		private Textures.Texture mode = Textures.Texture.ORTHO;

		public Projection()
		{
			Matrix.setIdentityM(this.values, 0);
		}

		public Textures.Texture getMode()
		{
			return this.mode;
		}

		void set(Textures.Texture mode, int width, int height)
		{
			this.mode = mode;
			// Example for 1080 by 1920: half sizes 540 and 960, so ORTHO spans x from -540 to 540,
			// y from -960 to 960 and z from -10 to 10.
			float halfWidth = Units.toGl(width * 0.5F);
			float halfHeight = Units.toGl(height * 0.5F);
			if(mode == Textures.Texture.FRUSTUM)
			{
				// For 1080 by 1920 the eye is 1920 away: the near plane at 1 has half height 0.5
				// and half width 540/1920, which widen at distance 1920 to 960 and 540, matching
				// ORTHO at z 0; the far plane is at 3840.
				float distance = 2.0F * halfHeight;
				Matrix.frustumM(this.values, 0, -halfWidth / distance, halfWidth / distance, -0.5F, 0.5F, 1.0F, 2.0F * distance);
				Matrix.translateM(this.values, 0, 0.0F, 0.0F, -distance);
			}
			else
			{
				Matrix.orthoM(this.values, 0, -halfWidth, halfWidth, -halfHeight, halfHeight, -10.0F, 10.0F);
			}
		}
	}

	/**
	 * Colour sent as uTint; white until set.
	 */
	public static class Tint
	{
		float r = 1.0F;
		float g = 1.0F;
		float b = 1.0F;

		public void reset()
		{
			setColor(1.0F, 1.0F, 1.0F);
		}

		public void setColor(float r, float g, float b)
		{
			this.r = r;
			this.g = g;
			this.b = b;
		}
	}
}
