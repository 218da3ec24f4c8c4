/*
 * Empty final class in the app package, with no members or behavior.
 */
package com.fenrebex.dmoon;

public final class Manifest
{
}
