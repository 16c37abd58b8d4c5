package dk.velrotor.publication;

/**
 * Resource ids used by the publication module.
 */
public final class PublicationQuadResourceIds {
	/**
	 * Fixed resource ids; a change in the resource table requires updating these values.
	 */
	public static final int firstId = 2131951669;
	
	public static final int secondId = 2131951846;
	
	public static final int thirdId = 2131952039;
	
	public static final int fourthId = 2131952345;
}
