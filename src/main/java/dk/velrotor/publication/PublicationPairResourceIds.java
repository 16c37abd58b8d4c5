package dk.velrotor.publication;

/**
 * Resource ids used by the publication module.
 */
public final class PublicationPairResourceIds {
	/**
	 * Fixed ids that must match the compiled resource table.
	 */
	public static final int firstId = 2132017402;
	
	public static final int secondId = 2132017436;
}
