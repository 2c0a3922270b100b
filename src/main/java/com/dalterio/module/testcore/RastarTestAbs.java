package com.dalterio.module.testcore;

/**
 * Hook of the optional test module, loaded by name when it is present.
 */
public abstract class RastarTestAbs {
    public abstract void notifyChange(String event);
}
