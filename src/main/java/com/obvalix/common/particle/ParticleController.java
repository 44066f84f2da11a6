/*
 * Drives a list of ParticleSet objects that a subclass fills in createParticles. setShader must
 * come first, since setSize rebuilds the list and hands each set the stored shader. start then
 * lets draw update and render every set each frame, with an optional blend state around them. The
 * other public setters fan a value out to each set in list order, and setTexture goes to an
 * emitter whose hooks are empty.
 */
package com.obvalix.common.particle;

import android.content.Context;

import com.obvalix.common.particle.Textures.Texture;
import com.xlocker.core.sdk.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ParticleController
{
	protected Context context = null;
	
	/**
	 * An emitter with empty init, reset and release hooks; the controller uses it only to receive
	 * the texture and the shader.
	 */
	protected DummyEmitter emitter = null;

	/**
	 * Stays false until setBlendFunc is called, which leaves draw using whatever blend state is
	 * current.
	 */
	private boolean blendFuncSet = false;
	private int srcRgb, dstRgb;
	private int srcAlpha, dstAlpha;
	private boolean blendEnabled;
	
	protected float viewWidth = 0;
	protected float viewHeight = 0;
	
	private boolean enabled = false;
	
	protected ParticleShader particleShader = null;
	
	protected ArrayList<ParticleSet> particleSets = new ArrayList<ParticleSet>();

	public ParticleController(Context context)
	{
		this.context = context;
		
		emitter = new DummyEmitter(context, false, false);
	}
	
	protected abstract void createParticles();
	
	/**
	 * Runs after view sizes and the shader are assigned, so each onReset sees a fully configured
	 * set.
	 */
	protected void postRebuild()
	{
		int i = 0;
		for (int count = this.particleSets.size(); i < count; i++) {
	        this.particleSets.get(i).onReset();
	      }
	}
	
	public void setAlpha(float alpha)
	{	
		int i = 0;
	    for (int count = this.particleSets.size(); i < count; i++)
	    {
	    	this.particleSets.get(i).setAlpha(alpha);
	    }
	}

	/**
	 * Order matters. createParticles refills the list through addParticleSet. Each set then gets
	 * its view size, then the shader, then onReset. particleShader must already be set, or every
	 * set receives null and its update fails.
	 */
	public void setSize(float width, float height)
	{
		// Clearing first means a second setSize replaces the sets instead of appending another
		// batch from createParticles.
		this.particleSets.clear();
		createParticles();

		Iterator<ParticleSet> iterator = particleSets.iterator();
		while (iterator.hasNext())
		{
			iterator.next().setViewSize(width, height);
		}

		iterator = particleSets.iterator();
		while (iterator.hasNext())
		{
			iterator.next().setShader(this.particleShader);
		}

		postRebuild();
	}

	public void setBlendFunc(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha, boolean blendEnabled)
	{
		this.srcRgb = srcRgb;
		this.srcAlpha = srcAlpha;
		
		this.dstRgb = dstRgb;
		this.dstAlpha = dstAlpha;
		
		this.blendEnabled = blendEnabled;
		this.blendFuncSet = true;
	}
	
	/**
	 * The view size stored here is separate from the one setSize passes to the sets.
	 */
	public void setTexture(Texture texture, int width, int height)
	{
		this.viewWidth = width;
		this.viewHeight = height;
		this.emitter.setTexture(texture, width, height);
	}

	public void addParticleSet(ParticleSet set)
	{
		this.particleSets.add(set);
	}

	/**
	 * The shader is activated immediately, so a null argument throws here rather than later in
	 * draw.
	 */
	public void setShader(ParticleShader shader)
	{
		this.particleShader = shader;
		this.particleShader.use();

		this.emitter.setShader(shader);	
	}
	
	/**
	 * Only stops drawing; the sets and their state are kept, and start resumes them.
	 */
	public void reset()
	{
		this.enabled = false;
	}
	
	public void start()
	{
		this.enabled = true;
	}

	/**
	 * Does nothing until start() is called, because enabled starts false. The blend function is
	 * changed only if setBlendFunc was called, and the default blend is restored afterwards so later
	 * drawing is not affected.
	 */
	public void draw()
	{
		if(this.enabled)
		{
			this.particleShader.use();
	  
			if (this.blendFuncSet)
				GlStateHelper.setBlendFunc(this.srcRgb, this.dstRgb,
						this.srcAlpha, this.dstAlpha,
						this.blendEnabled);

			Iterator<ParticleSet> iterator = this.particleSets.iterator();
			while (iterator.hasNext())
			{
				ParticleSet set = iterator.next();
				set.update();
				// render runs after update, so each set draws what update has just built.
				set.render();
			}

			if (this.blendFuncSet)
				GlStateHelper.setDefaultBlend();
		}
	}

	/**
	 * Progress is passed unchanged as each set's size scale.
	 */
	public void setProgress(float progress)
	{
        int i = 0;
        for (int count = this.particleSets.size(); i < count; i++)
          this.particleSets.get(i).setSizeScale(progress);		
	}
	
	/**
	 * Sets ignore the position unless they override onDownPos.
	 */
	public void setDownPos(float x, float y)
	{
		int i = 0;
		for (int count = this.particleSets.size(); i < count; i++)
			this.particleSets.get(i).onDownPos(x, y);
	}

	protected ArrayList<ParticleSet> getParticleSets()
	{
	    if(this.particleSets == null)
	    {
	    	LogUtil.e("quilt GLESParticleController", "getParticleSetList() mParticleSetList is null");
	    	return this.particleSets;
	    }
	    else
	    {
	    	return this.particleSets;
	    }
	}
	
	/**
	 * Same fan-out for onRadius, which is empty in ParticleSet.
	 */
	public void setRadius(float radius)
	{
		int i = 0;
		for (int count = this.particleSets.size(); i < count; i++)
			this.particleSets.get(i).onRadius(radius);
	}
	
	protected class DummyEmitter extends ParticleBase
	{
		public DummyEmitter(Context context, boolean no, boolean hasTexCoord)
		{
			super(context, no, hasTexCoord);
		}

		@Override
		protected void initEmitter()
		{
			
		}
		
		@Override
		protected void resetEmitter()
		{
			
		}

		@Override
		protected void releaseEmitter()
		{
			
		}
	}
}
