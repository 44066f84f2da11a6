/*
 * An empty bridge, giving the host no calls beyond those of BaseEffectBridge.
 */
package com.obvalix.lightparticle.effect.bridge;

import com.obvalix.common.widget.BaseEffectBridge;

public class EffectBridge extends BaseEffectBridge {
}
