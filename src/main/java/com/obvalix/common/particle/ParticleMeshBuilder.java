/*
 * Fills the index, vertex and texture coordinate arrays of a ParticleMesh from a list of Particle
 * objects. buildMesh picks point vertices for type 1 and textured quads for type 4; any other type
 * is left untouched. buildIndices is called on its own and depends only on the quad count.
 */
package com.obvalix.common.particle;

import java.util.ArrayList;

public class ParticleMeshBuilder
{
	public static void buildIndices(ParticleMesh mesh, int count)
	{
		short[] indices = mesh.getIndices();

		// two triangles per quad of four vertices
		int indicesIndex = 0;
		int vertexIndex = 0;
		// Quad 1 starts at vertex 4 and writes indices 6 to 11 as 4,6,5 and 5,6,7, so the two
		// triangles share the 5-6 edge; indices are shorts, so they hold only while 4*count-1 fits
		// in a short.
		for (int quad = 0; quad < count; quad++)
		{
			indices[(indicesIndex++)] = (short)(vertexIndex);
			indices[(indicesIndex++)] = (short)(vertexIndex + 2);
			indices[(indicesIndex++)] = (short)(vertexIndex + 1);
			indices[(indicesIndex++)] = ((short)(vertexIndex + 1));
			indices[(indicesIndex++)] = (short)(vertexIndex + 2);
			indices[(indicesIndex++)] = (short)(vertexIndex + 3);
			vertexIndex += 4;
		}
	}	
	
	public static void buildTexCoords(ParticleMesh mesh, int count, ArrayList particles)
	{
		float[] texcoords = mesh.getTexCoords();
		int texcoordsStride = mesh.getTexStride();

		float texCoordMinX = 0.0F;
		float texCoordMaxX = 1.0F;
		float texCoordMinY = 0.0F;
		float texCoordMaxY = 1.0F;
		
		int texcoordIndex = 0;
		// Eight floats per quad follow the vertex order of buildVertices, (0,0), (1,0), (0,1),
		// (1,1), with quads spaced by the mesh's tex stride.
		for (int quad = 0; quad < count; quad++)
		{
			texcoordIndex = quad * texcoordsStride;
			texcoords[(texcoordIndex + 0)] = texCoordMinX;
			texcoords[(texcoordIndex + 1)] = texCoordMinY;
			texcoords[(texcoordIndex + 2)] = texCoordMaxX;
			texcoords[(texcoordIndex + 3)] = texCoordMinY;
			texcoords[(texcoordIndex + 4)] = texCoordMinX;
			texcoords[(texcoordIndex + 5)] = texCoordMaxY;
			texcoords[(texcoordIndex + 6)] = texCoordMaxX;
			texcoords[(texcoordIndex + 7)] = texCoordMaxY;
		}
	}
	
	public static void buildVertices(ParticleMesh mesh, int count, ArrayList particles)
	{
		float[] vertex = mesh.getVertices();
		int vertexStride = mesh.getVertexStride();

		for (int index = 0; index < count; index++)
		{
			Particle particle = (Particle)particles.get(index);
			// Half the pixel size is the quad's extent from its centre; a particle at (100, 50)
			// whose size converts to 20 pixels spans x 90 to 110 and y 40 to 60.
			float size = 0.5F * Units.toPixels(particle.size);

			float minX = particle.x - size;
			float maxX = particle.x + size;
			float maxY = particle.y + size;
			float minY = particle.y - size;

			int vertexIndex = index * vertexStride;
			vertex[(vertexIndex + 0)] = minX;
			vertex[(vertexIndex + 1)] = maxY;
			vertex[(vertexIndex + 2)] = maxX;
			vertex[(vertexIndex + 3)] = maxY;
			vertex[(vertexIndex + 4)] = minX;
			vertex[(vertexIndex + 5)] = minY;
			vertex[(vertexIndex + 6)] = maxX;
			vertex[(vertexIndex + 7)] = minY;
		}
	}
	
	private static void buildPointVertices(ParticleMesh mesh, int count, ArrayList particles)
	{
		float[] vertex = mesh.getVertices();
		int vertexStride = mesh.getVertexStride();

		int i = 0;
		// Only x and y are written at each stride offset; any other slots per point keep their
		// values.
		while (i < count)
		{
			Particle particle = (Particle)particles.get(i);
			int index = i * vertexStride;		
			
			vertex[(index + 0)] = particle.x;
			vertex[(index + 1)] = particle.y;
		
			i++;
		}
	}

	public static void buildMesh(ParticleMesh mesh, int count, ArrayList particles)
	{
		switch(mesh.getType())
		{
		case 1:
			buildPointVertices(mesh, count, particles);
			break;
	
		case 4:
			buildQuadVertices(mesh, count, particles);
			break;
		}	
	}
	
	private static void buildQuadVertices(ParticleMesh mesh, int count, ArrayList particles)
	{
		buildVertices(mesh, count, particles);
		if (mesh.hasTexCoords())
			buildTexCoords(mesh, count, particles);
	}
}
