package dk.velrotor.publication;

/**
 * Resource id used by the publication module.
 */
public final class PublicationSingleResourceIds {
	/**
	 * Fixed id; it must match the compiled resource table.
	 */
	public static final int singleId = 2131231078;
}
