/*
 * Holds the UPnP service type names ContentDirectory, AVTransport and RenderingControl as string
 * constants.
 */
package com.calravex.clingupnp;

public final class UpnpServiceType {
	public static final String CONTENT_DIRECTORY = "ContentDirectory";
	public static final String AVTRANSPORT = "AVTransport";
	public static final String RENDERING_CONTROL = "RenderingControl";

}
