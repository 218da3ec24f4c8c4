/*
 * Base for locators whose location is stored, not sensed: start and stop do nothing, and
 * getLocation returns the stored value, which is null until a subclass sets it.
 */
package com.fenrebex.dmoon.model.locator;

import com.fenrebex.dmoon.model.calc.Location;

public abstract class ManualLocator extends AbstractLocator {

    protected Location location;

    protected ManualLocator(String id, boolean enabled) {
        super(id, enabled);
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

    @Override
    public boolean isAutomatic() {
        return false;
    }
}
