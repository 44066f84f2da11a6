package com.obvalix.common.particle;

import android.content.Context;

import com.obvalix.common.particle.Textures.Texture;
import com.xlocker.core.sdk.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class ParticleController
{
	protected Context context = null;
	
	protected DummyEmitter emitter = null;

	private boolean viewportSet = false;
	private int viewportX, viewportY;
	private int viewportWidth, viewportHeight;
	private boolean blendEnabled;
	
	protected float centerX = 0;
	protected float centerY = 0;
	
	private boolean enabled = false;
	
	protected ParticleShader particleShader = null;
	
	protected ArrayList<ParticleSet> particleSets = new ArrayList<ParticleSet>();

	public ParticleController(Context context)
	{
		this.context = context;
		
		// Created up front so setTexture and setShader can forward to it before any rebuild.
		emitter = new DummyEmitter(context, false, false);
	}
	
	protected abstract void createParticles();
	
	protected void postRebuild()
	{
		int i = 0;
		for (int count = this.particleSets.size(); i < count; i++) {
	        ((ParticleSet)this.particleSets.get(i)).onReset();
	      }
	}
	
	public void setAlpha(float delta)
	{	
		int i = 0;
	    for (int count = this.particleSets.size(); i < count; i++)
	    {
	    	((ParticleSet)this.particleSets.get(i)).update(delta);
	    }
	}

	/**
	 * Order matters. createParticles refills the list through addParticleSet. Each set then gets
	 * its position, then the shader, then onReset. particleShader must already be set, or every
	 * set receives null and its draw fails.
	 */
	public void setSize(float x, float y)
	{
		this.particleSets.clear();
		createParticles();

		Iterator localIterator = particleSets.iterator();
		while (localIterator.hasNext())
		{
			((ParticleSet)localIterator.next()).setPosition(x, y);
		}

		localIterator = particleSets.iterator();
		while (localIterator.hasNext())
		{
			((ParticleSet)localIterator.next()).setShader(this.particleShader);
		}

		postRebuild();
	}

	public void setBlendFunc(int x, int y, int width, int height, boolean blendEnabled)
	{
		this.viewportX = x;
		this.viewportWidth = width;
		
		this.viewportY = y;
		this.viewportHeight = height;
		
		this.blendEnabled = blendEnabled;
		this.viewportSet = true;
	}
	
	public void setTexture(Texture texture, int centerX, int centerY)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		this.emitter.setTexture(texture, centerX, centerY);
	}

	public void addParticleSet(ParticleSet set)
	{
		this.particleSets.add(set);
	}

	/**
	 * use() is called at once, so shader must not be null.
	 */
	public void setShader(ParticleShader shader)
	{
		this.particleShader = shader;
		this.particleShader.use();

		this.emitter.setShader(shader);	
	}
	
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
	  
			if (this.viewportSet)
				GlStateHelper.setBlendFunc(this.viewportX, this.viewportY,
						this.viewportWidth, this.viewportHeight,
						this.blendEnabled);

			Iterator localIterator = this.particleSets.iterator();
			while (localIterator.hasNext())
			{
				ParticleSet localParticleSet = (ParticleSet)localIterator.next();
				localParticleSet.draw();
				// prepare runs after draw, so each set's onInit readies the next frame. The first
				// draw from here comes before any onInit.
				localParticleSet.prepare();
			}

			if (this.viewportSet)
				GlStateHelper.setDefaultBlend();
		}
	}

	public void setProgress(float secondsPerUpdate)
	{
        int i = 0;
        for (int count = this.particleSets.size(); i < count; i++)
          ((ParticleSet)this.particleSets.get(i)).updateSpeed(secondsPerUpdate);		
	}
	
	public void setDownPos(float offset, float tangent)
	{
		int i = 0;
		for (int count = this.particleSets.size(); i < count; i++)
			((ParticleSet)this.particleSets.get(i)).onPositionOffset(offset,tangent);
	}

	/**
	 * The list is created with the field, so the null branch only logs and returns the same value.
	 */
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
	
	public void setRadius(float opacity)
	{
		int i = 0;
		for (int count = this.particleSets.size(); i < count; i++)
			((ParticleSet)this.particleSets.get(i)).onOpacity(opacity);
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
