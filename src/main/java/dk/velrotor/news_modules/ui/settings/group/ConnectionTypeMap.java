/*
 * Maps each TypeInternetConnection constant, by its ordinal, to a switch case number: unknown is
 * 1, mobile data 2, wifi 3.
 */
package dk.velrotor.news_modules.ui.settings.group;

import com.velrotor.reader.base.utils.TypeInternetConnection;

/**
 * Case indices of the TypeInternetConnection values, used by switch statements.
 */
public final class ConnectionTypeMap {
	/**
	 * Sized to all enum constants; any constant not set below keeps the default 0, which matches
	 * none of the cases.
	 */
	public static final int[] $SwitchMap$com$velrotor$reader$base$utils$TypeInternetConnection = new int[TypeInternetConnection.values().length];

	static {
		$SwitchMap$com$velrotor$reader$base$utils$TypeInternetConnection[TypeInternetConnection.TYPE_INTERNET_UNKNOWN.ordinal()] = 1;
		$SwitchMap$com$velrotor$reader$base$utils$TypeInternetConnection[TypeInternetConnection.TYPE_MOBILE_DATA.ordinal()] = 2;
		$SwitchMap$com$velrotor$reader$base$utils$TypeInternetConnection[TypeInternetConnection.TYPE_WIFI.ordinal()] = 3;
	}
}
