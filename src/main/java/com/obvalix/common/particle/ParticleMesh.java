/*
 * Owns the arrays that a mesh builder fills and a layer draws from; each create call allocates a
 * new array and returns it for the caller to fill, and the getters return those same arrays.
 */
package com.obvalix.common.particle;

/**
 * The arrays of a particle mesh. The vertices per particle given to createPositions set the type:
 * 4 for quads, 1 for points.
 */
public class ParticleMesh
{
	private float[] vertices = null;
	private float[] texCoords = null;
	private short[] indices = null;

	private int vertexStride = 0;
	private int texStride = 0;
	private int type = 0;

	public float[] createPositions(int count, int components, int verticesPerParticle)
	{
		this.type = verticesPerParticle;
		// Example: 100 quads of 3 components and 4 vertices each give stride 12 and 1200 floats;
		// points, with 1 vertex, give stride 3.
		this.vertexStride = components * verticesPerParticle;
		this.vertices = new float[count * this.vertexStride];
		return this.vertices;
	}

	public float[] createTexCoords(int count, int components, int verticesPerParticle)
	{
		this.texStride = components * verticesPerParticle;
		this.texCoords = new float[count * this.texStride];
		return this.texCoords;
	}

	public short[] createIndices(int count, int indicesPerParticle)
	{
		// With 6 indices per particle, 100 particles give 600 shorts.
		this.indices = new short[count * indicesPerParticle];
		return this.indices;
	}

	public float[] getVertices()
	{
		return this.vertices;
	}

	public float[] getTexCoords()
	{
		return this.texCoords;
	}

	public short[] getIndices()
	{
		return this.indices;
	}

	public int getVertexStride()
	{
		return this.vertexStride;
	}

	public int getTexStride()
	{
		return this.texStride;
	}

	public int getType()
	{
		return this.type;
	}

	public boolean hasTexCoords()
	{
		// True only once createTexCoords has run.
		return this.texCoords != null;
	}
}
