package com.obvalix.common.widget;

/**
 * What a lock screen plug-in hands back to the host once its renderer is joined to the drag layer.
 */
public abstract class BaseEffectBridge
{
}
