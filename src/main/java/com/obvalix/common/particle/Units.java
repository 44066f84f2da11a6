/*
 * Conversions and helpers for the layers: the pixel to GL unit conversions are identities, density
 * and display size come from the context's resources, and buffers and bitmaps are built ready for
 * GL.
 */
package com.obvalix.common.particle;

import android.content.Context;
import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * One GL unit is one view pixel: the ORTHO projection spans the view in pixels, centred on it.
 * toGl, toPixels and pixelsToUnits are that one conversion.
 */
public class Units
{
	public static float toGl(float pixels)
	{
		return pixels;
	}

	public static float toPixels(float pixels)
	{
		return toGl(pixels);
	}

	public static float pixelsToUnits(float pixels)
	{
		return toGl(pixels);
	}

	public static float fromDp(Context context, float dp)
	{
		// Example: 10 dp at xxhdpi, density 3, is 30 pixels.
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static int getDisplayWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * A direct buffer in native order, holding the values, at position 0.
	 */
	public static FloatBuffer toFloatBuffer(float[] values)
	{
		// 4 bytes per float; GL reads vertex data from direct buffers in native byte order.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// The position goes back to 0 after put, so GL reads from the first value.
		buffer.put(values).position(0);
		return buffer;
	}

	public static ShortBuffer toShortBuffer(short[] values)
	{
		// 2 bytes per short, laid out the same way as toFloatBuffer.
		ShortBuffer buffer = ByteBuffer.allocateDirect(values.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config, int color)
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		// eraseColor fills every pixel with the ARGB colour.
		bitmap.eraseColor(color);
		return bitmap;
	}
}
