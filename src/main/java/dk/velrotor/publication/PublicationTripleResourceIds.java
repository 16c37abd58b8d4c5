package dk.velrotor.publication;

/**
 * Resource ids used by the publication module.
 */
public final class PublicationTripleResourceIds {
	/**
	 * Consecutive ids, one apart; they must match the compiled resources.
	 */
	public static final int firstId = 2131624233;
	
	public static final int secondId = 2131624234;
	
	public static final int thirdId = 2131624235;
}
