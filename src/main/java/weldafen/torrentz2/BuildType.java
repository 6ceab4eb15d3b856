/*
 * Lists three build kinds: release, debug and modified.
 */
package weldafen.torrentz2;

public enum BuildType
{
	RELEASE,
	DEBUG,
	MODIFIED
}
