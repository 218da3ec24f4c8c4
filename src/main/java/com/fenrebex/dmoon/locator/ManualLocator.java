/*
 * Base for locators whose location is set by code rather than by a provider: start and stop do
 * nothing, and getLocation returns the stored value, which is null until a subclass sets it.
 */
package com.fenrebex.dmoon.locator;

import com.fenrebex.dmoon.Location;

public abstract class ManualLocator extends AbstractLocator {

    protected Location location;

    protected ManualLocator(String id, boolean enabled) {
        super(id, enabled);
    }

    @Override
    public boolean isAutomatic() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
