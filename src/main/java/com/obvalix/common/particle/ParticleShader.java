/*
 * Compiles and links a program from two raw resources and then serves its attribute and uniform
 * locations. load needs a current GL context and must come before use() or any location lookup;
 * until a link succeeds the program is 0.
 */
package com.obvalix.common.particle;

import android.content.Context;
import android.opengl.GLES20;

import com.xlocker.core.sdk.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * A GL program built from two raw GLSL resources, with its attribute and uniform locations cached.
 * Loading and use happen on the GL thread.
 */
public class ParticleShader
{
	private static final String TAG = "quilt ParticleShader";

	private final Context context;
	private int program = 0;
	private int positionLocation = -1;
	private int texCoordLocation = -1;
	private final HashMap<String, Integer> uniformLocations = new HashMap<String, Integer>();

	public ParticleShader(Context context)
	{
		this.context = context;
	}

	/**
	 * On a compile or link failure the error is logged and the program stays 0.
	 */
	public void load(int vertexRawId, int fragmentRawId)
	{
		// Both stages are compiled before either result is checked, so a failure in each is
		// logged.
		int vertexShader = compile(GLES20.GL_VERTEX_SHADER, readRaw(vertexRawId));
		int fragmentShader = compile(GLES20.GL_FRAGMENT_SHADER, readRaw(fragmentRawId));
		if(vertexShader == 0 || fragmentShader == 0)
		{
			// On a compile failure the program keeps its previous value.
			return;
		}

		int program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		// On a link failure the new program is deleted and the previous one, 0 at first, stays in
		// place.
		if(status[0] != GLES20.GL_TRUE)
		{
			LogUtil.e(TAG, "load() link failed: " + GLES20.glGetProgramInfoLog(program));
			GLES20.glDeleteProgram(program);
			return;
		}

		this.program = program;
		// Cached locations belong to the previous program, so they are dropped.
		this.uniformLocations.clear();
		// -1 when the program has no such active attribute, for example aTexCoord in a shader
		// without texture coordinates.
		this.positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		this.texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");
	}

	private int compile(int type, String source)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if(status[0] != GLES20.GL_TRUE)
		{
			LogUtil.e(TAG, "compile() failed: " + GLES20.glGetShaderInfoLog(shader));
			GLES20.glDeleteShader(shader);
			return 0;
		}
		return shader;
	}

	private String readRaw(int rawId)
	{
		// Reads the whole resource in 4 KB chunks and decodes it as UTF-8; try-with-resources
		// closes the stream.
		try(InputStream in = this.context.getResources().openRawResource(rawId))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for(int read = in.read(buffer); read != -1; read = in.read(buffer))
			{
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}
		catch(IOException e)
		{
			// Unchecked, so an unreadable resource stops load instead of compiling an empty
			// source.
			throw new IllegalStateException("raw resource " + rawId + " unreadable", e);
		}
	}

	public void use()
	{
		// With program 0 this leaves no program in use.
		GLES20.glUseProgram(this.program);
	}

	public int getProgram()
	{
		return this.program;
	}

	public int getUniformLocation(String name)
	{
		// Misses are cached too, including -1 for an unknown name, so each name is looked up in GL
		// once per program.
		Integer location = this.uniformLocations.get(name);
		if(location == null)
		{
			location = GLES20.glGetUniformLocation(this.program, name);
			this.uniformLocations.put(name, location);
		}
		return location;
	}

	public int getPositionLocation()
	{
		return this.positionLocation;
	}

	public int getTexCoordLocation()
	{
		return this.texCoordLocation;
	}
}
