package dk.velrotor.publication;

/**
 * Resource ids used by the publication module.
 */
public final class PublicationResourceIds {
	/**
	 * Fixed resource ids; they must match the resources compiled into the app.
	 */
	public static final int singleResource = 2130903055;
	
	public static final int singleResourceDouble = 2130903080;
}
